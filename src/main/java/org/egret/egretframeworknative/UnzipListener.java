package org.egret.egretframeworknative;

/**
 * Forwards unzip progress and results to native code.
 */
public class UnzipListener implements NativeEventSink {

	@Override
	public void notifyEvent(String id, String type) {
		EGTZipUtil.nativeNotifyUnzipStep(id,type);
	}

	@Override
	public void notifyFlagged(String id, boolean type1, boolean type2) {
		EGTZipUtil.nativeNotifyUnzipResult(id, type1, type2);

	}

	@Override
	public void notifyHandles(long downloadId, long downloadUrl) {
		
	}

}
