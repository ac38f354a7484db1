package org.egret.egretframeworknative.plugin.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.egret.egretframeworknative.ActivityLifecycle;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.engine.GameOptions;

/**
 * Shows the page named by the option webview_url in a WebView over the engine's view. Without
 * that option every call does nothing.
 */
public class EgretWebViewManager implements ActivityLifecycle {
	private final EgretGameEngineBase engine;
	private WebView webView;

	public EgretWebViewManager(EgretGameEngineBase engine) {
		this.engine = engine;
	}

	@Override
	public void onCreate(Context context) {
		// Read once here; a later change takes effect only on the next create.
		String url = GameOptions.getInstance().getStringOption(EgretRuntime.OPTION_GAME_WEBVIEW_URL);
		if (url != null) {
			// Made and loading, but in no view until onResume.
			webView = new WebView(context);
			webView.loadUrl(url);
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Taken out of its parent before destroy.
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			// Nulled so later pause and resume calls do nothing.
			webView = null;
		}
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * The engine's view is made after the create event, so the page is added on the first resume.
	 */
	@Override
	public void onResume() {
		if (webView != null) {
			View root = engine.game_engine_get_view();
			// Added once; if the root is not a ViewGroup the page is never shown but is still
			// resumed.
			if (webView.getParent() == null && root instanceof ViewGroup) {
				((ViewGroup) root).addView(webView);
			}
			webView.onResume();
		}
	}
}
