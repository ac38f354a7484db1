/*
 * Forwards each unzipped entry and the final result to native code through EGTZipUtil's static
 * hooks; progress callbacks are accepted and ignored.
 */
package org.egret.egretframeworknative;

public class UnzipListener implements UnzipEventListener {

	@Override
	public void notifyUnzipStep(String zipFileName, String entryName) {
		EGTZipUtil.nativeNotifyUnzipStep(zipFileName,entryName);
	}

	@Override
	public void notifyUnzipResult(String zipFileName, boolean success, boolean finished) {
		EGTZipUtil.nativeNotifyUnzipResult(zipFileName, success, finished);

	}

	@Override
	public void notifyUnzipProgress(long unzippedSize, long totalSize) {
		
	}

}
