package org.egret.egretframeworknative.engine;

import java.util.HashMap;

/**
 * The single store of the runtime's options, by key; the runtime is started with its map.
 */
public class GameOptions {
    /**
     * Made lazily on the first getInstance, under its lock.
     */
    private static GameOptions instance;
    private final HashMap<String, Object> options = new HashMap<String, Object>();

    private GameOptions() {
    }

    public static synchronized GameOptions getInstance() {
        if (instance == null) {
            instance = new GameOptions();
        }
        return instance;
    }

    public void setOption(String key, Object value) {
        options.put(key, value);
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    /**
     * Returns null when the option is absent.
     */
    public String getStringOption(String key) {
        Object value = options.get(key);
        // Non-strings are turned into text, so an Integer 3 gives "3".
        return value == null ? null : value.toString();
    }

    /**
     * The live map: changes made through it change the options.
     */
    public HashMap<String, Object> getOptions() {
        return options;
    }
}
