package org.egret.egretframeworknative;

/**
 * Forwards a download failure to the renderer on the GL thread.
 */
class DownloadFailedTask implements Runnable {
	final GL2JNIView view;

	DownloadFailedTask(GL2JNIView view) {
		this.view = view;
	}

	/**
	 * Meant for queueEvent, so the renderer is called on the GL thread.
	 */
	public void run() {
		view.renderer.onDownloadFailed();
	}
}
