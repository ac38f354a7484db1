package org.egret.egretframeworknative.engine;

/**
 * Listener for game package updates; the engine takes it but reports nothing to it.
 */
public interface IGameZipUpdateListener {
}
