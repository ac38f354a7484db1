/*
 * Listener for the Ok button of the dialog the message handler shows; its click handler is empty.
 */
package org.egret.egretframeworknative;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final GameMessageHandler handler;

	DialogClickListener(GameMessageHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
