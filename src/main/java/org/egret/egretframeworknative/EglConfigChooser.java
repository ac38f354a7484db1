/*
 * Picks the EGL config for the GL surface in two stages: chooseConfig asks EGL for every config
 * meeting a loose minimum spec, then findMatchingConfig takes the first one whose depth and
 * stencil reach the requested sizes and whose colour and alpha sizes equal them exactly. The
 * requested sizes are fixed at construction, and null comes back when no config matches exactly.
 */
package org.egret.egretframeworknative;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * Keeps only configs that can render ES 2.
	 */
	private static int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
	/**
	 * Minimum spec for the first filter: at least 4 bits per colour channel and ES 2 renderable,
	 * with alpha, depth and stencil left for findMatchingConfig to check.
	 */
	private static int[] configSpec = new int[] {
		EGL10.EGL_RED_SIZE, 4,
		EGL10.EGL_GREEN_SIZE, 4,
		EGL10.EGL_BLUE_SIZE, 4,
		EGL14.EGL_RENDERABLE_TYPE, renderableType,
	        EGL10.EGL_NONE };
	
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	
	/**
	 * One-element buffer that eglGetConfigAttrib writes into on every query; it is reused across
	 * calls.
	 */
	private int[] attribValue = new int[1];
	
	public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) { 
		redSize = r;
		greenSize = g;
		blueSize = b;
		alphaSize = a;
		depthSize = depth;
		stencilSize = stencil;
	}
	
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
	       return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0] : defaultValue;
    	   }
	
	public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configList) {
		for (EGLConfig config : configList) {
       	int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
           	int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            	// Depth and stencil only need to reach the request, so a config with 24 depth and
            	// 8 stencil bits passes a request for 2 and 4.
            	if ((d >= depthSize) && (s >= stencilSize)) {
               	int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
               	int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
               	int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
               	int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
               	// Colour and alpha must match exactly: with 8,8,8,8 requested, a 5,6,5,0 or a
               	// 10,10,10,2 config is skipped.
               	if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                   	return config;
               	}
           	}
        }
        return null;
	}
	
    	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];
        	// The first call passes a null array only to learn how many configs match; the second
        	// fills an array of exactly that size.
        	egl.eglChooseConfig(display, configSpec, null, 0, num_config);
        	int numConfigs = num_config[0];
        	if (numConfigs <= 0) {
	            throw new IllegalArgumentException( "No configs match configSpec");
        	}
        	EGLConfig[] configs = new EGLConfig[numConfigs];
        	egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
        	return findMatchingConfig(egl, display, configs);
    	}
}
