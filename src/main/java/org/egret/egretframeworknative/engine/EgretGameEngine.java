/*
 * Adapts the IGameEngine interface onto EgretGameEngineBase. The deprecated init overloads write
 * the game root, game id and loader URL into the shared GameOptions singleton before calling the
 * Context-only init. Listener setters forward to base-class Object-typed overloads, and the
 * library loader type is stored as a string option. The external interface is created lazily,
 * cached in a field, and forwards each call to the ExternalInterface singleton.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.java.externalinterface.ExternalInterface;

/**
 * Egret引擎，IGameEngine 接口的实现
 */
public class EgretGameEngine extends EgretGameEngineBase implements IGameEngine{
    private IGameExternalInterface externalInterface;

    @Override
    public IGameEngine game_engine_get_new_instance() {
        return null;
    }

    @Deprecated
    @Override
    public void game_engine_init(Activity context, final String baseUrl, String gameId, String loadUrl) {
    // The cast makes the call resolve to the Context overload instead of this Activity overload,
    // which would otherwise call itself.
    game_engine_init((Context)context,baseUrl,gameId,loadUrl);
    }
    @Deprecated
    @Override
    public void game_engine_init(Context context, final String baseUrl, String gameId, String loadUrl) {
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_EGRET_GAME_ROOT,baseUrl);
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_GAME_ID,gameId);
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_GAME_LOADER_URL,loadUrl);
        // The update URL falls back to the loader URL only when no update URL was set earlier, so
        // a value set before init is kept.
        if(GameOptions.getInstance().getOption(EgretRuntime.OPTION_GAME_UPDATE_URL)==null){
            GameOptions.getInstance().setOption(EgretRuntime.OPTION_GAME_UPDATE_URL,loadUrl);
        }
        game_engine_init(context);
    }

    @Override
    public void game_engine_set_engine_listener(IGameEngineListener engineListener) {
        // The cast picks the base class's Object-typed overload; without it the call would resolve
        // back to this method and recurse.
        game_engine_set_engine_listener((Object)engineListener);
    }

    @Override
    public void game_engine_set_error_listener(ErrorListener errorListener) {
        game_engine_set_error_listener((Object)errorListener);
    }

    @Override
    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener iGameZipUpdateListener) {

    }

    @Override
    public void game_engine_set_library_loader_type(int type) {
        setLibraryLoaderType(type);
    }


    @Override
    public IGameExternalInterface game_engine_get_externalInterface() {
        // Created on first request and cached, so every later call returns the same wrapper.
        if(externalInterface==null){
            externalInterface= new IGameExternalInterface() {
                @Override
                public void addCallBack(String functionName, IGameExternalInterfaceCallBack callBack) {
                    // The anonymous interface passes itself as the owner of each wrapped callback.
                    ExternalInterface.getInstance().addCallback(functionName, new ExternalCallbackAdapter(this, callBack));
                }

                @Override
                public void call(String functionName, String value) {
                    ExternalInterface.getInstance().call(functionName, value);
                }

                @Override
                public void run() {
                    ExternalInterface.getInstance().run();
                }
            };
        }
        return externalInterface;

    }
    public void reLoadGame(){
        reloadGame();
    }
    @Deprecated
    public void setLibraryLoaderType(int type){
        // The int is stored as its decimal string, so 1 becomes "1".
        GameOptions.getInstance().setOption(EgretRuntime.OPTION_LIBRARY_LOADER_TYPE,String.valueOf(type));
    }

    public void setLoadFromLocal(boolean loadFromLocal) {
        // Only a true argument changes the option, and it stores type 0; false leaves it
        // untouched. The warning is logged in both cases.
        if(loadFromLocal){
            setLibraryLoaderType(loadFromLocal?0:1);
        }
        EgretLogger.warn("Egret Deprecated","EgretGameEngine.setLoadFromLocal");
    }
}
