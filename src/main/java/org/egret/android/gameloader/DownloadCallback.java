/*
 * Relays download events to the loader's listener. Progress passes straight through. Success
 * unzips the loader's temp file into the task's target directory before reporting. Failure logs
 * the error, removes the partial temp file and reports.
 */
package org.egret.android.gameloader;

import org.egret.android.zip.DownloadListener;
import org.egret.egretframeworknative.EgretLogger;

class DownloadCallback implements DownloadListener {
	final DownloadTask task;

	DownloadCallback(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int done, int total) {
		task.loader.listener.onProgress(task.url, done, total);
	}

	@Override
	public void onSuccess(String result) {
		// An absolute path starts with "/", so unzip skips the asset copy and extracts the
		// downloaded temp file.
		task.loader.unzip(task.loader.tempFile.getAbsolutePath(), task.targetDir);
		task.loader.listener.onDownloadSuccess();
	}

	@Override
	public void onFailure(String message) {
		EgretLogger.error(GameLoader.TAG, "download:" + message);
		if (task.loader.tempFile.exists()) {
			task.loader.tempFile.delete();
		}

		task.loader.listener.onDownloadFailed();
	}
}
