package com.britetia.squarewords;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 2 context that the engine draws with.
 */
public class SGContextFactory implements GLSurfaceView.EGLContextFactory
{
	/**
	 * The client version attribute, which EGL10 does not define.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	public EGLContext createContext(EGL10 AEgl, EGLDisplay ADisplay, EGLConfig AConfig)
	{
		int[] OAttributes = new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		return AEgl.eglCreateContext(ADisplay, AConfig, EGL10.EGL_NO_CONTEXT, OAttributes);
	}

	public void destroyContext(EGL10 AEgl, EGLDisplay ADisplay, EGLContext AContext)
	{
		AEgl.eglDestroyContext(ADisplay, AContext);
	}
}
