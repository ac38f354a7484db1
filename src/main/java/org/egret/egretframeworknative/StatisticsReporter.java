package org.egret.egretframeworknative;

/**
 * Registered under EgretRuntime.DATA; it reports nothing.
 */
class StatisticsReporter {
}
