/*
 * Shows the soft keyboard for the current view's edit text, then waits 200 ms before telling the
 * native side it is shown; the handler queues it onto the GL thread, so that wait blocks the GL
 * thread.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputTask implements Runnable {
	final GameMessageHandler handler;

	ShowSoftInputTask(GameMessageHandler handler) {
		this.handler = handler;
	}

	public void run() {
	
			final InputMethodManager imm = (InputMethodManager)GL2JNIView.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(GL2JNIView.instance.editText, 0);
			
			try {
		        Thread.sleep(200);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			GL2JNIView.instance.renderer.keyboardDidShow();
		
	}
}
