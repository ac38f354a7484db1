/*
 * Sets up and tears down the Egret game runtime on Android. It stores shared services in
 * EgretLogger, which here serves as a keyed object store, and it sets up plugins, assets, fonts,
 * audio and the crash handler, then builds a view tree of a text field plus the GL view. The
 * expected order is construction, then initRuntime or initRuntimeWithOptions, then createRootView,
 * then the lifecycle calls, and finally destroy, which tears the services down and clears the
 * fields. Most lifecycle methods check for null, so they do nothing once their target is gone.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.egret.android.gameloader.GameLoader;
import org.egret.android.websocket.jni.WebSocketManager;
import org.egret.android.zip.EgretExecutor;
import org.egret.egretframeworknative.egretjni.EGTAudioEngine;
import org.egret.egretframeworknative.egretjni.EGTBitmap;
import org.egret.egretframeworknative.egretjni.EGTEditText;
import org.egret.egretframeworknative.egretjni.FileTool;
import org.egret.egretframeworknative.egretjni.TTFUtil;
import org.egret.egretframeworknative.egretjni.net.NetManager;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.java.externalinterface.ExternalInterface;

public class EgretRuntime {
    /**
     * Keys under which shared objects are stored with EgretLogger.putObject and read with
     * getObject; the GLVIEW key holds the GL2JNIView.
     */
    public static final String PLUGIN_MANAGER = "pluginManager";
    public static final String GLVIEW = "ui_handler";
    public static final String EXECUTOR = "executor";
    public static final String WEBSOCKET = "websocket";
    public static final String GAME_LOADER = "game_loader";
    public static final String DATA = "data";
    public static final String HTTP_REQUEST = "httprequest";

    /**
     * Result codes of clearEgretRoot.
     */
    public static final int DELETE_SUCCESS = 1;
    public static final int DELETE_FAIL = 0;
    public static final int THERE_IS_NO_GAME = -1;

    //options keys
    public static final String OPTION_LIBRARY_LOADER_TYPE = "egret.runtime.libraryLoaderType";
    /**
     * Keys read by initRuntimeWithOptions. Only the root, game id, loader URL and update URL are
     * passed on; the other keys are only logged along with the rest of the map.
     */
    public static final String OPTION_EGRET_GAME_ROOT = "egret.runtime.egretRoot";
    public static final String OPTION_GAME_ID = "egret.runtime.gameId";
    public static final String OPTION_GAME_LOADER_URL = "egret.runtime.loaderUrl";
    public static final String OPTION_GAME_UPDATE_URL = "egret.runtime.updateUrl";
    public static final String OPTION_EGRET_SERVER_URL = "egret.runtime.egretServerUrl";
    public static final String OPTION_PASSWORD = "egret.runtime.password";
    public static final String OPTION_GAME_ORIENTATION = "egret.runtime.orientation";
    public static final String OPTION_GAME_WEBVIEW_URL = "webview_url";

    private static String TAG = "EgretRuntime";

    String egretRoot = "egret";
    private String gameId = "gameID";
    private String loaderUrl = "";
    private String updateUrl;
    Context context = null;
    private GL2JNIView glView = null;

    private EGTEditText editText = null;
    private PluginManager pluginManager;
    /**
     * Bound to the main looper, so post runs Runnables on the UI thread. destroy sets it to null,
     * after which post does nothing.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout rootLayout = null;

    /**
     * The executor, reporter, WebSocket manager and game loader are stored here, so they exist
     * before initRuntime. Each new runtime stores new instances under the same keys.
     */
    public EgretRuntime() {
        EgretLogger.init();
        EgretLogger.setLogDir(null);
        EgretLogger.putObject(EXECUTOR, new EgretExecutor());
        EgretLogger.putObject(DATA, new StatisticsReporter());
        EgretLogger.putObject(WEBSOCKET, new WebSocketManager());
        EgretLogger.putObject(GAME_LOADER, new GameLoader());
        NetManager.initialize();
    }

    public static String getRuntimeVersion(){
        return nativeGetRuntimeVersion();
    }
    private static native String nativeGetRuntimeVersion();

    /**
     * Reaches the live runtime through GL2JNIView.instance and requires that getEditText or
     * createRootView has already created the text field.
     */
    public static void setEditTextMaxLength(int maxLength) {
        if (GL2JNIView.instance != null) {
            EgretLogger.info(TAG,"setEditTextMaxLength = " + maxLength);
            if (GL2JNIView.instance.getEgretRuntime() != null) {
                GL2JNIView.instance.getEgretRuntime().editText.setTextMaxLength(maxLength);
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Creates the text field once, full width with wrap-content height; later calls return it and
     * ignore ctx.
     */
    public EGTEditText getEditText(Context ctx) {
        if (editText == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            editText = new EGTEditText(ctx);
            editText.setLayoutParams(params);
        }

        return editText;
    }

    /**
     * The PluginManager is stored and told of creation before the crash handler and the media
     * helpers are set up. The data setup task is posted to the main thread last, so when called
     * from that thread it runs only after this method returns.
     */
    public void initRuntime(Context context, EgretGameEngineBase engineDelegate, String egretRootPath, String gameID, String loaderURL, String updateURL) {
        EgretLogger.info(TAG, "initEgretRuntime activity = " + context +
                "\negretRoot: " + egretRootPath +
                "\ngameId: " + gameID +
                "\nloaderUrl: " + loaderURL +
                "\nupdateUrl: " + updateURL);

        this.egretRoot = egretRootPath;
        this.gameId = gameID;
        this.loaderUrl = loaderURL;
        this.updateUrl = updateURL;
        this.context = context;
        pluginManager = new PluginManager(context, engineDelegate);
        EgretLogger.putObject(PLUGIN_MANAGER, pluginManager);
        pluginManager.dispatchCreate();

        // Replaces the process-wide default handler. getInstance keeps the first context, so a
        // later runtime reuses that context until destroy releases the handler.
        Thread.setDefaultUncaughtExceptionHandler(EgretCrashHandle.getInstance(this.context));
        FileTool.setAssetManager(this.context.getAssets());
        TTFUtil.init();
        EGTBitmap.setContext(this.context);
        EGTAudioEngine.initEGTAudioEngine(this.context);
        post(new RuntimeDataSetupTask(this));
    }

    /**
     * A null context, delegate or options only logs an error and leaves the runtime uninitialized.
     * A missing key passes a null string to initRuntime, and a non-String value throws
     * ClassCastException.
     */
    public void initRuntimeWithOptions(Context context, EgretGameEngineBase engineDelegate, HashMap options) {
        if (context == null || engineDelegate == null || options == null) {
            EgretLogger.error(TAG, "fails to initialize egret runtime, cause: context, listener or options may be null");
        } else {
            EgretLogger.debug(TAG, "initEgretRuntime.options");
            Set<Map.Entry<String, Object>> entries = options.entrySet();
            for (Map.Entry<String, Object> option : entries) {
                EgretLogger.debug(TAG, option.getKey() + ": " + option.getValue());
            }
            initRuntime(context, engineDelegate, (String)options.get(OPTION_EGRET_GAME_ROOT), (String)options.get(OPTION_GAME_ID), (String)options.get(OPTION_GAME_LOADER_URL), (String)options.get(OPTION_GAME_UPDATE_URL));
        }
    }

    public void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Creates the view only once the text field exists and returns null until then. The new view
     * is stored under GLVIEW so that lookups such as JniShell's can queue events on it. It is
     * built with the runtime's context, not ctx.
     */
    public GL2JNIView getGLView(Context ctx) {
        if (glView == null && editText != null) {
            EgretLogger.info(TAG, "getEgretRuntimeGLView new GL2JNIView");
            glView = new GL2JNIView(this.context, this);
            EgretLogger.putObject(GLVIEW, glView);
            glView.setEGTEditText(editText);
        }

        return glView;
    }

    /**
     * pluginManager is used directly, so calling destroy before initRuntime, or twice, throws
     * NullPointerException. The WebSocket manager is disposed while EgretLogger still holds it,
     * before EgretLogger.release.
     */
    public void destroy() {
        EgretLogger.info(TAG, "EgretRuntime destroy ");
        pluginManager.dispatchDestroy();
        pluginManager = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        NetManager.shutdown();
        GL2JNIView.release();
        EgretCrashHandle.releaseCrashHandle();
        WebSocketManager webSocketManager = (WebSocketManager) EgretLogger.getObject(EgretRuntime.WEBSOCKET);
        if (webSocketManager != null) {
            webSocketManager.dispose();
        }
        EgretLogger.release();
        handler = null;
        context = null;
        glView = null;
        editText = null;
        rootLayout = null;
    }

    /**
     * Releases the ExternalInterface instance and stops the game, but keeps the views and services
     * for destroy.
     */
    public void releaseResources() {
        ExternalInterface.releaseInstance();
        if(glView !=null){
            glView.stopGame();
        }
    }

    public String getEgretRoot() {
        return egretRoot;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getLoaderUrl() {
        return this.loaderUrl;
    }

    @Override
    public void finalize() throws Throwable {
        EgretLogger.info("EgretRuntime", "EgretRuntime Finalize");
        super.finalize();
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }
    /**
     * Returns THERE_IS_NO_GAME when the root is missing, is not a directory or is empty,
     * DELETE_FAIL when FileTool.DeleteFolder reports failure, and DELETE_SUCCESS otherwise.
     */
    public int clearEgretRoot(){
        File egretRoot = new File(this.egretRoot);
        int result = DELETE_SUCCESS;

        if(egretRoot.exists() && egretRoot.isDirectory()) {
            if (egretRoot.listFiles().length < 1) {
                result = THERE_IS_NO_GAME;
            } else {
                if (!FileTool.DeleteFolder(egretRoot.getAbsolutePath())) {
                    result = DELETE_FAIL;
                }
            }
        }else{
            result = THERE_IS_NO_GAME;
        }
        return result;
    }

    /**
     * getEditText runs first because getGLView returns null until the text field exists. The GL
     * view is added second, so the FrameLayout draws it on top of the text field.
     */
    public FrameLayout createRootView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new GameFrameLayout(this.context);
        rootLayout.setLayoutParams(params);

        EGTEditText editText = this.getEditText(this.context);
        editText.setId(889999);
        rootLayout.addView(editText);

        View view = this.getGLView(this.context);
        view.setId(99999);
        rootLayout.addView(view);

        return rootLayout;
    }

    public void start() {
        if (glView != null)
            glView.notifyDownloadFailed();
    }

    public void stop() {
        if (glView != null)
            glView.notifyDownloadSuccess();
    }

    /**
     * In both pause and resume, plugins are notified before the GL view.
     */
    public void pause() {
        if (pluginManager != null) {
            pluginManager.dispatchPause();
        }

        if (glView != null)
            glView.onPause();
    }

    public void resume() {
        if (pluginManager != null) {
            pluginManager.dispatchResume();
        }

        if (glView != null)
            glView.onResume();
    }

    public void destroyView() {
        if (glView != null)
            glView.reloadGame();
    }
}
