/*
 * Queued onto the GL thread to pass one backspace on to the renderer.
 */
package org.egret.egretframeworknative;

class DeleteBackwardTask implements Runnable {
	final GL2JNIView view;

	DeleteBackwardTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.deleteBackward();
	}
}
