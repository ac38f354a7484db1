/*
 * Tests the GL view's input and output paths and the helpers around it. These cover touches and
 * keyboard text forwarded as native calls, dialogs, the frame loop, runtime notices, zip
 * extraction, and the choice of EGL config and context. The view queues each native call to the GL
 * thread, so input tests call glSync before reading the log. The EGL test needs no engine and
 * fakes EGL10 with a dynamic proxy.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

public class GLViewTest extends EngineTestBase {

    @Test
    public void touchesReachTheNativeSideWithIdsAndCoordinates() throws Exception {
        start();
        GL2JNIView view = GL2JNIView.instance;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // The pointer index is packed into the action from bit 8 upward, so this is pointer index
        // 1 going down. Only that pointer is sent, as nativeTouchesBegin(1, 30.0, 40.0).
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 30, 40));
        // A move sends every pointer at once, as arrays of ids, x values and y values.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 11, 21, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
        // This event holds a single pointer, so the cancel sends arrays of length one.
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 11, 21));
        glSync();
        assertEquals(List.of("nativeTouchesBegin(0, 10.0, 20.0)", "nativeTouchesBegin(1, 30.0, 40.0)",
                "nativeTouchesMove([0, 1], [11.0, 31.0], [21.0, 41.0])", "nativeTouchesEnd(1, 31.0, 41.0)",
                "nativeTouchesEnd(0, 11.0, 21.0)", "nativeTouchesCancel([0], [11.0], [21.0])"), log());
    }

    /** One pointer per (x, y) pair, with the pair's index as its id. */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Precision is 1 in x and y, and every other field, including down time, event time and
        // meta state, is 0.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void keyboardShowsNativeTextAndForwardsTyping() throws Exception {
        start();
        // Text inserted before the keyboard opens is what the edit box must show once it is open.
        GL2JNIView.instance.insertText("hi");
        glSync();
        GL2JNIView.openIMEKeyboard();
        idle();
        glSync();
        EditText edit = GL2JNIView.instance.getEGTEditText();
        assertEquals("hi", edit.getText().toString());
        assertTrue(log().contains("nativeKeyboardDidShow()"));
        // Appending "ab" to "hi" gives one insert of "ab", leaving "hiab".
        edit.append("ab");
        // Deleting index 3 of "hiab" removes the "b" as one backward delete, leaving "hia".
        edit.getText().delete(3, 4);
        // Replacing the "i" at index 1 of "hia" with "o" is expected as two backward deletes back
        // to index 1, then an insert of the rest, "oa", giving "hoa".
        edit.getText().replace(1, 2, "o");
        glSync();
        assertEquals(List.of("nativeInsertText(ab)", "nativeDeleteBackward()", "nativeDeleteBackward()",
                "nativeDeleteBackward()", "nativeInsertText(oa)"), log().subList(log().size() - 5, log().size()));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        GL2JNIView.closeIMEKeyboard();
        idle();
        glSync();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Shadow that reports the input method as full-screen, for the test below.
     */
    @Implements(InputMethodManager.class)
    public static class FullscreenImm extends ShadowInputMethodManager {
        @Implementation
        protected boolean isFullscreenMode() {
            return true;
        }
    }

    @Test
    @Config(shadows = FullscreenImm.class)
    public void doneInFullScreenKeyboardFinishesAndSendsTheText() throws Exception {
        start();
        EditText edit = GL2JNIView.instance.getEGTEditText();
        edit.setText("word");
        // Only the finish and one insert of the whole word are expected, so setText in full-screen
        // mode forwards nothing by itself; the Done action sends the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        glSync();
        assertEquals(List.of("nativeKeyboardFinish()", "nativeInsertText(word)"), log());
    }

    @Test
    public void showDialogShowsTitleAndMessage() {
        start();
        GL2JNIView.showDialog("Title", "Message");
        // The dialog is shown through the main looper, so it only exists after idle.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void framesRunWhileRunningAndKeepTheFrameRate() throws Exception {
        start();
        renderer().onDrawFrame(null);
        engine.game_engine_onPause();
        glSync();
        // A frame drawn while paused does not run mainloop, so the count stays at 1.
        renderer().onDrawFrame(null);
        assertEquals(1, Collections.frequency(log(), "mainloop()"));
        engine.game_engine_onResume();
        glSync();
        GL2JNIView.setFrameRate(10);
        renderer().onDrawFrame(null);
        long before = System.nanoTime();
        // At 10 frames a second one frame lasts 100 ms. This frame, drawn right after the previous
        // one, must take at least 95 ms; the 5 ms margin allows for clock slack.
        renderer().onDrawFrame(null);
        assertTrue(System.nanoTime() - before >= TimeUnit.MILLISECONDS.toNanos(95));
        assertEquals(3, Collections.frequency(log(), "mainloop()"));
    }

    @Test
    public void runtimeStopAndStartGiveTheDownloadNotices() throws Exception {
        start();
        EgretRuntime runtime = GL2JNIView.instance.getEgretRuntime();
        runtime.stop();
        runtime.start();
        glSync();
        // Exactly these two notices are expected, in this order.
        assertEquals(List.of("nativeOnDownloadGameZipSuccess()", "nativeOnDownloadGameZipFailed()"), log());
    }

    @Test
    public void unzipWithListenerExtractsAndReportsEachEntry() throws Exception {
        // A folder entry, a file inside it and a top-level file; each file holds its own name.
        File zip = zip("game.zip", "res/", "res/a.txt", "index.js");
        File out = new File(tmp.getRoot(), "out");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        EGTZipUtil.unzipFileWithListener(zip.getPath(), out.getPath(), new UnzipListener() {
            public void notifyUnzipStep(String id, String entryName) { events.add(entryName); }
            public void notifyUnzipResult(String id, boolean success, boolean finished) {
                events.add("result " + finished);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Steps come in zip order, folder first, followed by one result with finished set to true.
        assertEquals(List.of("res/", "res/a.txt", "index.js", "result true"), events);
        assertTrue(new File(out, "res").isDirectory());
        assertEquals("index.js", java.nio.file.Files.readString(new File(out, "index.js").toPath()));
    }

    @Test
    public void unzipFileReportsToTheNativeSideAndRefusesEntriesOutsideTheFolder() throws Exception {
        File zip = zip("ok.zip", "a.txt");
        EGTZipUtil.unzipFile(zip.getPath(), new File(tmp.getRoot(), "ok").getPath());
        // Without a listener, the results go to the native side keyed by the zip's path. awaitCall
        // is needed because extraction can finish after unzipFile returns.
        awaitCall("nativeNotifyUnzipResult(" + zip + ", true, true)");
        assertTrue(log().contains("nativeNotifyUnzipStep(" + zip + ", a.txt)"));
        File evil = zip("evil.zip", "../x");
        EGTZipUtil.unzipFile(evil.getPath(), new File(tmp.getRoot(), "evil").getPath());
        // An entry that climbs out of the target with ".." is refused. The result reports success
        // true but finished false, and nothing is written beside the target folder.
        awaitCall("nativeNotifyUnzipResult(" + evil + ", true, false)");
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    /** A zip whose files hold their own names; names ending in "/" are folders. */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Folder entries get no data.
                if (!entry.endsWith("/")) {
                    zip.write(entry.getBytes("UTF-8"));
                }
            }
        }
        return file;
    }

    @Test
    public void eglPicksTheFirstExactColourConfigWithEnoughDepthAndStencil() {
        // Each row holds red, green, blue, alpha, depth and stencil, in the same order as keys
        // below, for the config at the same index.
        int[][] attribs = {{5, 6, 5, 0, 16, 8}, {8, 8, 8, 8, 0, 0}, {8, 8, 8, 8, 16, 8}, {8, 8, 8, 8, 24, 8}};
        EGLConfig[] configs = new EGLConfig[attribs.length];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new EGLConfig() { };
        }
        List<int[]> contextAttribs = new ArrayList<>();
        EGL10 egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "eglChooseConfig":
                            // The chooser may first call with no array just to learn the count.
                            // The fake fills the array only when one is given, and always reports
                            // the count.
                            if (args[2] != null) {
                                System.arraycopy(configs, 0, args[2], 0, configs.length);
                            }
                            ((int[]) args[4])[0] = configs.length;
                            return true;
                        case "eglGetConfigAttrib":
                            // indexOf finds the queried config by identity, because each fake
                            // config is a separate anonymous object with the default equals.
                            int[] row = attribs[Arrays.asList(configs).indexOf(args[1])];
                            int[] keys = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
                                EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};
                            for (int k = 0; k < keys.length; k++) {
                                if (keys[k] == (int) args[2]) {
                                    ((int[]) args[3])[0] = row[k];
                                }
                            }
                            return true;
                        case "eglCreateContext":
                            contextAttribs.add((int[]) args[3]);
                            // Null is enough as the context, since only the attribute list passed
                            // in is checked.
                            return null;
                        default:
                            return EGL10.EGL_SUCCESS;
                    }
                });
        // Row 0's 5/6/5 colour is not exact. Row 1 has depth 0 and stencil 0, below the requested
        // 2 and 4. Row 2 is the first exact 8/8/8/8 row with depth 16 and stencil 8, so it is
        // chosen ahead of row 3.
        assertSame(configs[2], new EglConfigChooser(8, 8, 8, 8, 2, 4).chooseConfig(egl, null));
        // With depth 32 requested, no row has enough depth, so the result is null.
        assertNull(new EglConfigChooser(8, 8, 8, 8, 32, 4).chooseConfig(egl, null));
        new EglContextFactory().createContext(egl, null, configs[2]);
        // Checks the value at index 1 of the attribute list the factory passed to
        // eglCreateContext.
        assertEquals(2, contextAttribs.get(0)[1]);
    }
}
