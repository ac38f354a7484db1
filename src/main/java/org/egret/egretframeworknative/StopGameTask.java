package org.egret.egretframeworknative;

/**
 * Stops the game on the GL thread.
 */
class StopGameTask implements Runnable {
	final GL2JNIView view;

	StopGameTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.stopGame();
	}
}
