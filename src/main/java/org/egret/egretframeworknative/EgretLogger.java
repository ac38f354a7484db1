package org.egret.egretframeworknative;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.egret.android.zip.EgretExecutor;

/**
 * Logs through android.util.Log and holds the registry of shared services, keyed by the constants
 * in EgretRuntime.
 */
public class EgretLogger {
    /**
     * Static, so one registry is shared by every engine in the process until init or release
     * empties it.
     */
    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    private EgretLogger() {
    }

    /**
     * Drops everything registered before, the executor included, without shutting it down.
     */
    public static void init() {
        objects.clear();
    }

    /**
     * Logs go to logcat only; no log file is written.
     */
    public static void setLogDir(String dir) {
    }

    public static void putObject(String key, Object object) {
        objects.put(key, object);
    }

    /**
     * Returns null when nothing is registered under the key.
     */
    public static Object getObject(String key) {
        return objects.get(key);
    }

    /**
     * Shuts the registered executor down, so that work under way sees a cancel, and empties the
     * registry.
     */
    public static void release() {
        // Anything but an EgretExecutor under this key throws ClassCastException.
        EgretExecutor executor = (EgretExecutor) objects.get(EgretRuntime.EXECUTOR);
        if (executor != null) {
            // Shut down before the clear, since afterwards nothing refers to the executor and its
            // thread would run on.
            executor.shutdown();
        }
        objects.clear();
    }

    /**
     * formatError("404", "not found") gives "error 404: not found".
     */
    public static String formatError(String code, String detail) {
        return "error " + code + ": " + detail;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
