/*
 * Hosts the game's GL surface: it sets up the EGL config and context, lets MyRenderer drive
 * drawing, and turns touches, keyboard input, download results and lifecycle events into tasks
 * queued onto the GL thread, where they reach the native engine through the renderer. UI work such
 * as showing the keyboard or a dialog goes the other way, as messages to a GameMessageHandler on
 * the thread that built the view. The last constructed view is kept in the static instance, and
 * the static keyboard, dialog and frame-rate helpers rely on it and on the static handler, so they
 * need a view that exists and has not been released.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGL10;

import org.egret.egretframeworknative.egretjni.EGTEditText;
import org.egret.egretframeworknative.egretjni.TextInputWrapper;

/**
 * View类，负责游戏的渲染和事件响应
 */
public class GL2JNIView extends GLSurfaceView {
	
    static String TAG = "GL2JNIView";
    public static GL2JNIView instance = null;
    
    private int width;
	private int height;
	/**
	 * Set by the first onSizeChanged; from then on the view holds on to that first width and
	 * height.
	 */
	private boolean sizeInitialized;
	EgretRuntime runtime;

	private static Handler messageHandler;
	
	/**
	 * 1 after an open-keyboard request, 2 after a close request, 0 until either is made.
	 */
	public static int imeState = 0;
	/**
	 * What code of the last message the handler processed; it starts at 3, the close-keyboard
	 * code.
	 */
	static int lastMessageWhat = 3;
	
	EGTEditText editText;
	/**
	 * Text watcher and editor-action listener shared by the edit text and the handler; created in
	 * initView and cleared by release.
	 */
	static TextInputWrapper imeListener;

	public static boolean isLandscape()
	{
		if (instance != null) {
			return instance.isLandscapeOrientation();
		}
		return false;
	}
	
	// core rendering class
	MyRenderer renderer;
	/**
	 * 销毁GL2JNIView，销毁时释放编辑框及TextInputWrapper对象
	 */
	public static void release()
	{
		// Drops the static references so the view, renderer and handler can be collected; the
		// runtime is cleared only when an edit text is attached, and imeListener is detached from
		// the view before being nulled.
		if(instance != null)
		{
			if (instance.editText != null)
			{
				instance.runtime = null;
				instance.editText.detachView();
				instance.editText.setOnEditorActionListener(null);
			}
			instance.renderer = null;
			imeListener.detachView(instance);
			imeListener = null;
			instance = null;
			messageHandler = null;
		}
	}

	private void setFrameInterval(long interval)
	{
		if(null != renderer)
		{
			renderer.setFrameInterval(interval);
		}
	}

    public GL2JNIView(Context context, EgretRuntime egretRuntime) {
        super(context);
        EgretLogger.info(TAG, "new GL2JNIView() ");
        this.runtime = egretRuntime;
        // Always starts translucent, so the 8-8-8-8 config with at least 2 depth bits and 4
        // stencil bits is requested.
        initView(true, 2, 4);
    }
    
