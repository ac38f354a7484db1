/*
 * Shared setup for the engine tests. cleanState wipes the static state the engine keeps between
 * tests, start builds a Robolectric Activity and inits the engine in a fresh temporary root, and
 * stopEngine stops whatever is still running. The helpers let a test wait on each thread involved:
 * idle drains the main looper, glSync drains the GL queue, and awaitCall polls the native log.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import enginestub.NativeLog;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.engine.IGameEngineListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the engine as a host Activity does, from a clean static state, and plays the GL
 * thread's part where no surface is made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected static final String LOADER_URL = "http://127.0.0.1:1/loader.json";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected Activity activity;
    protected EgretGameEngine engine;
    protected String root;
    /**
     * The default uncaught-exception handler from before the test. It is put back afterwards so a
     * handler set during a test does not outlast it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void cleanState() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        NativeLog.clear();
        // Options live in a process-wide singleton, so one test's settings, such as a WebView URL,
        // would otherwise reach the next test.
        GameOptions.getInstance().getOptions().clear();
        EgretRuntimeCollecter.setEgretRuntimeListener(null);
        EgretFrameworkExceptionCollecter.removeExceptionListener();
    }

    @After
    public void stopEngine() throws Exception {
        // A null instance means the engine was never started or is already stopped, so onStop runs
        // at most once per engine.
        if (GL2JNIView.instance != null) {
            engine.game_engine_onStop();
            glSync();
            // glSync lets the queued native stop run, then idle runs the main-thread work posted
            // after it.
            idle();
        }
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    protected void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a root that does not exist yet, inside a folder JUnit deletes afterwards.
        root = new File(tmp.getRoot(), "egret").getPath();
        engine = new EgretGameEngine();
        engine.game_engine_init(activity, root, "game1", LOADER_URL);
        activity.setContentView(engine.game_engine_get_view());
        // Runs the main-thread tasks posted by init and setContentView, so the GL view has a size
        // when start returns.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MyRenderer renderer() {
        return GL2JNIView.instance.renderer;
    }

    /** Waits until the GL thread has run every task queued before this call. */
    protected static void glSync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Relies on the GL queue running tasks in order. It needs a started engine, because
        // GL2JNIView.instance is null otherwise.
        GL2JNIView.instance.queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    protected static List<String> log() {
        return NativeLog.calls();
    }

    /** Waits up to five seconds for the native log to hold the call. */
    protected static void awaitCall(String call) throws InterruptedException {
        // Polls 500 times at 10 ms each. The final assert prints the whole log if the call never
        // came.
        for (int i = 0; i < 500 && !NativeLog.calls().contains(call); i++) {
            Thread.sleep(10);
        }
        assertTrue(call + " not in " + NativeLog.calls(), NativeLog.calls().contains(call));
    }

    /** An engine listener that writes what it hears into a list. */
    public static class RecordingListener implements IGameEngineListener {
        public final List<String> heard;

        public RecordingListener(List<String> heard) {
            // The wrapper writes through to the caller's list, so the test sees the events in its
            // own list, and adds from other threads go through the wrapper's lock.
            this.heard = Collections.synchronizedList(heard);
        }

        public void onEgretRuntimeCrash(Context context, String crashinfo) { heard.add("crash " + crashinfo); }
        public void onEgretRuntimeExit(Context context) { heard.add("exit"); }
        public void onReloadComplete(boolean ok) { heard.add("complete " + ok); }
        public void onReloadProgress(float percent) { heard.add("progress " + percent); }
        public void onReloadStart() { heard.add("start"); }
    }
}
