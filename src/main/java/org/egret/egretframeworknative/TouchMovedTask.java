package org.egret.egretframeworknative;

/**
 * Forwards the first finger down to the renderer on the GL thread.
 */
class TouchMovedTask implements Runnable {
	final GL2JNIView view;
	final int id;
	final float x;
	final float y;

	TouchMovedTask(GL2JNIView view, int id, float x, float y) {
		this.view = view;
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public void run() {
		view.renderer.touchesBegin(id, x, y);
	}
}
