/*
 * Builds the engine in onCreate with a folder under the app's files directory, the game id and the
 * loader URL, then shows the engine's view. Pause, resume and stop are passed on to the engine,
 * each after the matching super call.
 */
package org.egret.example;

import android.app.Activity;
import android.os.Bundle;

import org.egret.egretframeworknative.engine.EgretGameEngine;

/**
 * The host app's part: an Activity that runs one game and hands its lifecycle to the engine.
 */
public class GameActivity extends Activity {
    public static final String GAME_ID = "example-game";
    public static final String LOADER_URL = "http://localhost/example-game/loader.json";

    private EgretGameEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new EgretGameEngine();
        // The engine gets an egret folder under the app's private files directory.
        engine.game_engine_init(this, getFilesDir() + "/egret", GAME_ID, LOADER_URL);
        setContentView(engine.game_engine_get_view());
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.game_engine_onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        engine.game_engine_onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        engine.game_engine_onStop();
    }
}
