package org.egret.egretframeworknative;

/**
 * Tells native code on the GL thread that keyboard input is finished.
 */
class KeyboardFinishTask implements Runnable {
	final GL2JNIView view;

	KeyboardFinishTask(GL2JNIView view) {
		this.view = view;
	}

	/**
	 * Meant for queueEvent; it carries no data of its own.
	 */
	public void run() {
		view.renderer.keyboardFinish();
	}
}
