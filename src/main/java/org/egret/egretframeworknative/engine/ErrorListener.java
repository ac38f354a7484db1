package org.egret.egretframeworknative.engine;

import org.egret.egretframeworknative.EgretFrameworkExceptionCollecter;

/**
 * The host's listener for exceptions raised by native code.
 */
public interface ErrorListener extends EgretFrameworkExceptionCollecter.EgretFrameworkExceptionListener {
}
