/*
 * Queued onto the GL thread to have the native engine reload the game.
 */
package org.egret.egretframeworknative;

class ReloadGameTask implements Runnable {
	final GL2JNIView view;

	ReloadGameTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		view.renderer.reloadGame();
	}
}
