package org.egret.egretframeworknative;

/**
 * Forwards typed text to the renderer on the GL thread.
 */
class InsertTextTask implements Runnable {
	final GL2JNIView view;
	final String text;

	InsertTextTask(GL2JNIView view, String text) {
		this.view = view;
		this.text = text;
	}

	/**
	 * The text is passed on as given, null included.
	 */
	public void run() {
		view.renderer.insertText(text);
	}
}
