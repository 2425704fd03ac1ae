package com.britetia.squarewords;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, on Robolectric, with the engine's stand-in printing each call
 * it is given. Robolectric creates no GL surface, so this plays the GL thread's part: one surface
 * change and one frame.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareWordsStart
{
	@Test
	public void Run()
	{
		ActivityController<SquareWordsActivity> OController = Robolectric.buildActivity(SquareWordsActivity.class).setup();
		SGRootView ORootView = RootView(OController.get());
		ORootView.onSurfaceChanged(null, 480, 800);
		ORootView.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		OController.pause().stop().destroy();
	}

	/**
	 * The GL view that the activity shows first in its layout root.
	 */
	static SGRootView RootView(SquareWordsActivity AActivity)
	{
		ViewGroup OContent = (ViewGroup)AActivity.findViewById(android.R.id.content);
		return (SGRootView)((ViewGroup)OContent.getChildAt(0)).getChildAt(0);
	}
}
