/*
 * Exercises push registration and push message handling on a set-up SquareWordsActivity. Play
 * services count as present only when a test installs a package of their name into the shadow
 * package manager. The stored registration lives in the activity's shared preferences under
 * registration_id and appVersion. Registration results reach the engine as RegisterPushToken with
 * the app ID and the token. Messages go through the wakeful receiver to GcmIntentService, which
 * decides whether a notification is posted.
 */
package com.britetia.squarewords;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import libgame.ShadowSGJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private Application FApplication;
	private SquareWordsActivity FActivity;

	@Before
	public void StartActivity()
	{
		// With the call list cleared, a null LastCall means no such call was made in this test.
		ShadowSGJni.FCalls.clear();
		// Background registration runs on the calling thread; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable ATask) {
				ATask.run();
			}
		});
		FApplication = RuntimeEnvironment.getApplication();
		FActivity = Robolectric.buildActivity(SquareWordsActivity.class).setup().get();
	}

	private void InstallPlayServices()
	{
		// A package entry under Play services' name is enough for the availability check to pass
		// here.
		PackageInfo OPlayServices = new PackageInfo();
		OPlayServices.packageName = "com.google.android.gms";
		OPlayServices.applicationInfo = new ApplicationInfo();
		OPlayServices.applicationInfo.packageName = OPlayServices.packageName;
		shadowOf(FApplication.getPackageManager()).installPackage(OPlayServices);
	}

	private SharedPreferences Preferences()
	{
		// The file name and keys must match those the activity reads and writes.
		return FApplication.getSharedPreferences("SquareWordsActivity", Context.MODE_PRIVATE);
	}

	@Test
	public void MissingPlayServicesShowDialogAndRegisterNothing()
	{
		// Without Play services the activity shows a dialog, makes no engine call and stores no
		// ID.
		FActivity.RegisterForPush();
		ActivityTest.Idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, ShadowSGJni.LastCall("RegisterPushToken"));
		assertEquals("", Preferences().getString("registration_id", ""));
	}

	@Test
	public void StoredIdOfSameVersionIsReused()
	{
		InstallPlayServices();
		// appVersion 1 matches the running app's version here, so the stored ID is reused and the
		// engine is told once. With no network, a new registration could not have happened anyway.
		Preferences().edit().putString("registration_id", "stored-id").putInt("appVersion", 1).commit();
		ActivityTest.SetNetwork(false);
		FActivity.RegisterForPush();
		ActivityTest.Idle();
		assertArrayEquals(new Object[] { "RegisterPushToken", "com.britetia.SquareWords", "stored-id" }, ShadowSGJni.LastCall("RegisterPushToken"));
		assertEquals(1, ActivityTest.Calls("RegisterPushToken").size());
	}

	@Test
	public void StoredIdOfAnotherVersionIsRegisteredAnewAndStored()
	{
		InstallPlayServices();
		// appVersion 0 differs from the current version, so the old ID is dropped and a new one is
		// registered, then stored together with version 1.
		Preferences().edit().putString("registration_id", "old-id").putInt("appVersion", 0).commit();
		FActivity.RegisterForPush();
		ActivityTest.Idle();
		String OID = Preferences().getString("registration_id", "");
		assertNotEquals("old-id", OID);
		assertEquals(1, Preferences().getInt("appVersion", 0));
		assertArrayEquals(new Object[] { "RegisterPushToken", "com.britetia.SquareWords", OID }, ShadowSGJni.LastCall("RegisterPushToken"));
	}

	@Test
	public void FailedTryIsFollowedByAnother()
	{
		InstallPlayServices();
		ActivityTest.SetNetwork(false);
		// With no network, the first try fails before reaching the engine. Once the network is
		// back, idling the main looper runs the next try, whose ID is both stored and passed on.
		FActivity.RegisterForPush();
		assertEquals(null, ShadowSGJni.LastCall("RegisterPushToken"));
		ActivityTest.SetNetwork(true);
		ActivityTest.Idle();
		assertEquals(Preferences().getString("registration_id", ""), ShadowSGJni.LastCall("RegisterPushToken")[2]);
	}

	/**
	 * Sends a push message as Play services would, and runs the service that the receiver starts.
	 */
	private Intent ReceiveMessage(String ANumber)
	{
		// The action and the package's category route this broadcast to GcmBroadcastReceiver; the
		// extras are the message's content.
		Intent OMessage = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.britetia.squarewords")
				.putExtra("message", "Your move").putExtra("number", ANumber).putExtra("badge", "1").putExtra("sound", "default");
		FApplication.sendBroadcast(OMessage);
		ActivityTest.Idle();
		Intent OStarted = shadowOf(FApplication).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), OStarted.getComponent().getClassName());
		// The receiver starts the service while holding a wake lock, and handling the intent must
		// release it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// onHandleIntent is called directly, because building the service does not run the intent.
		Robolectric.buildService(GcmIntentService.class, OStarted).create().get().onHandleIntent(OStarted);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		return OStarted;
	}

	@Test
	public void MessageInBackgroundShowsNotification()
	{
		ReceiveMessage("3");
		Notification ONotification = shadowOf((NotificationManager)FApplication.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("SquareWords", ONotification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your move", ONotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Your move", ONotification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.ic_stat_notify_squarewords, ONotification.getSmallIcon().getResId());
		assertEquals(SquareWordsActivity.class.getName(), shadowOf(ONotification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void MessageWithoutNumberShowsNotification()
	{
		// A message with a null number still yields one notification.
		ReceiveMessage(null);
		assertEquals(1, shadowOf((NotificationManager)FApplication.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void MessageInFrontShowsNoNotification()
	{
		// With the activity reported as the top of a running task, the message is handled without
		// any notification.
		ActivityManager.RunningTaskInfo OTask = new ActivityManager.RunningTaskInfo();
		OTask.topActivity = new ComponentName(FApplication, SquareWordsActivity.class);
		shadowOf((ActivityManager)FApplication.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(OTask));
		ReceiveMessage("3");
		assertEquals(0, shadowOf((NotificationManager)FApplication.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
