/*
 * Forwards edits made in the GL2JNIView's EGTEditText to that view. Outside fullscreen input mode,
 * beforeTextChanged snapshots the text and afterTextChanged replays the difference as
 * deleteBackward and insertText calls. In fullscreen mode, changes are instead sent whole from
 * onEditorAction. An editor action of DONE also returns focus to the GL view.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.egret.egretframeworknative.GL2JNIView;

public class TextInputWrapper implements TextWatcher, TextView.OnEditorActionListener {
    public static String TAG = "EGTTextInputWrapper";
    private String pendingText;
    private String previousText;
    private GL2JNIView view;

    public TextInputWrapper(GL2JNIView gl2JNIView) {
        this.view = gl2JNIView;
    }

    private boolean isFullscreen() {
        return ((InputMethodManager) this.view.getEGTEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode();
    }

    public void setPendingText(String text) {
        this.pendingText = text;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void detachView(GL2JNIView gl2JNIView) {
        // Clears the view only when it is the one held, so detaching another view leaves this one
        // attached.
        if (this.view == gl2JNIView) {
            this.view = null;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!isFullscreen()) {
            // Length of the prefix shared by the old and new text; previousText must have been set
            // by beforeTextChanged first.
            int common = 0;
            while (common < editable.length() && common < this.previousText.length()
                    && editable.charAt(common) == this.previousText.charAt(common)) {
                common++;
            }
            // Zero or negative: minus the number of old characters after the shared prefix.
            int deleteLength = common - this.previousText.length();
            // Everything after the first changed character is backspaced, then the new text from
            // there is inserted. Example: "abc" to "ab" gives one deleteBackward, and "abc" to "axc"
            // gives two and an insert of "xc".
            while (deleteLength < 0) {
                this.view.deleteBackward();
                deleteLength++;
            }
            if (editable.length() > common) {
                this.view.insertText(editable.subSequence(common, editable.length()).toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.previousText = charSequence.toString();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The check is by identity: only actions from this view's own edit text, in fullscreen
        // mode, send text.
        if (this.view.getEGTEditText() == textView && isFullscreen()) {
            // The full field text is inserted whether or not the action is done.
            if (actionId == EditorInfo.IME_ACTION_DONE && this.view != null) {
                this.view.finishKeyboardInput();
            }
            this.view.insertText(textView.getText().toString());
        }
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.view.requestFocus();
        }
        // false leaves the event unconsumed, so the text view's default action handling still
        // runs.
        return false;
    }
}
