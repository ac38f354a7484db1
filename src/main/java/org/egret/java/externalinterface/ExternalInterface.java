package org.egret.java.externalinterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.egret.egretframeworknative.EgretLogger;

/**
 * The bridge between the game's script, on the native side, and Java. Nothing passes either way
 * until run() is called.
 */
public class ExternalInterface {
    private static final String TAG = "ExternalInterface";
    private static ExternalInterface instance;

    private final Map<String, IExternalInterface> callbacks = new ConcurrentHashMap<String, IExternalInterface>();
    /**
     * Volatile, since run() and the native callbacks may come on different threads.
     */
    private volatile boolean running;

    /**
     * JNI binds this to native code by its exact name.
     */
    private static native void nativeCall(String functionName, String value);

    public static synchronized ExternalInterface getInstance() {
        if (instance == null) {
            instance = new ExternalInterface();
        }
        return instance;
    }

    /**
     * The next getInstance makes a new bridge with no callbacks, not running.
     */
    public static synchronized void releaseInstance() {
        instance = null;
    }

    public void addCallback(String functionName, IExternalInterface callback) {
        // A second callback under the same name replaces the first.
        callbacks.put(functionName, callback);
    }

    public void call(String functionName, String value) {
        // Calls before run() are dropped without a log line.
        if (running) {
            nativeCall(functionName, value);
        }
    }

    public void run() {
        running = true;
    }

    /**
     * Called by the native side: passes the value to the callback kept under that name.
     */
    public static void callFromNative(String functionName, String value) {
        // Read once into a local so a concurrent releaseInstance cannot null it between the checks
        // and the lookup.
        ExternalInterface bridge = instance;
        if (bridge == null || !bridge.running) {
            EgretLogger.warn(TAG, "not running, dropped call: " + functionName);
            return;
        }
        IExternalInterface callback = bridge.callbacks.get(functionName);
        if (callback == null) {
            EgretLogger.warn(TAG, "no callback for: " + functionName);
        } else {
            // Runs on the thread the native side called from.
            callback.callback(value);
        }
    }
}
