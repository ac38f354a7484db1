/*
 * InputFilter that truncates insertions so the field text stays within maxLength characters; -1,
 * the starting value, disables the limit.
 */
package org.egret.egretframeworknative.egretjni;

import android.text.InputFilter;
import android.text.Spanned;

import org.egret.egretframeworknative.EgretLogger;

public class MaxLengthFilter implements InputFilter {
    final EGTEditText editText;
    int maxLength;

    public MaxLengthFilter(EGTEditText egtEditText) {
        this.editText = egtEditText;
        this.maxLength = -1;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        EgretLogger.debug("MyMaxLengthFilter", "fileter end " + end + "; start " + start + ";souce = \"" + source.toString() + "\" len = " + source.toString().length());
        if (this.maxLength != -1) {
            // Room left after the replaced range is removed. Example: with limit 5, dest "abc" and
            // "xyz" inserted at the end, max is 2, so only "xy" is kept; with no room the insert
            // becomes empty.
            int max = this.maxLength - (dest.length() - (dend - dstart));
            if (max <= 0) {
                return "";
            }
            if (max < end - start) {
                end = max + start;
                // Do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(end - 1)) && --end == start) {
                    return "";
                }
                return source.subSequence(start, end);
            }
        }
        // null accepts the source unchanged.
        return null;
    }
}
