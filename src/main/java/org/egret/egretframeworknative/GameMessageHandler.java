/*
 * Runs keyboard and dialog requests posted by GL2JNIView on the thread that created the view, and
 * queues the follow-up work back onto the GL thread. Code 2 opens the keyboard preloaded with the
 * given text, 3 closes it, 4 shows a title and message dialog, and 5 reports the keyboard hidden;
 * other codes are ignored. Every message is recorded in lastMessageWhat, even when no view exists.
 */
package org.egret.egretframeworknative;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class GameMessageHandler extends Handler {
	final GL2JNIView view;

	GameMessageHandler(GL2JNIView view) { 
		this.view = view;
	}

	public void handleMessage(Message msg) {
		GL2JNIView.lastMessageWhat = msg.what;
		if(GL2JNIView.instance != null)
		{
		    switch (msg.what) {
		        case 3: // 隐藏键盘
		        	EgretLogger.debug("GL2JNIView", "HANDLER_CLOSE_IME_KEYBOARD");
	                if (view.editText != null) {
	                	view.editText.removeTextChangedListener(GL2JNIView.imeListener);
	                	view.requestFocus();
	                	
	                	// Queued onto the GL thread, so the keyboard is hidden from there after
	                	// focus has moved back to the view.
	                	view.queueEvent(new HideSoftInputTask(this));
	                	EgretLogger.debug("GLSurfaceView", "HideSoftInput");
	                }
		            break;
	
		        case 4: // 显示对话框
	                // The dialog is shown only while the view still has a runtime.
	                if (view.runtime != null) {
		                String msgs[] = (String[])msg.obj;
		                new AlertDialog.Builder(view.getContext()).setTitle(msgs[0]).setMessage(msgs[1]).setPositiveButton("Ok",
		                		new DialogClickListener(this)).create().show();
	                }
		            break;
	
		        case 2: // 弹出键盘
		        	EgretLogger.debug("GL2JNIView", "HANDLER_OPEN_IME_KEYBOARD edittext isfocused = " + (view.editText != null && view.editText.isFocused()));
		        	
		            // Nothing happens unless the edit text exists and takes focus.
		            if (null != view.editText && view.editText.requestFocus()) {
		                // The watcher is removed while the field is cleared and refilled, so those
		                // edits are not reported as typing; it is given the preloaded text through
		                // setPendingText and then reattached.
		                view.editText.removeTextChangedListener(GL2JNIView.imeListener);
		                view.editText.setText("");
		                final String text = (String)msg.obj;
		                view.editText.append(text);
		                GL2JNIView.imeListener.setPendingText(text);
		                view.editText.addTextChangedListener(GL2JNIView.imeListener);

    	                GL2JNIView.instance.queueEvent(new ShowSoftInputTask(this));
		                EgretLogger.debug("GL2JNIView", "showSoftInput");
		            }
		            break;
		        case 5: // 键盘已隐藏
		        	if(null != view.editText)
		        	{
		        		view.editText.removeTextChangedListener(GL2JNIView.imeListener);
		        		view.requestFocus();
		        		if(null != view.renderer)
		        		{
		        			view.queueEvent(new KeyboardHideTask(this));
		        		}	        		
		        	}
		        	break;
		        default:
		            break;
		   }
	   }
	}
}
