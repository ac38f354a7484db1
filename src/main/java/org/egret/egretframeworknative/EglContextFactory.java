/*
 * Creates and destroys the EGL contexts for the GL surface, asking for OpenGL ES client version 2
 * and logging any pending EGL errors around the creation call.
 */
package org.egret.egretframeworknative;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory {
	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		EgretLogger.warn(GL2JNIView.TAG, "creating OpenGL ES 2.0 context");
		// Drains errors left by earlier calls, so the check after creation reports only what
		// eglCreateContext raised.
		GL2JNIView.checkEglError("Before eglCreateContext", egl);
		int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		GL2JNIView.checkEglError("After eglCreateContext", egl);
		return context;
	}
	
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
