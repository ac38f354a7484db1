/*
 * Wraps a game-level callback so the ExternalInterface singleton can invoke it: callback passes
 * the string straight to callBack, while owner is stored but not read here.
 */
package org.egret.egretframeworknative.engine;

import org.egret.java.externalinterface.IExternalInterface;

class ExternalCallbackAdapter implements IExternalInterface {
    final IGameExternalInterface owner;
    final IGameExternalInterface.IGameExternalInterfaceCallBack callback;
    ExternalCallbackAdapter(IGameExternalInterface owner,IGameExternalInterface.IGameExternalInterfaceCallBack callback){
        this.owner=owner;
        this.callback=callback;
    }
    public void callback(String value) {
        callback.callBack(value);
    }
}
