/*
 * Queued onto the GL thread to restart the renderer's frame loop and native engine.
 */
package org.egret.egretframeworknative;

class ResumeTask implements Runnable {
	final GL2JNIView view;

	ResumeTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		this.view.renderer.resume();
	}
}
