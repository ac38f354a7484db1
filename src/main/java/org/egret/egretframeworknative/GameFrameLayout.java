/*
 * A FrameLayout whose measuring is left entirely to the base class; it adds no behaviour of its
 * own.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.widget.FrameLayout;

public class GameFrameLayout extends FrameLayout {

	public GameFrameLayout(Context context) {
		super(context);
	}
	 

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	 
}
