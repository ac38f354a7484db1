/*
 * Queued onto the GL thread to pause the renderer's frame loop and the native engine.
 */
package org.egret.egretframeworknative;

class PauseTask implements Runnable {
	final GL2JNIView view;

	PauseTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.pause();
	}
}
