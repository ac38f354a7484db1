package org.egret.egretframeworknative;

/**
 * Receives EGTZipUtil's unzip steps, progress and results.
 */
public interface NativeEventSink {
	void notifyEvent(String id, String type);

	void notifyFlagged(String id, boolean type1, boolean type2);

	void notifyHandles(long downloadId, long downloadUrl);
}
