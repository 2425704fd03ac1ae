/*
 * Builds the activity on a landscape xxhdpi Robolectric screen, then checks what it handed the
 * engine through the recording shadow ShadowSGJni and what its layout holds. A recorded call keeps
 * its name at index 0, so argument n sits at index n.
 */
package com.britetia.squarewords;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import libgame.ShadowSGJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * A landscape phone at 1920x1080 and density 3: the engine gets the short side first.
	 */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
	public void StartHandsDeviceFactsToEngineAndShowsSplash()
	{
		SquareWordsActivity OActivity = Robolectric.buildActivity(SquareWordsActivity.class).setup().get();

		Object[] OInit = ShadowSGJni.LastCall("Init");
		assertEquals("Android", OInit[1]);
		assertEquals(44, ((String)OInit[2]).length());
		// Indices 5 to 13 run from width to inverse density; 360dp by 640dp at density 3 give 1080
		// by 1920, passed short side first although the screen is landscape.
		assertArrayEquals(new Object[] { 1080, 1920, 4.6f, 15, 0, 0, "xxhdpi", "1.0", 1 / 3.0f },
				java.util.Arrays.copyOfRange(OInit, 5, 14));
		assertNotNull(ShadowSGJni.LastCall("SetAppName"));
		assertEquals(true, ShadowSGJni.LastCall("SetNetworkAvailable")[1]);
		assertEquals(OActivity.getFilesDir().toString(), SquareWordsActivity.GetPrivateDir());
		// Portrait is requested even though the configured screen is landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, OActivity.getRequestedOrientation());

		ViewGroup OLayoutRoot = (ViewGroup)SquareWordsStart.RootView(OActivity).getParent();
		assertEquals(3, OLayoutRoot.getChildCount());
		assertTrue(((ImageView)OLayoutRoot.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		TextView OCopyright = (TextView)OLayoutRoot.getChildAt(2);
		assertTrue(OCopyright.getText().toString().startsWith("\u00a92014"));
		assertNotNull(OCopyright.getTypeface());
	}
}
