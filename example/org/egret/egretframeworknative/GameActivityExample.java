/*
 * Drives the example host Activity under Robolectric through create, a tap, pause, resume and
 * stop, then prints each call that NativeLog recorded. Nothing drives a real GL thread's surface
 * here, so the renderer's surface-created and draw-frame callbacks are called directly. After each
 * step, waitForGlThread queues a marker task so that work the step posted to the GL thread has run
 * before the next step begins. The process-wide uncaught-exception handler is saved first and put
 * back in finally, whatever the run does to it.
 */
package org.egret.egretframeworknative;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import enginestub.NativeLog;
import org.egret.example.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example host app under Robolectric, plays the GL thread's part once, taps the game,
 * pauses, resumes and stops it, and prints what reached the native engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityExample {

    @Test
    public void run() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        NativeLog.clear();
        try {
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            // Runs the tasks that setup posted to the main looper before the view is read.
            shadowOf(Looper.getMainLooper()).idle();
            GL2JNIView view = GL2JNIView.instance;
            waitForGlThread(view);
            view.renderer.onSurfaceCreated(null, null);
            view.renderer.onDrawFrame(null);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make one tap at (40, 60).
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40f, 60f, 0));
            waitForGlThread(view);
            controller.pause();
            waitForGlThread(view);
            controller.resume();
            waitForGlThread(view);
            controller.stop();
            waitForGlThread(view);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        System.out.println("Calls that reached the native engine's stand-in:");
        for (String call : NativeLog.calls()) {
            System.out.println("  " + call);
        }
    }

    /**
     * Queues a task that counts the latch down and waits up to five seconds for it; the run goes
     * on after that time whether or not the task ran.
     */
    private static void waitForGlThread(GL2JNIView view) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
