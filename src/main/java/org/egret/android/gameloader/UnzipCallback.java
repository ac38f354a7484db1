/*
 * Maps unzip events onto the loader's listener. Completion reports success only after
 * commitVersion succeeds, and errors delete the temp archive and report an IO error. Entry starts
 * and total progress are forwarded, while per-file progress is dropped.
 */
package org.egret.android.gameloader;

import org.egret.android.zip.ZipListener;

class UnzipCallback implements ZipListener {
	final GameLoader owner;

	UnzipCallback(GameLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		if (this.owner.commitVersion()) {
			this.owner.listener.onSuccess();
		}

	}

	@Override
	public void onFileProgress(int done, int total) {
	}

	@Override
	public void onTotalProgress(long done, long total) {
		this.owner.listener.onUnzipProgress(done, total);
	}

	@Override
	public void onError(String message) {
		if (this.owner.tempFile.exists()) {
			this.owner.tempFile.delete();
		}

		this.owner.listener.onIOError();
	}

	@Override
	public void onEntryStart(String name, int index, int count) {
		owner.listener.onUnZipStep(name, "");
	}
}
