/*
 * Creates two plugins in the constructor, keyed SystemIdle and EgretWebView, giving the engine to
 * the web view one. Each dispatch method walks the map's keys and calls one lifecycle callback on
 * every plugin, with onCreate receiving the context stored at construction.
 */
package org.egret.egretframeworknative;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.plugin.systemidle.SystemIdlePlugin;
import org.egret.egretframeworknative.plugin.webview.EgretWebViewManager;

/**
 * Holds the plugins by name and passes each lifecycle event on to all of them.
 */
public class PluginManager {

	private HashMap<String, ActivityLifecycle> plugins = new HashMap<>();
	private Context context = null;

	public PluginManager(Context context, EgretGameEngineBase engine) {
		this.context = context;
		// Keys are unique, so putting another plugin under an existing name would replace it.
		plugins.put("SystemIdle", new SystemIdlePlugin());
		plugins.put("EgretWebView", new EgretWebViewManager(engine));
	}

	public void dispatchCreate(){
		// HashMap iteration order is unspecified, so plugins are called in no particular order.
		Iterator<String> iterator = plugins.keySet().iterator();
    	while(iterator.hasNext()){
    		plugins.get(iterator.next()).onCreate(context);
    	}
	}

	public void dispatchDestroy(){
		Iterator<String> iterator = plugins.keySet().iterator();
    	while(iterator.hasNext()){
    		plugins.get(iterator.next()).onDestroy();
    	}
	}

	public void dispatchPause(){
		Iterator<String> iterator = plugins.keySet().iterator();
    	while(iterator.hasNext()){
    		plugins.get(iterator.next()).onPause();
    	}
	}

	public void dispatchResume(){
		Iterator<String> iterator = plugins.keySet().iterator();
    	while(iterator.hasNext()){
    		plugins.get(iterator.next()).onResume();
    	}
	}
		
}
