package org.egret.egretframeworknative;

/**
 * Forwards a finger down to the renderer on the GL thread.
 */
class TouchBeganTask implements Runnable {
	final GL2JNIView view;
	final int id;
	final float x;
	final float y;

	TouchBeganTask(GL2JNIView view, int id, float x, float y) {
		this.view = view;
		this.id = id;
		this.x = x;
		this.y = y;
	}

	/**
	 * id is what pairs this finger with its later move and end events.
	 */
	public void run() {
		view.renderer.touchesBegin(id, x, y);
	}
}
