package org.egret.egretframeworknative.egretjni;

import android.content.Context;

/**
 * Holds the runtime's EGTSound, through which the native side plays sound effects.
 */
public class EGTAudioEngine {
    private static EGTSound sound;

    public static void initEGTAudioEngine(Context context) {
        // Each call replaces the sound; getEGTSound returns null before the first call.
        sound = new EGTSound(context);
    }

    public static EGTSound getEGTSound() {
        return sound;
    }
}
