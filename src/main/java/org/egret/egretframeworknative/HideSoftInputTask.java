/*
 * Hides the soft keyboard for the edit text's window; the handler's close-keyboard case queues it,
 * so it runs on the GL thread.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideSoftInputTask implements Runnable {
	final GameMessageHandler handler;

	HideSoftInputTask(GameMessageHandler handler) {
		this.handler = handler;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager)handler.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(handler.view.editText.getWindowToken(), 0);
	}
}
