package org.egret.egretframeworknative.gamesourcetool;

/**
 * What GameLoader reports while it fetches, unpacks and starts a game package.
 */
public interface GameLoaderListener {
	void onDownloadStart();

	/**
	 * total may be zero or less; RuntimeGameLoaderListener then reports no percentage.
	 */
	void onProgress(String url, int done, int total);

	void onDownloadSuccess();

	void onDownloadFailed();

	void onUnzipProgress(long done, long total);

	void onUnZipStep(String name, String step);

	void onSuccess();

	void onIOError();

	void onGameStart();
}
