/*
 * EditText used as the text input field beside a GL2JNIView. It can cap input length through a
 * MaxLengthFilter, and on the back key it hands focus back to the attached GL view. The view is
 * attached with setGL2JNIView and cleared with detachView.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.GL2JNIView;

public class EGTEditText extends EditText {
    private GL2JNIView glView;
    private InputFilter[] filters;
    /**
     * One filter per field, created with no limit; setTextMaxLength only changes its limit, so the
     * same instance is reused each time.
     */
    private MaxLengthFilter lengthFilter = new MaxLengthFilter(this);

    public EGTEditText(Context context) {
        super(context);
    }

    public void detachView() {
        this.glView = null;
    }

    @Override
    public void finalize() throws Throwable {
        EgretLogger.info("EGTEditText", "EGTEditText finalize");
        super.finalize();
    }

    @Override
    public void onBeginBatchEdit() {
        super.onBeginBatchEdit();
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
    }

    @Override
    public void onEndBatchEdit() {
        super.onEndBatchEdit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // The event is always reported as handled, even with no view attached.
        if (glView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            glView.requestFocus();
        }
        return true;
    }

    public void setGL2JNIView(GL2JNIView glView) {
        this.glView = glView;
    }

    public void setTextMaxLength(int textMaxLength) {
        this.lengthFilter.setMaxLength(textMaxLength);
        // Replaces any filters set before with this single one, so earlier filters stop applying.
        this.filters = new InputFilter[]{this.lengthFilter};
        setFilters(this.filters);
    }
}
