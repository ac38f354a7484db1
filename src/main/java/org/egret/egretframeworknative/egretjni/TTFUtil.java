package org.egret.egretframeworknative.egretjni;

/**
 * Font support for the native side; it needs no set-up here.
 */
public class TTFUtil {
    /**
     * Does nothing, so calling it more than once has no effect.
     */
    public static void init() {
    }
}
