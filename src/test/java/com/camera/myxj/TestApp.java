package com.camera.myxj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.camera.myxj.activity.camera.TakePictureActivity;
import com.facestub.FaceServer;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.basic.BaseActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts screens the way the app does, from the manifest, against the face server stand-in. */
public class TestApp {

    /** The manifest's launcher, started as the system starts it. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * An activity started by the app, built from the intent it sent. Frames are paused so that
     * endless animations (the camera background, the shimmer) don't keep the looper busy forever;
     * waitFor runs them. The rapid-click guard's static time is cleared as a new process has it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        ShadowChoreographer.setPaused(true);
        ReflectionHelpers.setStaticField(BaseActivity.class, "lastClickTime", 0L);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from);
        }
        return start(intent);
    }

    /** Home's entry tapped: the screen it starts. */
    public static <T extends Activity> T fromHome(int entry) {
        HomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(entry).performClick();
        return next(home);
    }

    /** The photo picked in the gallery that TakePictureActivity opens (request 188). */
    public static void pick(TakePictureActivity take, File photo) {
        take.findViewById(R.id.tv_select_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(take).getNextStartedActivityForResult();
        if (gallery.requestCode != 188) {
            throw new AssertionError("gallery request " + gallery.requestCode);
        }
        shadowOf(take).receiveResult(gallery.intent, Activity.RESULT_OK, picked(photo));
    }

    /** The face server stand-in for each test, in a new folder on a free port, with the app's DEV setting pointed at it. */
    public static class FaceServerRule extends ExternalResource {
        public File dir;
        public FaceServer server;

        @Override
        protected void before() throws IOException {
            dir = Files.createTempDirectory("face").toFile();
            server = new FaceServer(dir).start(0);
            System.setProperty("face.server.url", server.baseUrl());
        }

        @Override
        protected void after() {
            server.stop();
            System.clearProperty("face.server.url");
        }
    }

    /**
     * A face-like JPEG: an oval face with eyes and mouth on a background. A warm skin reads as
     * female to the stand-in, a cool one as male; a flat colour reads as no face.
     */
    public static File photo(String name, int skin, boolean face) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(face ? Color.rgb(80, 80, 80) : skin);
        if (face) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(skin);
            canvas.drawOval(50, 60, 250, 340, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(110, 170, 14, paint);
            canvas.drawCircle(190, 170, 14, paint);
            canvas.drawRect(110, 270, 190, 284, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** What the system picker hands back for a picked file. */
    public static Intent picked(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds (network answers arrive
     * from other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper through the given time, a frame at a time. */
    public static void runFor(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
