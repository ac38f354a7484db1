/*
 * Runnable that GameLoader.load queues on the executor: it announces the start, then downloads the
 * url into the loader's temp file, with results handled by a DownloadCallback bound to this task.
 */
package org.egret.android.gameloader;

import org.egret.android.zip.Downloader;

class DownloadTask implements Runnable {
	final GameLoader loader;
	final String targetDir;
	final String url;

	DownloadTask(GameLoader loader, String targetDir, String url) {
		this.loader = loader;
		this.targetDir = targetDir;
		this.url = url;
	}

	@Override
	public void run() {
		loader.listener.onDownloadStart();
		Downloader downloader = new Downloader();
		DownloadCallback downloadCallback = new DownloadCallback(this);
		downloader.download(this.url, loader.tempFile, downloadCallback);
	}
}
