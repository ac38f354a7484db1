/*
 * Queued onto the GL thread to tell the native side the keyboard has hidden.
 */
package org.egret.egretframeworknative;

class KeyboardHideTask implements Runnable {
	final GameMessageHandler handler;

	KeyboardHideTask(GameMessageHandler handler) {
		this.handler = handler;
	}

	public void run() {
		handler.view.renderer.keyboardDidHide();
	}
}
