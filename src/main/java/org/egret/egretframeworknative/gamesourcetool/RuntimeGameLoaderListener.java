/*
 * Maps GameLoader's events onto the runtime and EgretRuntimeCollecter. Download start and progress
 * become reload start and a percentage. A failed download or an IO error starts the runtime and
 * reports a failed reload. Success stops the runtime, and game start reports a successful reload.
 * Unzip events are only logged.
 */
package org.egret.egretframeworknative.gamesourcetool;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EgretRuntimeCollecter;

/**
 * Tells the native side the outcome of a game package's load, through the runtime, and the host's
 * engine listener its progress.
 */
public class RuntimeGameLoaderListener implements GameLoaderListener {
	private static final String TAG = "GameLoaderListener";
	private final EgretRuntime runtime;

	public RuntimeGameLoaderListener(EgretRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public void onDownloadStart() {
		EgretRuntimeCollecter.notifyOnReloadStart();
	}

	@Override
	public void onProgress(String url, int done, int total) {
		// Skipped when the length is unknown. For example, 512 of 2048 bytes gives 25.0; the float
		// multiply keeps integer division from rounding the percentage to 0.
		if (total > 0) {
			EgretRuntimeCollecter.notifyOnReloadProgress(done * 100f / total);
		}
	}

	@Override
	public void onDownloadSuccess() {
		EgretLogger.info(TAG, "onDownloadSuccess");
	}

	@Override
	public void onDownloadFailed() {
		runtime.start();
		EgretRuntimeCollecter.notifyOnReloadComplete(false);
	}

	@Override
	public void onUnzipProgress(long done, long total) {
		EgretLogger.debug(TAG, "onUnzipProgress " + done + "/" + total);
	}

	@Override
	public void onUnZipStep(String name, String step) {
		EgretLogger.debug(TAG, "onUnZipStep " + name);
	}

	@Override
	public void onSuccess() {
		runtime.stop();
	}

	@Override
	public void onIOError() {
		// An IO error is handled exactly as a failed download.
		onDownloadFailed();
	}

	@Override
	public void onGameStart() {
		EgretRuntimeCollecter.notifyOnReloadComplete(true);
	}
}
