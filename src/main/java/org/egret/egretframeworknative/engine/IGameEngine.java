/*
 * Declares what a host calls on the engine. It can get a new engine instance and initialise it
 * from an Activity or any Context with a base folder, game id and loader URL. It can also set the
 * engine, error and package-update listeners and the library loader type, and get the bridge to
 * the game's script.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

/**
 * What a host app calls on the game engine.
 */
public interface IGameEngine {
    IGameEngine game_engine_get_new_instance();

    void game_engine_init(Activity context, String baseUrl, String gameId, String loadUrl);

    void game_engine_init(Context context, String baseUrl, String gameId, String loadUrl);

    void game_engine_set_engine_listener(IGameEngineListener engineListener);

    void game_engine_set_error_listener(ErrorListener errorListener);

    void game_engine_set_game_zip_update_listener(IGameZipUpdateListener iGameZipUpdateListener);

    void game_engine_set_library_loader_type(int type);

    IGameExternalInterface game_engine_get_externalInterface();
}
