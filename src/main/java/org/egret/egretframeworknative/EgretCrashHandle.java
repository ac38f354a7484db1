/*
 * Installed as the process-wide uncaught exception handler, it turns Java crashes and native crash
 * reports into text passed to EgretRuntimeCollecter, and kills the process after a Java crash. A
 * single instance is kept in a static field, holding the Context from the first getInstance call.
 * releaseCrashHandle drops that instance, after which native reports are ignored.
 */
package org.egret.egretframeworknative;

import android.content.Context;

public class EgretCrashHandle implements Thread.UncaughtExceptionHandler {
	private static EgretCrashHandle _instance = null;
	private static final String LOG_TAG = "EgretCrashHandle";
	private Context context;
	
	private EgretCrashHandle(Context context){
		this.context = context;
	}
	
	/**
	 * Later calls return the existing instance and ignore the context they pass.
	 */
	static public EgretCrashHandle getInstance(Context context){
		if(_instance == null){
			_instance = new EgretCrashHandle(context);
		}
		return _instance;
	}
	
	/**
	 * Native crashes are only reported here; the process is not killed. Nothing happens before
	 * getInstance or after releaseCrashHandle.
	 */
	public static void onNativeCrash(String crashinfo){
		EgretLogger.debug(LOG_TAG, "EgretCrashHandle: onNativeCrash  ");
		if(_instance != null && _instance.context != null){
			EgretRuntimeCollecter.notifyEgretRuntimeCrash(_instance.context, "EgretRuntime native error :\r\n " + crashinfo);
		}
	}
	
	public static void releaseCrashHandle(){
		_instance = null;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (e != null){
			StackTraceElement[] elements = e.getStackTrace();
	        StringBuffer buffer = new StringBuffer();
	        // The report is the exception's toString, followed by one 'Class.method(File:line)'
	        // line per frame, each ending in CRLF.
	        buffer.append(e.toString() + "\r\n");
	        for (StackTraceElement st : elements) {
	            String className = st.getClassName();
	            String methodName = st.getMethodName();
	            String fileName = st.getFileName();
	            int lineNumber = st.getLineNumber();
	             
	            String elementMsg = className + "." + methodName + "(" + fileName + ":" + lineNumber + ")\r\n";
	            buffer.append(elementMsg);
	        }
	        
	        String crashInfo = buffer.toString();
	        EgretLogger.error(LOG_TAG, crashInfo);
	        EgretRuntimeCollecter.notifyEgretRuntimeCrash(context, crashInfo);
		}else{
			EgretRuntimeCollecter.notifyEgretRuntimeCrash(context, "uncaughtException");
		}
        
        // Anything the listener defers will not run, because the process is killed as soon as
        // notifyEgretRuntimeCrash returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
	}
}
