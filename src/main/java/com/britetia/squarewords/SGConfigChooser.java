/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView from the channel, depth and stencil
 * sizes given at construction, limited to OpenGL ES 2 rendering. chooseConfig first asks how many
 * configurations match, then fetches that many and returns the first in EGL's sorted order.
 */
package com.britetia.squarewords;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class SGConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private int FRedSize; 
	private int FGreenSize; 
	private int FBlueSize; 
	private int FAlphaSize; 
	private int FDepthSize;
	private int FStencilSize;
	
	/**
	 * EGL10 defines no constant for the ES 2 renderable-type bit, so it is declared here.
	 */
	private final int EGL_OPENGL_ES2_BIT = 4;

	public SGConfigChooser(int ARedSize, int AGreenSize, int ABlueSize, int AAlphaSize, int ADepth, int AStencil)
	{
		FRedSize = ARedSize;
		FGreenSize = AGreenSize;
		FBlueSize = ABlueSize;
		FAlphaSize = AAlphaSize;
		FDepthSize = ADepth;
		FStencilSize = AStencil;
	}

    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) 
    {
        int[] mValue = new int[1]; 
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) 
            return mValue[0];
        return defaultValue;
    }

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
	{
		// EGL treats each size as a minimum, so a configuration with larger buffers can also
		// match.
		int[] OConfigDesc = new int[]
		{ 
			EGL10.EGL_RED_SIZE, FRedSize, 
			EGL10.EGL_GREEN_SIZE, FGreenSize, 
			EGL10.EGL_BLUE_SIZE, FBlueSize, 
			EGL10.EGL_ALPHA_SIZE, FAlphaSize, 
			EGL10.EGL_DEPTH_SIZE, FDepthSize,
			EGL10.EGL_STENCIL_SIZE, FStencilSize,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
			EGL10.EGL_NONE 
		}; 
		
		int[] OConfigCounts = new int[1]; 
		// A null array with size 0 only fills in the match count.
		egl.eglChooseConfig(display, OConfigDesc, null, 0, OConfigCounts); 
		
		// Allocate then read the array of minimally matching EGLConfigs
		int OConfigCount = OConfigCounts[0];
		// When nothing matches, an exception is thrown instead of returning a null configuration.
		if (OConfigCount <= 0)
			throw new IllegalArgumentException("No configs match configSpec"); 
		
		EGLConfig[] OConfigs = new EGLConfig[OConfigCount]; 
		egl.eglChooseConfig(display, OConfigDesc, OConfigs, OConfigCount, OConfigCounts);

		// Now return the "best" one
		return OConfigs[0];
	} 
}
