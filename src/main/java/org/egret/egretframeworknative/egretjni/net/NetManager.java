package org.egret.egretframeworknative.egretjni.net;

/**
 * The native side's network hooks; they need no set-up or tear-down here.
 */
public class NetManager {
    /**
     * Both calls are empty, so their order has no effect.
     */
    public static void initialize() {
    }

    public static void shutdown() {
    }
}
