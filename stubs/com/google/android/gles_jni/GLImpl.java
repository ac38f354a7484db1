/*
 * Stand-in for the device's GL context object, which needs the platform's native graphics
 * libraries; EGL10's EGL_NO_CONTEXT makes one. It draws nothing.
 */
package com.google.android.gles_jni;

/**
 * Implements no interface, unlike the platform's GLImpl, which implements GL10 and GL11.
 */
public class GLImpl {
}
