/*
 * Stand-in for the native engine: the game loader's native encode, recorded in NativeLog; it
 * answers the value unchanged.
 */
package enginestub;

import org.egret.android.gameloader.JniShell;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniShell.class)
public class ShadowGameLoaderJniShell {
    @Implementation
    protected static String encode(String value) {
        NativeLog.record("encode", value);
        return value;
    }
}