    private void initView(boolean translucent, int depth, int stencil) {
        EgretLogger.debug(TAG, "init(" + translucent + "," + depth + "," + stencil + ");");
        
        this.setEGLContextClientVersion(2);
        this.setFocusableInTouchMode(true); 
        instance = this;
        
    	imeListener = new TextInputWrapper(this);
    	// The handler takes the looper of the thread running this constructor, so its messages run
    	// there, normally the UI thread.
    	messageHandler = new GameMessageHandler(this);
    	
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        
        setEGLContextFactory(new EglContextFactory());
        // Translucent surfaces need an alpha channel, hence 8-8-8-8; the opaque choice is 5-6-5
        // with no alpha.
        setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depth, stencil)
	               : new EglConfigChooser(5, 6, 5, 0, depth, stencil));
        
        // 游戏逻辑渲染的类
        renderer = new MyRenderer();
        

        // setRenderer starts the GL thread, so the context factory and config chooser must be set
        // before it; MyRenderer keeps frames coming by requesting a render after each one.
        this.setRenderer(renderer); 
        // 事件驱动的模式，只有在事件到来才刷新
        this.setRenderMode(RENDERMODE_WHEN_DIRTY); 
    }
    
    /**
	 * 输出所有待处理的EGL错误
	 * 
	 * @param op
	 * @param egl
	 */
    static void checkEglError(String op, EGL10 egl) {
        int error;
        // eglGetError returns the pending error and resets it, so the loop logs errors in hex
        // until EGL reports success.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
        	EgretLogger.error(TAG, String.format("%s: EGL error: 0x%x", op, error));
        }
    }
    
    /**
	 * 是否是全屏模式键盘
	 */
 	public static boolean isFullScreenKeyBoardMode() {
 		boolean result = false;
 		// Returns false when there is no view or no edit text attached.
 		if(instance != null){
			final EGTEditText edittext = instance.getEGTEditText();
			if(edittext != null) {
				InputMethodManager imm = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				result = imm.isFullscreenMode();
			}
		}
		return result;
 	}
    /**
	 * 弹出键盘
	 * 
	 */
	public static void openIMEKeyboard() {
		Message msg = new Message();
		// 弹出键盘消息
		msg.what = 2;
		// The current text is read from the native side on the calling thread, so the handler can
		// preload the edit text with it.
		msg.obj = instance.getContentText();	
		messageHandler.sendMessage(msg);
		// Set right after sending, before the handler has shown anything.
		imeState = 1;				
	}
	/**
	 * 隐藏键盘
	 */
	public static void closeIMEKeyboard() {
		Message msg = new Message();
		// 隐藏键盘消息
		msg.what = 3;
		messageHandler.sendMessage(msg);
		imeState = 2;
	}
	//通知键盘输出了字符，由C代码完成对应的显示
    public void insertText(final String text) {
    	// Queued so the native insert runs on the GL thread rather than the input thread.
    	queueEvent(new InsertTextTask(this, text));
    }
    //通知键盘删除了字符，由C代码完成对应的删除
    public void deleteBackward() {
    	queueEvent(new DeleteBackwardTask(this));
    }
    
    /**
	 * 获得输入框的文本
	 * 
	 * @return 输入框文本
	 */
    private String getContentText() {
    	return renderer.getContentText();
    }
    
    /**
	 * 获取编辑框
	 * 
	 * @return 编辑框
	 */
    public EGTEditText getEGTEditText() {
		return editText;
	}
    
    /**
     * 获取 EgretRuntime
     * @return egretRuntime
     */
    public EgretRuntime getEgretRuntime() {
		return runtime;
	}

	public static void setFrameRate(int frameRate)
	{
		if(instance != null)
		{
			// The interval is integer milliseconds: 60 gives 16 and 30 gives 33; a rate of 0
			// throws ArithmeticException.
			instance.setFrameInterval(1000/frameRate);
			EgretLogger.info(TAG, "setFrameRate to "+frameRate);
		}
	}

	protected static void showDialog(String title, String message) {
		Message msg = new Message();
		// 显示对话框消息
		msg.what = 4;
       	// Title and message travel as a two-element array, read in that order by the handler's
       	// dialog case.
       	msg.obj = new String[] { title, message };
       	messageHandler.sendMessage(msg);
	}	
	
	@Override
	protected void finalize() throws Throwable {
		EgretLogger.info("GL2JNIView", " GL2JNIView finalize");
		editText = null;
		renderer = null;
		super.finalize();
	}


	/**
	 * The orientation is read once and cached for the life of the view. Every orientation other
	 * than landscape is treated as portrait.
	 */
	private boolean isLandscapeOrientation() {
		if (cachedOrientation == 0) {
			// Reads the configuration through instance, not this; 0 in cachedOrientation means it
			// has not been read yet.
			int orientation = instance.getResources().getConfiguration().orientation;
			cachedOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		}

		return (cachedOrientation == Configuration.ORIENTATION_LANDSCAPE);
	}

    public void notifyDownloadSuccess() {
    	// Unlike the failure path, this is queued even when the renderer has been released.
    	queueEvent(new DownloadSuccessTask(this));
    }
    
    public void notifyDownloadFailed() {
		// Skipped after release.
		if(renderer != null)
    		queueEvent(new DownloadFailedTask(this));
    }
	
	public void reloadGame() {
		if(renderer != null)
    		queueEvent(new ReloadGameTask(this));
	}
	 
	/**
	 * Stops the game on the GL thread, then destroys the runtime on the UI thread: StopGameTask
	 * posts the destroy once the game has stopped, and with no renderer it is posted at once.
	 */
	public void stopGame() { 
		EgretLogger.info(TAG, "GL2JNIView stopGame ");
		if(renderer != null) {
	    	queueEvent(new StopGameTask(this));
		} else if (runtime != null) {
			runtime.post(new RuntimeExitTask(this));
		}
	}

	
	public void finishKeyboardInput() {
		// Queued onto the GL thread so the native side learns input is finished.
		queueEvent(new KeyboardFinishTask(this));
	}

    @Override
    public boolean onTouchEvent(final MotionEvent event) 
    {
    	// Every pointer's id and position are copied first, because move and cancel report all
    	// pointers at once.
    	final int count = event.getPointerCount();
		final int ids[] = new int[count];
		final float x[] = new float[count];		
		final float y[] = new float[count];		
	
		for (int i = 0; i < count; ++i) {
			ids[i] = event.getPointerId(i);
			x[i] = event.getX(i);
			y[i] = event.getY(i);
		}
		
    	// Masking drops the pointer index bits so the switch sees only the action kind.
    	final int action = event.getAction() & MotionEvent.ACTION_MASK;
	    switch (action) {			
			// The first finger down and the last finger up use the same tasks as the other
			// fingers.
			case MotionEvent.ACTION_DOWN: 
				queueEvent(new TouchBeganTask(this, event.getPointerId(0), x[0], y[0]));
				break;  
			case MotionEvent.ACTION_POINTER_DOWN:
				{
				// Shifting by ACTION_POINTER_INDEX_SHIFT yields the index of the pointer that
				// changed, from which its id and position are read.
				final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				final float pointerX = event.getX(pointerIndex);
				final float pointerY = event.getY(pointerIndex);
				queueEvent(new TouchBeganTask(this, pointerId, pointerX, pointerY));
				}
				break;  
			case MotionEvent.ACTION_MOVE:
				queueEvent(new TouchesMoveTask(this, ids, x, y));
				break;			
			case MotionEvent.ACTION_UP:
				queueEvent(new TouchEndedTask(this, event.getPointerId(0), x[0], y[0]));
				break;     
			case MotionEvent.ACTION_POINTER_UP:
				{
				final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				final float pointerX = event.getX(pointerIndex);
				final float pointerY = event.getY(pointerIndex);
				queueEvent(new TouchEndedTask(this, pointerId, pointerX, pointerY));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				queueEvent(new TouchesCancelTask(this, ids, x, y));
				break;		
	    }
	
	   	// Every touch is consumed so that later moves and ups keep coming to this view.
	   	return true;
    }
    // GameView stop 
    @Override
    public void onPause() {
    	EgretLogger.debug(TAG, "onPause");
    	// super.onPause is not called here; pausing is done by the renderer on the GL thread,
    	// which stops its frame loop.
    	GL2JNIView.closeIMEKeyboard();
    	if (renderer!=null) {
    		queueEvent(new PauseTask(this));
    	}
    }

	@Override
	public void onResume() {
		EgretLogger.debug(TAG, "onResume");
		// super.onResume runs first so the GL thread is running to pick up ResumeTask.
		super.onResume();
		queueEvent(new ResumeTask(this));
	}
	
	public void setEGTEditText(EGTEditText et){
		editText = et;
		// Wiring is done only while imeListener exists, so an edit text set after release is
		// stored but not hooked up.
		if(editText != null && imeListener != null){
			editText.setOnEditorActionListener(imeListener);
			editText.setGL2JNIView(this);
			requestFocus();
		}
	  }
	
	/**
	 * 0 until isLandscapeOrientation first runs, then landscape or portrait for the life of the
	 * view.
	 */
	private int cachedOrientation = 0;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // After rotation the layout is pinned back to the first recorded size, so the surface
	    // keeps its original dimensions.
	    if (sizeInitialized) {
	        if (width > 0 && height > 0) {
	        	getLayoutParams().width = width;
	        	getLayoutParams().height = height;
	        }
	    }
	}
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) 
	{
	    // The first real size is recorded and handed to the renderer, which passes it to
	    // nativeInit when the surface is created; every later change, and any call in edit mode,
	    // pins the layout back to that size.
	    if (!isInEditMode() && !sizeInitialized){
	    	sizeInitialized = true;
	        width = w;
	        height = h;
	        renderer.setSize(w, h);	        
	    }else{
	    	getLayoutParams().width = width;
        	getLayoutParams().height = height;
	    }
	}
}
