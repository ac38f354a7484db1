/*
 * game_engine_init loads the native library, builds an EgretRuntime from the GameOptions map and
 * makes the root view. When a GameLoader is registered, it also attaches a
 * RuntimeGameLoaderListener to that loader. The lifecycle methods call the runtime field directly,
 * so init must run before any of them. The two listener setters hand the host's objects to the
 * static collectors.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;

import org.egret.android.gameloader.GameLoader;
import org.egret.egretframeworknative.EgretFrameworkExceptionCollecter;
import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EgretRuntimeCollecter;
import org.egret.egretframeworknative.gamesourcetool.RuntimeGameLoaderListener;

/**
 * Starts the runtime from the options in GameOptions, keeps its root view and forwards the host's
 * lifecycle to it.
 */
public abstract class EgretGameEngineBase {
    protected EgretRuntime runtime;
    private View rootView;

    public void game_engine_init(Context context) {
        System.loadLibrary("egret");
        runtime = new EgretRuntime();
        runtime.initRuntimeWithOptions(context, this, GameOptions.getInstance().getOptions());
        rootView = runtime.createRootView();
        // Looked up after the runtime has been set up; when nothing is registered under
        // GAME_LOADER, no listener is attached.
        GameLoader loader = (GameLoader) EgretLogger.getObject(EgretRuntime.GAME_LOADER);
        if (loader != null) {
            loader.setListener(new RuntimeGameLoaderListener(runtime));
        }
    }

    public View game_engine_get_view() {
        return rootView;
    }

    public void game_engine_onPause() {
        runtime.pause();
    }

    public void game_engine_onResume() {
        runtime.resume();
    }

    /**
     * The game stops on the GL thread, then the runtime is destroyed on the UI thread.
     */
    public void game_engine_onStop() {
        runtime.releaseResources();
    }

    public void game_engine_set_engine_listener(Object listener) {
        // The listener is cast here, so an object of the wrong type fails with ClassCastException
        // at this call.
        EgretRuntimeCollecter.setEgretRuntimeListener((EgretRuntimeCollecter.EgretRuntimeListener) listener);
    }

    public void game_engine_set_error_listener(Object listener) {
        EgretFrameworkExceptionCollecter.setExceptionListener((EgretFrameworkExceptionCollecter.EgretFrameworkExceptionListener) listener);
    }

    protected void reloadGame() {
        runtime.destroyView();
    }
}
