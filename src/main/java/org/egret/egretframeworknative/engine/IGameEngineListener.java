package org.egret.egretframeworknative.engine;

import org.egret.egretframeworknative.EgretRuntimeCollecter;

/**
 * The host's listener for the runtime's crash, exit and reload events.
 */
public interface IGameEngineListener extends EgretRuntimeCollecter.EgretRuntimeListener {
}
