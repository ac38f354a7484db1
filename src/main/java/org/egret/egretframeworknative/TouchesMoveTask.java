package org.egret.egretframeworknative;

/**
 * Forwards a move of all fingers to the renderer on the GL thread.
 */
class TouchesMoveTask implements Runnable {
	final GL2JNIView view;
	/**
	 * Kept without copying; entry i of each array describes the same finger.
	 */
	final int[] ids;
	final float[] x;
	final float[] y;

	TouchesMoveTask(GL2JNIView view, int[] ids, float[] x, float[] y) {
		this.view = view;
		this.ids = ids;
		this.x = x;
		this.y = y;
	}

	public void run() {
		view.renderer.touchesMove(ids, x, y);
	}
}
