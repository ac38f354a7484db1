package org.egret.egretframeworknative;

/**
 * Receives EGTZipUtil's unzip steps, progress and results.
 */
public interface UnzipEventListener {
	void notifyUnzipStep(String zipFileName, String entryName);

	void notifyUnzipResult(String zipFileName, boolean success, boolean finished);

	/**
	 * Both sizes are long, unlike DownloadListener's int counts.
	 */
	void notifyUnzipProgress(long unzippedSize, long totalSize);
}
