/*
 * Bridges GLSurfaceView's render callbacks and the view's queued tasks to the native engine. When
 * the surface is created it initialises the engine with the stored view size and starts the game
 * with paths and URLs read from the runtime. Each frame then sleeps to keep the frame interval,
 * runs the native main loop and requests the next render, which keeps the when-dirty view drawing
 * continuously. The running flag gates that loop: pause and stopGame clear it, and resume sets it
 * and restarts rendering.
 */
package org.egret.egretframeworknative;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The renderer class is used to render your OpenGL scene.
public class MyRenderer implements GLSurfaceView.Renderer {
	private static boolean initialized = false;
	
	/**
	 * While false, onDrawFrame does nothing and requests no further frames, so the loop stops
	 * until resume.
	 */
	private boolean running = true;
	int viewWidth;
	int viewHeight;
	
	boolean visible = true;
	int status = 0;
    private static native void nativeInit(int width, int height);
    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void mainloop();
    private static native void nativeTouchesBegin(int id, float x, float y);
    private static native void nativeTouchesMove(int[] id, float[] x, float[] y);
    private static native void nativeTouchesCancel(int[] id, float[] x, float[] y);
    private static native void nativeTouchesEnd(int id, float x, float y);
    private static native void nativeStartNewGame(String dataPath, String id, String loaderUrl, String updateUrl);
    private static native void nativeStopGame();
    private static native void nativeReloadGame();
    private static native void nativeInsertText(String text);
    private static native void nativeDeleteBackward();
    private static native void nativeKeyboardDidShow();
    private static native void nativeKeyboardDidHide();
  	private static native void nativeKeyboardFinish();
  	private static native void nativeOnDownloadGameZipSuccess();
  	private static native void nativeOnDownloadGameZipFailed();
  	private static native String nativeGetContentText();
    
  	public static void exitApp() {
		EgretLogger.info("MyRenderer", "exitApp");
		// 尝试下通知前台
		if (EgretRuntimeCollecter.isListenerExists()) { //如果有 listener 监听的话，通知一下
			EgretLogger.info("MyRenderer", "notifyEgretRuntimeWillExit");
			// The runtime is looked up only when a listener exists, and GL2JNIView.instance must
			// be set at that point.
			EgretRuntime egretRuntime = GL2JNIView.instance.getEgretRuntime();
			if (egretRuntime!=null)
				EgretRuntimeCollecter.notifyEgretRuntimeWillExit(egretRuntime.getContext());
		}
    }

    public void setSize(int width, int height) {
	    viewWidth = width;
	    viewHeight = height;
	}
    
    private long lastFrameTime = 0;
    private long currentFrameTime = 0;
    /**
     * Milliseconds between frames; 1000/60 gives 16.
     */
    private long frameInterval = 1000/60;
    private long sleepTime = 0;
    private long timeBudget = 0;
    
    public void setFrameInterval(long interval)
    {
    	frameInterval = interval;
    }
    
    public void touchesBegin(int id, float x, float y) {
    	nativeTouchesBegin(id, x, y);
    }
    
    public void touchesMove(int[] id, float[] x, float[] y) {
    	nativeTouchesMove(id, x, y);
    }
    
    public void touchesCancel(int[] id, float[] x, float[] y) {
    	nativeTouchesCancel(id, x, y);
    }
    
    public void touchesEnd(int id, float x, float y) {
    	nativeTouchesEnd(id, x, y);
    }
    
    public void insertText(String text) {
    	nativeInsertText(text);
    }
    
    public void deleteBackward() {
    	nativeDeleteBackward();
    }
    
    public void keyboardDidShow() {
    	nativeKeyboardDidShow();
    }
    
    public void keyboardDidHide() {
    	nativeKeyboardDidHide();
    }
    
    public void keyboardFinish()
    {
    	nativeKeyboardFinish();
    }
    
    public void onDownloadSuccess()
    {
    	nativeOnDownloadGameZipSuccess();
    }
    
    public void onDownloadFailed()
    {
    	nativeOnDownloadGameZipFailed();
    }
    
    /**
	 * 获取编辑框内容
	 * 
	 * @return 编辑框内容
	 */
    public String getContentText() {
    	return nativeGetContentText();
    }
    
	public void startNewGame()
	{
		// Without a runtime nothing starts and only an error is logged.
		EgretRuntime egretRuntime = GL2JNIView.instance.getEgretRuntime();
		if (egretRuntime == null) {
			EgretLogger.error("MyRenderer", "startNew Game: no Egret Runtime instance");
			return;
		}
		
		String egretRoot = egretRuntime.getEgretRoot();		
		// 确保路径以 / 结尾
		if (! egretRoot.endsWith("/")) {
			egretRoot += "/";
		}
		String gameId = egretRuntime.getGameId();
		String loaderUrl = egretRuntime.getLoaderUrl();
		String updateUrl = egretRuntime.getUpdateUrl();	
		
		EgretLogger.debug("MyRenderer", "startNewGame:\n" + 
		"egretRoot: " + egretRoot + "\n" +
		"gameId: " + gameId + "\n" +
		"loaderUrl: " + loaderUrl + "\n" +
		"updateUrl: " + updateUrl);
        nativeStartNewGame(egretRoot, gameId, loaderUrl, updateUrl);
	}
	
	public void stopGame()
	{
		EgretLogger.info("MyRenderer", "MyRenderer stopGame");
		// Cleared before the native stop so no further mainloop call follows it.
		running = false;
		nativeStopGame();
	}
	public void reloadGame()
	{
		nativeReloadGame();
	}
    public void pause() {
    	EgretLogger.info("MyRenderer", "handleOnPause");
    	running = false;
    	nativeOnPause();
	}
	
	public void resume() {
		running = true;
		// Resetting the timestamp makes the first frame after resuming wait nearly a full interval
		// instead of running at once.
		lastFrameTime = System.currentTimeMillis();
		if(GL2JNIView.instance != null)
		{
			// Paused frames stopped requesting renders, so one is requested here to restart the
			// loop.
			GL2JNIView.instance.requestRender();
		}
		nativeOnResume();
	}

    @Override
    public void finalize() throws Throwable {
		EgretLogger.info("MyRenderer", "MyRenderer finalize ");
		super.finalize();
	}

	public void onDrawFrame(GL10 gl) {
		if(running)
		{
			currentFrameTime = System.currentTimeMillis();

			// Example: with a 16 ms interval and the last frame 10 ms ago, sleepTime is 6 and the
			// thread sleeps 5 ms; with 15 ms or more elapsed it does not sleep.
			sleepTime = frameInterval - (currentFrameTime - lastFrameTime);
			
			if(sleepTime > 1)
			{
				try {
					Thread.sleep(sleepTime-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Taken after the sleep but before mainloop, so the interval is measured from one
			// mainloop start to the next and includes mainloop's own time.
			lastFrameTime = System.currentTimeMillis();
			mainloop();
			if(GL2JNIView.instance != null)
			{
				// The view renders only when dirty, so this request is what keeps frames coming.
				GL2JNIView.instance.requestRender();
			}
		}
	}
	/**
	 * Size changes are ignored here; the engine size comes only from setSize.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{	
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		 EgretLogger.info("MyRenderer", "MyRenderer::onSurfaceCreated (" + viewWidth + "," + viewHeight + ")");
		 // Uses the size stored by setSize; it is 0 by 0 if onSizeChanged has not run yet. The
		 // game is started straight after initialisation.
		 nativeInit(viewWidth, viewHeight);
		 //start game
		 startNewGame();

	}
	
}
