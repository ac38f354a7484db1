/*
 * Stand-in for the device's EGL, which needs the platform's native graphics libraries: this
 * copy, first on the test classpath, lets EGL10's constants load. It draws nothing; no surface is
 * made in tests.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Implements only the marker interface EGL, unlike the platform's EGLImpl, which implements
 * EGL10's methods.
 */
public class EGLImpl implements EGL {
}
