package org.egret.java.externalinterface;

/**
 * A Java function that the game's script can call by name through ExternalInterface.
 */
public interface IExternalInterface {
    /**
     * Runs on whichever thread the native side calls callFromNative from.
     */
    void callback(String value);
}
