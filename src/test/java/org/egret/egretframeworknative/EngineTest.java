/*
 * Drives the engine through the calls a host makes (init, lifecycle, reload, listeners and the
 * script bridge). It checks what reaches the native side through the recorded log, and the Android
 * state the engine leaves behind. Native work queued to the GL thread needs glSync before it can
 * be checked, and work posted to the main looper needs idle.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.engine.ErrorListener;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.engine.IGameExternalInterface;
import org.egret.java.externalinterface.ExternalInterface;
import org.junit.Test;

public class EngineTest extends EngineTestBase {

    @Test
    public void startBuildsTheViewAndStartsTheGameOnTheSurface() {
        start();
        ViewGroup view = (ViewGroup) engine.game_engine_get_view();
        // Looks up the text input and the GL view by the ids the engine gives them.
        assertTrue(view.findViewById(889999) instanceof android.widget.EditText);
        GL2JNIView gl = view.findViewById(99999);
        assertTrue(gl.getWidth() > 0);
        // Robolectric makes no GL surface, so the test calls the surface callback by hand. That
        // callback triggers nativeInit with the view's laid-out size, followed by the game start.
        renderer().onSurfaceCreated(null, null);
        assertEquals(List.of("nativeInit(" + gl.getWidth() + ", " + gl.getHeight() + ")",
                "nativeStartNewGame(" + root + "/, game1, " + LOADER_URL + ", " + LOADER_URL + ")"), log());
        assertTrue(new File(root).isDirectory());
    }

    @Test
    public void lifecycleReachesTheNativeSideAndTheScreenFlag() throws Exception {
        start();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        engine.game_engine_onResume();
        glSync();
        // Resume sets the keep-screen-on window flag and pause clears it again.
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        engine.game_engine_onPause();
        glSync();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        assertEquals(List.of("nativeOnResume()", "nativeOnPause()"), log());
        // The GL thread is held so the host's UI thread goes on before the game's stop runs.
        CountDownLatch hold = new CountDownLatch(1);
        GL2JNIView.instance.queueEvent(() -> { try { hold.await(1, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        engine.game_engine_onStop();
        idle();
        hold.countDown();
        glSync();
        idle();
        // The stop comes third, after resume and pause. Stop also clears the static view instance,
        // which is how stopEngine in the base class knows not to stop a second time.
        assertEquals("nativeStopGame()", log().get(2));
        assertNull(GL2JNIView.instance);
        assertNull(EgretLogger.getObject(EgretRuntime.GAME_LOADER));
    }

    @Test
    public void reloadReachesTheNativeSide() throws Exception {
        start();
        engine.reLoadGame();
        glSync();
        assertEquals(List.of("nativeReloadGame()"), log());
    }

    @Test
    public void scriptBridgePassesCallsBothWaysOnlyOnceRun() {
        start();
        List<String> got = new ArrayList<>();
        IGameExternalInterface bridge = engine.game_engine_get_externalInterface();
        bridge.addCallBack("x", got::add);
        // Calls made before run are dropped in both directions: the callback never hears "early",
        // and no nativeCall is logged for it.
        ExternalInterface.callFromNative("x", "early");
        bridge.call("y", "early");
        bridge.run();
        ExternalInterface.callFromNative("x", "v1");
        // A name with no registered callback is ignored without an error.
        ExternalInterface.callFromNative("unknown", "v2");
        bridge.call("y", "v3");
        assertEquals(List.of("v1"), got);
        assertEquals(List.of("nativeCall(y, v3)"), log());
    }

    @Test
    public void listenersHearExitCrashAndNativeExceptions() {
        start();
        List<String> heard = new ArrayList<>();
        engine.game_engine_set_engine_listener(new RecordingListener(heard));
        MyRenderer.exitApp();
        // Both listener instances write to the same list, so heard keeps all three events in the
        // order they happened.
        engine.game_engine_set_engine_listener(new RecordingListener(heard));
        EgretCrashHandle.onNativeCrash("boom");
        engine.game_engine_set_error_listener((ErrorListener) (cmd, message) -> heard.add(cmd + ":" + message));
        EgretFrameworkExceptionCollecter.postExceptionFromNative("cmd", "bad");
        assertEquals(3, heard.size());
        assertEquals("exit", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).startsWith("crash") && heard.get(1).endsWith("boom"));
        assertEquals("cmd:bad", heard.get(2));
    }

    @Test
    public void clearEgretRootDeletesAGameOrSaysThereIsNone() throws Exception {
        start();
        EgretRuntime runtime = GL2JNIView.instance.getEgretRuntime();
        // With no game folder there is nothing to delete.
        assertEquals(EgretRuntime.THERE_IS_NO_GAME, runtime.clearEgretRoot());
        File game = new File(root, "game1/res/a.txt");
        game.getParentFile().mkdirs();
        assertTrue(game.createNewFile());
        // Once a file exists under the game folder, the whole root is removed, and a second call
        // finds no game again.
        assertEquals(EgretRuntime.DELETE_SUCCESS, runtime.clearEgretRoot());
        assertFalse(new File(root).exists());
        assertEquals(EgretRuntime.THERE_IS_NO_GAME, runtime.clearEgretRoot());
    }

    @Test
    public void editTextIsCutAtTheMaxLengthWithoutSplittingASurrogatePair() {
        start();
        // With a limit of 3, "abcdef" is cut to "abc". For "ab" plus a two-char surrogate pair, a
        // cut at 3 would fall inside the pair, so the whole pair is dropped and "ab" is left.
        EgretRuntime.setEditTextMaxLength(3);
        android.widget.EditText edit = GL2JNIView.instance.getEGTEditText();
        edit.setText("abcdef");
        assertEquals("abc", edit.getText().toString());
        edit.setText("ab\uD83D\uDE00");
        assertEquals("ab", edit.getText().toString());
    }

    @Test
    public void loaderTypeSettersSetTheOption() {
        start();
        engine.game_engine_set_library_loader_type(1);
        assertEquals("1", GameOptions.getInstance().getOption(EgretRuntime.OPTION_LIBRARY_LOADER_TYPE));
        engine.setLoadFromLocal(true);
        // Loading from local replaces the earlier type 1 with "0".
        assertEquals("0", GameOptions.getInstance().getOption(EgretRuntime.OPTION_LIBRARY_LOADER_TYPE));
    }

    @Test
    public void webViewPluginShowsThePageOverTheGame() {
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_GAME_WEBVIEW_URL, "http://localhost/page.html");
        start();
        engine.game_engine_onResume();
        ViewGroup view = (ViewGroup) engine.game_engine_get_view();
        // The page is checked after resume, as the last child of the engine view, which puts it on
        // top of the game.
        WebView web = (WebView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("http://localhost/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
