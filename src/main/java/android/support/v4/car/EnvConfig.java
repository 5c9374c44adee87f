/*
 * Holds the current server environment; getBaseUrl returns the JVM system property named by the
 * environment's key, or its built-in default URL when that property is unset.
 */
package android.support.v4.car;

/** 服务器环境 */
public class EnvConfig {
    public enum Env {
        DEV("face.server.url", "http://127.0.0.1:8080/");

        private final String key;
        private final String url;

        Env(String key, String url) {
            this.key = key;
            this.url = url;
        }

        String url() {
            return System.getProperty(key, url);
        }
    }

    private static Env env = Env.DEV;

    public static void setEnv(Env e) {
        env = e;
    }

    public static String getBaseUrl() {
        return env.url();
    }
}
