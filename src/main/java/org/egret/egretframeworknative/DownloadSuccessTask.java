/*
 * Queued onto the GL thread to tell the renderer that the game download succeeded.
 */
package org.egret.egretframeworknative;

class DownloadSuccessTask implements Runnable {
	final GL2JNIView view;

	DownloadSuccessTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.onDownloadSuccess();
	}
}
