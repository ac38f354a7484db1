package org.egret.egretframeworknative.egretjni;

import android.content.Context;

/**
 * Keeps the context for bitmap work on the native side's behalf.
 */
public class EGTBitmap {
    /**
     * Static, so the context stays referenced until setContext replaces it.
     */
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
