package org.egret.egretframeworknative;

/**
 * Tells native code on the GL thread that keyboard input is finished.
 */
class NativePauseTask implements Runnable {
	final GL2JNIView view;

	NativePauseTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.keyboardFinish();
	}
}
