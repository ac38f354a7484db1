package org.egret.egretframeworknative.engine;

/**
 * The host's side of the bridge to the game's script.
 */
public interface IGameExternalInterface {
    void addCallBack(String functionName, IGameExternalInterfaceCallBack callBack);

    void call(String functionName, String value);

    void run();

    /**
     * Receives the string value sent under the name it was added with.
     */
    interface IGameExternalInterfaceCallBack {
        void callBack(String value);
    }
}
