package org.egret.egretframeworknative;

import android.content.Context;

/**
 * The lifecycle events that PluginManager dispatches to each plugin.
 */
public interface ActivityLifecycle {
	/**
	 * The context may be any Context, not only an Activity.
	 */
	void onCreate(Context context);

	void onDestroy();

	void onPause();

	void onResume();
}
