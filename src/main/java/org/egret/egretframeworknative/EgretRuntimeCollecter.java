/*
 * Relays runtime events to one static EgretRuntimeListener: crash, exit, and reload start,
 * progress and completion. Crash and exit notices end the relay: after forwarding, each clears the
 * listener, so later events of any kind are dropped until setEgretRuntimeListener is called again.
 * Reload notices leave the listener in place.
 */
package org.egret.egretframeworknative;

import android.content.Context;

public class EgretRuntimeCollecter {

    private static final String LOG_TAG = "EgretRuntimeCollecter";
    
	protected static EgretRuntimeListener _listener;
		
	/**
	 * Private constructor; only static members are used.
	 */
	private EgretRuntimeCollecter(){
		
	}
	
	public static boolean isListenerExists(){
		return _listener != null;
	}
	
	/**
	 * Clears the listener even when none was set, so crash reports from Java or native code reach
	 * a listener only once.
	 */
	public static void notifyEgretRuntimeCrash(Context context, String crashinfo) {
		EgretLogger.debug(LOG_TAG, "notifyEgretRuntimeCrash _listener : " + _listener + ";crashinfo = " + crashinfo);
		if (_listener != null) {
            _listener.onEgretRuntimeCrash(context, crashinfo);
        }
		_listener = null;
	}
	
	public static void notifyEgretRuntimeWillExit(Context context) {
		if (_listener != null) {
			_listener.onEgretRuntimeExit(context);
        }
		_listener = null;
	}
	
	public static void notifyOnReloadComplete(boolean bool) {
		if (_listener != null) {
            _listener.onReloadComplete(bool);
        }
	}
	
	public static void notifyOnReloadProgress(float percent) {
		if (_listener != null) {
            _listener.onReloadProgress(percent);
        }
	}
	
	public static void notifyOnReloadStart() {
		if (_listener != null) {
            _listener.onReloadStart();
        }
	}
	
	public static void setEgretRuntimeListener(EgretRuntimeListener listener){
		_listener = listener;
	}
	
	public interface EgretRuntimeListener{
		public void onEgretRuntimeCrash(Context context, String crashinfo);
		public void onEgretRuntimeExit(Context context);
		
		public void onReloadComplete(boolean bool);
		public void onReloadProgress(float percent);
		public void onReloadStart();
	}
	
}
