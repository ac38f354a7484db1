package org.egret.egretframeworknative;

/**
 * Forwards a download failure to the renderer on the GL thread.
 */
class GLViewRenderTask implements Runnable {
	final GL2JNIView view;

	GLViewRenderTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.onDownloadFailed();
	}
}
