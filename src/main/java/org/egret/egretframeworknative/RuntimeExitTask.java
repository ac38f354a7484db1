/*
 * Posted to the runtime after a stop; destroys the runtime if still set.
 */
package org.egret.egretframeworknative;

class RuntimeExitTask implements Runnable {
	final GL2JNIView view;

	RuntimeExitTask(GL2JNIView view) {
		this.view = view;
	}

	public void run() {
		if (view.runtime != null)
			view.runtime.destroy();
	}
}
