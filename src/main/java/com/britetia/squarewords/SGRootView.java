/*
 * A GL surface that is its own renderer and passes rendering and touch input to native code
 * through SGJni. The GL thread calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame. A
 * flag set on creation and cleared after the first size change tells native code whether its GL
 * resources must be rebuilt. The first frame that native code reports as drawn is passed to the
 * activity on the UI thread. Every touch becomes a TouchDown, TouchUp, TouchMove or TouchCancel
 * call with pointer ID and pixel coordinates.
 */
package com.britetia.squarewords;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SGRootView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private SquareWordsActivity FActivity;
    private boolean FNewContext = true;
    private boolean FFirstFrame = true;
    private static final boolean DEBUG = false;
    private static String TAG = "SGRootView";
    public static GL10 FGL;

    public SGRootView(Context context, SquareWordsActivity activity) {
    	super(context);
        FActivity = activity;
    	init(false, 0, 0);
    	// Frames are drawn only when a render is requested, not continuously.
    	setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public SGRootView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);
    }

    /**
     * The context factory and config chooser must be set before setRenderer, which starts the GL
     * thread. The chooser asks for 8 bits each of red, green, blue and alpha, plus the given depth
     * and stencil sizes.
     */
    private void init(boolean translucent, int depth, int stencil) {

        /* For a translucent surface the surface's format is changed here;
         * PixelFormat.TRANSLUCENT for GL surfaces is interpreted as any
         * 32-bit surface with alpha.
         */
        if (translucent)
            getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setEGLContextFactory(new SGContextFactory());

        /* The EGLConfig has to match the format of the surface;
         * this is done by the custom config chooser.
         */
        setEGLConfigChooser( new SGConfigChooser(8, 8, 8, 8, depth, stencil) );
        
        setRenderer(this);
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
    	if (SGJni.Draw()) {
    		// GLReady runs once, after the first frame native code reports as drawn, and runs on
    		// the UI thread because the activity's views live there.
    		if (FFirstFrame) {
    			FFirstFrame = false;
    			class Task implements Runnable {
    			    @Override
    			    public void run() {
    			    	FActivity.GLReady();
    			    }
    			}
    			FActivity.runOnUiThread(new Task());
    		}
    	}
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only the first size change after a new context passes true, so native code rebuilds GL
        // resources once per context. Later rotations or resizes pass false.
        SGJni.InitGL(width, height, FNewContext);
        FNewContext = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	// A created surface means a new GL context, so the next InitGL call must report it as new.
    	FNewContext = true;
    	FGL = gl;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are cast to whole pixels, and the pointer ID stays stable for one finger
		// during a gesture.
		final int OIndex = event.getActionIndex();
		final int OID = event.getPointerId(OIndex);
		final int OX = (int)event.getX(OIndex);
		final int OY = (int)event.getY(OIndex);
		switch (event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			SGJni.TouchDown(OID, OX, OY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			SGJni.TouchUp(OID, OX, OY);
			break;
		case MotionEvent.ACTION_CANCEL:
			SGJni.TouchCancel(OID, OX, OY);
			break;
		case MotionEvent.ACTION_MOVE:
			SGJni.TouchMove(OID, OX, OY);
			break;
		}
		// Every touch is consumed, so nothing beneath this view receives it.
		return true;
	}
}
