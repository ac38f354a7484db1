/*
 * Sets FLAG_KEEP_SCREEN_ON on the Activity's window when the game resumes and clears it on pause.
 * Destroy clears the flag too, then drops the Activity.
 */
package org.egret.egretframeworknative.plugin.systemidle;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import org.egret.egretframeworknative.ActivityLifecycle;

/**
 * Keeps the screen on while the game runs; does nothing when the context is no Activity.
 */
public class SystemIdlePlugin implements ActivityLifecycle {
	private Activity activity;

	@Override
	public void onCreate(Context context) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the flag while the Activity is still held, so the window is not left kept on.
		onPause();
		activity = null;
	}

	@Override
	public void onPause() {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onResume() {
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
