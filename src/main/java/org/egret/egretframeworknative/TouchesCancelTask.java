package org.egret.egretframeworknative;

/**
 * Forwards a cancelled touch to the renderer on the GL thread.
 */
class TouchesCancelTask implements Runnable {
	final GL2JNIView view;
	/**
	 * The arrays are kept, not copied; index i of ids, x and y is one finger.
	 */
	final int[] ids;
	final float[] x;
	final float[] y;

	TouchesCancelTask(GL2JNIView view, int[] ids, float[] x, float[] y) {
		this.view = view;
		this.ids = ids;
		this.x = x;
		this.y = y;
	}

	public void run() {
		view.renderer.touchesCancel(ids, x, y);
	}
}
