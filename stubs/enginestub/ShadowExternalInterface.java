/*
 * Stand-in for the native engine: calls from Java to the game's script, recorded in NativeLog.
 */
package enginestub;

import org.egret.java.externalinterface.ExternalInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ExternalInterface.class)
public class ShadowExternalInterface {
    @Implementation
    protected static void nativeCall(String functionName, String value) {
        NativeLog.record("nativeCall", functionName, value);
    }
}
