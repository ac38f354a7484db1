package org.egret.egretframeworknative;

/**
 * Stops the game on the GL thread, then has the runtime destroyed on the UI thread.
 */
class StopGameTask implements Runnable {
	final GL2JNIView view;

	StopGameTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.stopGame();
		if (view.runtime != null) {
			view.runtime.post(new RuntimeExitTask(view));
		}
	}
}
