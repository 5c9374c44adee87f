// Stand-in for the face server: answers POST /image/* from the uploaded picture with plain image operations.
package com.facestub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Results are written under dir and served as GET /files/NAME.
 * No face: a picture whose R, G and B each vary by a standard deviation under 3 (a flat colour).
 * Gender: red mean above blue mean by more than 10 = female, else male.
 */
public class FaceServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final File dir;
    private final Gson gson = new Gson();
    private HttpServer server;

    public FaceServer(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public FaceServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FaceServer s = new FaceServer(new File(args.length > 1 ? args[1] : "face-server")).start(Integer.parseInt(args[0]));
        System.out.println("face server stand-in on " + s.baseUrl());
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            File f = new File(dir, name(path));
            boolean ok = path.startsWith("/files/") && f.isFile();
            byte[] b = ok ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
            send(ex, ok ? 200 : 404, b);
            return;
        }
        Map<String, Object> res = new LinkedHashMap<>();
        try {
            JsonObject q = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            res.put("data", answer(path, q));
            res.put("code", 200);
            res.put("message", "success");
        } catch (Fail f) {
            res.put("code", f.code);
            res.put("message", f.getMessage());
        } catch (Exception e) {
            res.put("code", 400);
            res.put("message", "请求有误：" + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, (Integer) res.get("code"), gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, JsonObject q) throws IOException {
        switch (path) {
            case "/image/faceDetection":
                return detect(image(q, "file", "图片无法识别"));
            case "/image/faceAttribut": {
                BufferedImage img = image(q, "file", "请上传无遮挡照片！");
                if (flat(stats(img))) throw new Fail(400, "请上传无遮挡照片！");
                String type = str(q, "actionType");
                if ("V2_AGE".equals(type)) return result(age(img, num(q, "actionTarget", 30)), "age");
                if ("V2_GENDER".equals(type)) return result(gender(img, (int) num(q, "actionTarget", 0) == 0 ? 1 : 0), "gender"); // 0 male, 1 female
                throw new Fail(400, "不支持的操作：" + type);
            }
            case "/image/faceAnimation":
                return result(comic(image(q, "file", "图片无法识别")), "comic");
            case "/image/getTemplateImg": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    String id = (int) num(q, "templateType", 0) + "-" + ((int) num(q, "gender", 1) == 1 ? 1 : 0) + "-" + i;
                    File f = new File(dir, "tpl_" + id + ".png");
                    if (!f.isFile()) ImageIO.write(template(id, 240, 320), "png", f);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", id);
                    m.put("url", baseUrl() + "files/" + f.getName());
                    list.add(m);
                }
                return list;
            }
            case "/image/faceFusion": {
                String id = str(q, "templateId");
                if (id == null || !id.matches("\\d+-[01]-[0-2]")) throw new Fail(404, "模板不存在：" + id);
                BufferedImage img = image(q, "file", "图片无法识别");
                return result(fuse(img, template(id, img.getWidth(), img.getHeight())), "fusion");
            }
            case "/image/faceMyBaby": {
                BufferedImage a = image(q, "file", "请上传父亲照片");
                BufferedImage b = scale(image(q, "targetFile", "请上传母亲照片"), a.getWidth(), a.getHeight());
                int[] pa = px(a), pb = px(b);
                for (int i = 0; i < pa.length; i++) pa[i] = mix(pa[i], pb[i], 0.5);
                BufferedImage baby = gender(img(a.getWidth(), a.getHeight(), pa), (int) num(q, "gender", 1));
                return result(age(baby, 3), "baby");
            }
            default:
                throw new Fail(404, "接口不存在：" + path);
        }
    }

    // ---- request helpers ----

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject q, String key, double def) {
        try {
            return Double.parseDouble(str(q, key));
        } catch (Exception e) {
            return def;
        }
    }

    private static String name(String s) {
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /** "file": base64 image bytes, or with fileType 2 a URL this server returned. */
    private BufferedImage image(JsonObject q, String key, String message) {
        String s = str(q, key);
        try {
            byte[] b = num(q, "fileType", 1) == 2 ? Files.readAllBytes(new File(dir, name(s)).toPath())
                    : Base64.getMimeDecoder().decode(s);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            if (img != null) {
                double k = Math.min(1, 1024.0 / Math.max(img.getWidth(), img.getHeight()));
                return scale(img, Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)));
            }
        } catch (Exception e) {
        }
        throw new Fail(400, message);
    }

    private Map<String, Object> result(BufferedImage img, String kind) throws IOException {
        File f = File.createTempFile(kind + "_", ".jpg", dir);
        ImageIO.write(img, "jpg", f);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("path", baseUrl() + "files/" + f.getName());
        return m;
    }

    // ---- pixels ----

    private static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    private static int[] px(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    private static BufferedImage img(int w, int h, int[] p) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, p, 0, w);
        return out;
    }

    private static int c(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int rgb(double r, double g, double b) {
        return (c(r) << 16) | (c(g) << 8) | c(b);
    }

    private static int r(int p) {
        return (p >> 16) & 255;
    }

    private static int g(int p) {
        return (p >> 8) & 255;
    }

    private static int b(int p) {
        return p & 255;
    }

    private static double luma(int p) {
        return 0.299 * r(p) + 0.587 * g(p) + 0.114 * b(p);
    }

    private static int mix(int p, int q, double t) {
        return rgb(r(p) * (1 - t) + r(q) * t, g(p) * (1 - t) + g(q) * t, b(p) * (1 - t) + b(q) * t);
    }

    /** mean R, G, B, luma, then standard deviation R, G, B, luma. */
    private static double[] stats(BufferedImage img) {
        int[] p = px(img);
        double[] s = new double[8];
        for (int v : p) {
            double[] x = {r(v), g(v), b(v), luma(v)};
            for (int i = 0; i < 4; i++) {
                s[i] += x[i];
                s[i + 4] += x[i] * x[i];
            }
        }
        for (int i = 0; i < 4; i++) {
            s[i] /= p.length;
            s[i + 4] = Math.sqrt(Math.max(0, s[i + 4] / p.length - s[i] * s[i]));
        }
        return s;
    }

    private static boolean flat(double[] s) {
        return s[4] < 3 && s[5] < 3 && s[6] < 3;
    }

    private static int estimateAge(double[] s) {
        return (int) Math.max(3, Math.min(85, Math.round(12 + s[7] * 0.3 + (255 - s[3]) / 12)));
    }

    /** Sobel edge strength of luma, 0..1. */
    private static double[] edges(int[] p, int w, int h) {
        double[] e = new double[p.length];
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                double gx = luma(p[i - w + 1]) + 2 * luma(p[i + 1]) + luma(p[i + w + 1]) - luma(p[i - w - 1]) - 2 * luma(p[i - 1]) - luma(p[i + w - 1]);
                double gy = luma(p[i + w - 1]) + 2 * luma(p[i + w]) + luma(p[i + w + 1]) - luma(p[i - w - 1]) - 2 * luma(p[i - w]) - luma(p[i - w + 1]);
                e[i] = Math.min(1, Math.sqrt(gx * gx + gy * gy) / 400);
            }
        }
        return e;
    }

    private static int[] blur(int[] p, int w, int h) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int v = p[yy * w + xx];
                        r += r(v);
                        g += g(v);
                        b += b(v);
                        n++;
                    }
                }
                out[y * w + x] = rgb(r / n, g / n, b / n);
            }
        }
        return out;
    }

    // ---- endpoints ----

    private static Map<String, Object> detect(BufferedImage img) {
        double[] s = stats(img);
        List<Object> faces = new ArrayList<>();
        double bal = 1 - Math.min(1, Math.abs(s[3] - 140) / 140), con = Math.min(1, s[7] / 64);
        double beauty = Math.round((50 + 30 * bal + 19.9 * con) * 10) / 10.0;
        if (!flat(s)) {
            Map<String, Object> face = new LinkedHashMap<>();
            face.put("age", String.valueOf(estimateAge(s)));
            Map<String, Object> gender = new LinkedHashMap<>();
            gender.put("type", s[0] - s[2] > 10 ? "female" : "male");
            face.put("gender", gender);
            face.put("beauty", beauty);
            face.put("beautyRanking", (int) Math.max(0, Math.min(100, Math.round((beauty - 50) * 2))));
            face.put("beautyDesc", beauty >= 90 ? "惊艳绝伦" : beauty >= 80 ? "光彩照人" : beauty >= 70 ? "清秀可人" : "朴实自然");
            faces.add(face);
        }
        List<Object> fortune = new ArrayList<>();
        fortune.add(lucky("综合", (int) Math.max(1, Math.min(5, 1 + (beauty - 50) / 10))));
        fortune.add(lucky("爱情", c(s[0] / 2.55)));
        fortune.add(lucky("工作", c(con * 100)));
        fortune.add(lucky("财运", c(s[1] / 2.55)));
        fortune.add(lucky("健康", c(s[3] / 2.55)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("faceList", faces);
        data.put("astroFortune", fortune);
        return data;
    }

    private static Map<String, Object> lucky(String type, int value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("content", String.valueOf(value));
        return m;
    }

    /** Older than the picture's estimated age: greyer, darker, deeper lines; younger: smoother, brighter. */
    private static BufferedImage age(BufferedImage img, double target) {
        int w = img.getWidth(), h = img.getHeight();
        int[] p = px(img);
        double d = target - estimateAge(stats(img));
        if (d > 0) {
            double t = Math.min(1, d / 50);
            double[] e = edges(p, w, h);
            for (int i = 0; i < p.length; i++) {
                double l = luma(p[i]), k = (1 - 0.25 * t) * (1 - 0.6 * t * e[i]);
                p[i] = rgb((r(p[i]) + (l - r(p[i])) * t) * k, (g(p[i]) + (l - g(p[i])) * t) * k, (b(p[i]) + (l - b(p[i])) * t) * k);
            }
        } else if (d < 0) {
            double t = Math.min(1, -d / 30);
            int[] s = blur(blur(p, w, h), w, h);
            for (int i = 0; i < p.length; i++) {
                int v = mix(p[i], s[i], t);
                p[i] = rgb(r(v) + 30 * t, g(v) + 30 * t, b(v) + 30 * t);
            }
        }
        return img(w, h, p);
    }

    /** 1 male: cooler and harder; 0 female: warmer and softer. */
    private static BufferedImage gender(BufferedImage img, int target) {
        int w = img.getWidth(), h = img.getHeight();
        int[] p = target == 1 ? px(img) : blur(px(img), w, h);
        for (int i = 0; i < p.length; i++) {
            int v = p[i];
            p[i] = target == 1 ? rgb(r(v) * 0.9, g(v), b(v) * 1.1 + 10) : rgb(r(v) * 1.1 + 12, g(v), b(v) * 0.95 + 4);
        }
        return img(w, h, p);
    }

    /** Posterize to 4 levels per channel and draw strong edges black. */
    private static BufferedImage comic(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] p = px(img);
        double[] e = edges(p, w, h);
        for (int i = 0; i < p.length; i++) {
            int v = p[i];
            p[i] = e[i] > 0.25 ? 0 : rgb(r(v) / 64 * 85, g(v) / 64 * 85, b(v) / 64 * 85);
        }
        return img(w, h, p);
    }

    /** Template "type-gender-index": a gradient in a colour of its own with a light oval frame. */
    private static BufferedImage template(String id, int w, int h) {
        String[] k = id.split("-");
        float hue = ((Integer.parseInt(k[0]) * 37 + Integer.parseInt(k[1]) * 150 + Integer.parseInt(k[2]) * 70) % 360) / 360f;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        for (int y = 0; y < h; y++) {
            g.setColor(Color.getHSBColor(hue, 0.6f, 1f - 0.5f * y / h));
            g.drawLine(0, y, w, y);
        }
        g.setColor(Color.getHSBColor(hue, 0.2f, 1f));
        g.fillOval(w / 5, h / 8, w * 3 / 5, h * 3 / 5);
        g.dispose();
        return out;
    }

    /** The face oval keeps most of the picture, the rest takes most of the template. */
    private static BufferedImage fuse(BufferedImage img, BufferedImage tpl) {
        int w = img.getWidth(), h = img.getHeight();
        int[] p = px(img), t = px(tpl);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - w / 2.0) / (w * 0.3), dy = (y - h * 0.425) / (h * 0.3);
                p[y * w + x] = mix(p[y * w + x], t[y * w + x], dx * dx + dy * dy <= 1 ? 0.25 : 0.7);
            }
        }
        return img(w, h, p);
    }
}
