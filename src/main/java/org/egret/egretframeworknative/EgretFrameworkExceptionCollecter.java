/*
 * Holds one static listener that receives exception reports as a command and message pair through
 * postExceptionFromNative. Reports that arrive while no listener is set are dropped, and setting a
 * listener replaces the previous one.
 */
package org.egret.egretframeworknative;

public class EgretFrameworkExceptionCollecter {

	private static EgretFrameworkExceptionListener _exception_listener;
	
	protected static void postExceptionFromNative(String cmd,String message){
		if(_exception_listener != null){
			_exception_listener.onException(cmd,message);
		}
	}
	
	public static void removeExceptionListener() {
		EgretFrameworkExceptionCollecter._exception_listener = null;
	}

	public static void setExceptionListener(EgretFrameworkExceptionListener listener) {
		EgretFrameworkExceptionCollecter._exception_listener = listener;
	}
	public interface EgretFrameworkExceptionListener{
		public void onException(String cmd,String message);
	}
	
}
