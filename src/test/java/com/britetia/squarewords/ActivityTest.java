/*
 * Runs SquareWordsActivity under Robolectric with ShadowSGJni in place of the engine. ShadowSGJni
 * records each engine call as an array of the call's name followed by its arguments, and returns
 * canned answers such as FDrawAnswer. Each test starts from a fully set-up activity and an empty
 * call list, drives the activity or its root view as Android would, and checks the recorded calls.
 * Calls, Idle and SetNetwork are static so that the other test classes can reuse them.
 */
package com.britetia.squarewords;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import libgame.ShadowSGJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	private ActivityController<SquareWordsActivity> FController;

	@Before
	public void StartActivity()
	{
		ShadowSGJni.FCalls.clear();
		// The answer is static and shared by every test, so it is reset before each one.
		ShadowSGJni.FDrawAnswer = true;
		FController = Robolectric.buildActivity(SquareWordsActivity.class).setup();
	}

	@After
	public void EndActivity()
	{
		// Null when the test has already destroyed the activity itself, so the activity is not
		// destroyed twice.
		if (FController != null)
			FController.pause().stop().destroy();
	}

	/**
	 * The names of the recorded calls that are among ANames, in order.
	 */
	static List<String> Calls(String... ANames)
	{
		// Keeps duplicates and order, so two back presses give two entries; calls with other names
		// are skipped.
		List<String> OCalls = new ArrayList<String>();
		for (Object[] OCall : ShadowSGJni.FCalls)
			if (Arrays.asList(ANames).contains(OCall[0]))
				OCalls.add((String)OCall[0]);
		return OCalls;
	}

	static void Idle()
	{
		// Runs the tasks already due on the main looper. Without it, a task posted from another
		// thread or a sent broadcast would not be handled before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A connected Wi-Fi network, or none.
	 */
	static void SetNetwork(boolean AConnected)
	{
		ConnectivityManager OManager = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, type, subtype, availability and state. Null makes
		// the manager report no active network.
		shadowOf(OManager).setActiveNetworkInfo(AConnected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void ViewLinkReachesEngine()
	{
		// The resolve check shows that the manifest routes a VIEW of this scheme to the activity.
		// Creating the activity with that intent must then pass the URI unchanged to LaunchUri.
		Intent OIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("squarewords://puzzle/7"));
		assertEquals(SquareWordsActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(OIntent, 0).activityInfo.name);
		Robolectric.buildActivity(SquareWordsActivity.class, OIntent).create();
		assertEquals("squarewords://puzzle/7", ShadowSGJni.LastCall("LaunchUri")[1]);
	}

	@Test
	public void LifeCycleReachesEngineAndStopCancelsNotifications()
	{
		NotificationManager OManager = (NotificationManager)FController.get().getSystemService(Context.NOTIFICATION_SERVICE);
		OManager.notify(1, new Notification());
		FController.pause().stop();
		// OnClosing is in the filter so that the assert also shows that pause and stop alone don't
		// close the engine.
		assertEquals(Arrays.asList("OnLoaded", "OnResumed", "OnSuspending"), Calls("OnLoaded", "OnResumed", "OnSuspending", "OnClosing"));
		// Stopping the activity cancelled the notification posted above, so the manager holds
		// none.
		assertEquals(0, shadowOf(OManager).size());
		FController.destroy();
		FController = null;
	}

	@Test
	public void FramesReachEngineAndFirstDrawnFrameEndsSplash()
	{
		SGRootView ORootView = SquareWordsStart.RootView(FController.get());
		ViewGroup OLayoutRoot = (ViewGroup)ORootView.getParent();
		// There are two size changes before onSurfaceCreated and one after it. In the last two
		// InitGL calls, the 800 by 480 change carries false and the change that follows
		// onSurfaceCreated carries true.
		ORootView.onSurfaceChanged(null, 480, 800);
		ORootView.onSurfaceChanged(null, 800, 480);
		ORootView.onSurfaceCreated(null, null);
		ORootView.onSurfaceChanged(null, 480, 800);
		assertArrayEquals(new Object[] { "InitGL", 480, 800, true }, ShadowSGJni.FCalls.get(ShadowSGJni.FCalls.size() - 1));
		assertArrayEquals(new Object[] { "InitGL", 800, 480, false }, ShadowSGJni.FCalls.get(ShadowSGJni.FCalls.size() - 2));

		// While Draw reports no drawn frame, the layout root keeps three children: the root view
		// and two more.
		ShadowSGJni.FDrawAnswer = false;
		ORootView.onDrawFrame(null);
		Idle();
		assertEquals(3, OLayoutRoot.getChildCount());
		// The first Draw that answers true removes the two extra views; both frames still reach
		// the engine as Draw.
		ShadowSGJni.FDrawAnswer = true;
		ORootView.onDrawFrame(null);
		Idle();
		assertEquals(1, OLayoutRoot.getChildCount());
		assertEquals(Arrays.asList("Draw", "Draw"), Calls("Draw"));
		// Push registration ran: without Play services it shows the recoverable-error dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Reads a private field declared by GLSurfaceView itself, since getDeclaredField on the
	 * subclass would not find it.
	 */
	private static Object Field(Object AObject, String AName) throws Exception
	{
		Field OField = GLSurfaceView.class.getDeclaredField(AName);
		OField.setAccessible(true);
		return OField.get(AObject);
	}

	/**
	 * Android's EGL classes need their native library, which Robolectric lacks, so this checks
	 * which config chooser and context factory the GL view is given.
	 */
	@Test
	public void RootViewUsesOwnEglConfigChooserAndContextFactory() throws Exception
	{
		SGRootView ORootView = SquareWordsStart.RootView(FController.get());
		assertTrue(Field(ORootView, "mEGLConfigChooser") instanceof SGConfigChooser);
		assertTrue(Field(ORootView, "mEGLContextFactory") instanceof SGContextFactory);
	}

	@Test
	public void TouchesReachEngineWithPointerAndPosition()
	{
		SGRootView ORootView = SquareWordsStart.RootView(FController.get());
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state. A
		// single-pointer event has pointer ID 0, which each touch call records ahead of x and y.
		ORootView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		ORootView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, 21, 0));
		ORootView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
		ORootView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 13, 23, 0));
		// The four touch calls are the last four recorded, in event order.
		int OFirst = ShadowSGJni.FCalls.size() - 4;
		assertArrayEquals(new Object[] { "TouchDown", 0, 10, 20 }, ShadowSGJni.FCalls.get(OFirst));
		assertArrayEquals(new Object[] { "TouchMove", 0, 11, 21 }, ShadowSGJni.FCalls.get(OFirst + 1));
		assertArrayEquals(new Object[] { "TouchUp", 0, 12, 22 }, ShadowSGJni.FCalls.get(OFirst + 2));
		assertArrayEquals(new Object[] { "TouchCancel", 0, 13, 23 }, ShadowSGJni.FCalls.get(OFirst + 3));
	}

	private static void PressBack(SquareWordsActivity AActivity)
	{
		// A down and an up make one press, and each press asks the engine once.
		AActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void BackKeyIsConsumedOnlyWhenEngineHandlesIt()
	{
		SquareWordsActivity OActivity = FController.get();
		ShadowSGJni.FOnBackButtonPressedAnswer = true;
		PressBack(OActivity);
		// The engine answered true, so the press was consumed and the activity stays. With false,
		// the default back handling finishes the activity.
		assertFalse(OActivity.isFinishing());
		ShadowSGJni.FOnBackButtonPressedAnswer = false;
		PressBack(OActivity);
		assertTrue(OActivity.isFinishing());
		assertEquals(Arrays.asList("OnBackButtonPressed", "OnBackButtonPressed"), Calls("OnBackButtonPressed"));
	}

	@Test
	public void HelperCallsGiveIdsTimesDirAndCulture()
	{
		TimeZone ODefaultZone = TimeZone.getDefault();
		Locale ODefaultLocale = Locale.getDefault();
		try {
			// A fixed zone and locale make the offsets and the culture string predictable: this
			// zone is one hour ahead of UTC in winter and two hours ahead in summer.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Locale.setDefault(Locale.US);
			String OID = SquareWordsActivity.CreateUUID();
			assertEquals(OID, UUID.fromString(OID).toString());
			assertNotEquals(OID, SquareWordsActivity.CreateUUID());
			// Both times are milliseconds since the epoch, and GetLocalTime adds the zone's
			// current offset. A second of slack covers the time between calls.
			assertTrue(Math.abs(SquareWordsActivity.GetUtcTime() - System.currentTimeMillis()) < 1000);
			long OOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
			assertTrue(Math.abs(SquareWordsActivity.GetLocalTime() - OOffset - System.currentTimeMillis()) < 1000);

			// The noons are UTC epoch milliseconds. ConvertToUtcTime subtracts the offset in force
			// at that moment and ConvertToLocalTime adds it, so a summer noon becomes 10:00 one
			// way and 14:00 the other.
			long OSummerNoon = LocalDateTime.of(2024, 7, 1, 12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
			long OWinterNoon = LocalDateTime.of(2024, 1, 15, 12, 0).toEpochSecond(ZoneOffset.UTC) * 1000;
			long OHour = 3600 * 1000;
			assertEquals(OSummerNoon - 2 * OHour, SquareWordsActivity.ConvertToUtcTime(OSummerNoon));
			assertEquals(OWinterNoon - OHour, SquareWordsActivity.ConvertToUtcTime(OWinterNoon));
			assertEquals(OSummerNoon + 2 * OHour, SquareWordsActivity.ConvertToLocalTime(OSummerNoon));
			assertEquals(OWinterNoon + OHour, SquareWordsActivity.ConvertToLocalTime(OWinterNoon));

			// Language and country joined by a hyphen.
			assertEquals("en-US", SquareWordsActivity.GetCurrentCulture());
		}
		finally {
			// Restored so that the changed defaults don't leak into later tests in the same
			// process.
			TimeZone.setDefault(ODefaultZone);
			Locale.setDefault(ODefaultLocale);
		}
	}

	@Test
	public void ConnectivityBroadcastTellsEngine()
	{
		Application OApplication = RuntimeEnvironment.getApplication();
		// With no active network the engine is told false. The Idle after each broadcast lets the
		// receiver run before the check.
		SetNetwork(false);
		OApplication.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle();
		assertEquals(false, ShadowSGJni.LastCall("SetNetworkAvailable")[1]);
		SetNetwork(true);
		OApplication.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle();
		assertEquals(true, ShadowSGJni.LastCall("SetNetworkAvailable")[1]);
	}
}
