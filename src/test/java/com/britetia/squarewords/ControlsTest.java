/*
 * Creates, drives and destroys text boxes, web views and ad views through ControlInterface while a
 * SquareWordsActivity runs under Robolectric. Each test then checks both the views in the layout
 * root and the engine calls that ShadowSGJni recorded. The test runs on the main looper's thread,
 * so each task ControlInterface hands to runOnUiThread runs at once and its effect can be checked
 * on the next line. Camera and picker requests are answered with ShadowActivity.receiveResult,
 * with a stub media store provider standing in for the scan.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import libgame.ShadowSGJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's controls, driven through ControlInterface as the engine calls it, with the activity
 * running. Kept controls live as long as the process, so each test uses its own IDs.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest
{
	private ActivityController<SquareWordsActivity> FController;

	@Before
	public void StartActivity()
	{
		// The call list is static, so each test starts with it empty and LastCall sees only this
		// test's calls.
		ShadowSGJni.FCalls.clear();
		FController = Robolectric.buildActivity(SquareWordsActivity.class).setup();
	}

	@After
	public void EndActivity()
	{
		FController.pause().stop().destroy();
	}

	/**
	 * The last view of that class in the activity's layout root.
	 */
	private <T extends View> T Control(Class<T> AClass)
	{
		ViewGroup OLayoutRoot = (ViewGroup)SquareWordsStart.RootView(FController.get()).getParent();
		// Later matches overwrite earlier ones, so the last match wins; the result is null when no
		// child is of that class.
		T OControl = null;
		for (int OIndex = 0; OIndex < OLayoutRoot.getChildCount(); OIndex++)
			if (AClass.isInstance(OLayoutRoot.getChildAt(OIndex)))
				OControl = AClass.cast(OLayoutRoot.getChildAt(OIndex));
		return OControl;
	}

	@Test
	public void TextBoxReportsTypingEnterAndFocus()
	{
		ControlInterface.CreateTextBox(1);
		// Showing the box gives it focus, which the engine hears as TextBoxGotFocus with the box's
		// ID.
		ControlInterface.TextBoxShow(1, 10, 20, 200, 40);
		EditText OEdit = Control(EditText.class);
		assertEquals(View.VISIBLE, OEdit.getVisibility());
		assertArrayEquals(new Object[] { "TextBoxGotFocus", 1 }, ShadowSGJni.LastCall("TextBoxGotFocus"));

		// Editing the EditText directly reports the whole new text, and TextBoxGetText reads the
		// same text back.
		OEdit.getText().append("word");
		assertArrayEquals(new Object[] { "TextBoxTextChanged", 1, "word" }, ShadowSGJni.LastCall("TextBoxTextChanged"));
		assertEquals("word", ControlInterface.TextBoxGetText(1));
		// Only a down event is dispatched, and it is enough to bring TextBoxEnterPressed.
		OEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertArrayEquals(new Object[] { "TextBoxEnterPressed", 1 }, ShadowSGJni.LastCall("TextBoxEnterPressed"));
		ControlInterface.TextBoxLeave(1);
		assertArrayEquals(new Object[] { "TextBoxLostFocus", 1 }, ShadowSGJni.LastCall("TextBoxLostFocus"));

		// Destroying the box reports TextBoxDestroyed and takes the EditText out of the layout
		// root, so Control then finds none.
		ControlInterface.DestroyTextBox(1);
		assertArrayEquals(new Object[] { "TextBoxDestroyed", 1 }, ShadowSGJni.LastCall("TextBoxDestroyed"));
		assertEquals(null, Control(EditText.class));
	}

	@Test
	public void WebViewLinksFollowTheirRules()
	{
		ControlInterface.CreateWebView(2);
		WebView OWebView = Control(WebView.class);
		// A true result from shouldOverrideUrlLoading means the web view does not load the URL
		// itself.
		WebViewClient OClient = shadowOf(OWebView).getWebViewClient();
		ShadowActivity OActivity = shadowOf(FController.get());

		// An exthttp link loses its ext prefix and is opened by another activity. A youtube link
		// opens the watch page for its ID in the same way.
		assertTrue(OClient.shouldOverrideUrlLoading(OWebView, "exthttp://example.com/news"));
		assertEquals(Uri.parse("http://example.com/news"), OActivity.getNextStartedActivity().getData());
		assertTrue(OClient.shouldOverrideUrlLoading(OWebView, "youtube://abc123"));
		assertEquals(Uri.parse("http://www.youtube.com/watch?v=abc123"), OActivity.getNextStartedActivity().getData());

		// A plain http link goes to the engine as WebViewWillNavigateTo. The default answer is
		// true, so the view loads it, and onPageFinished reports WebViewDidNavigateTo with the
		// same URL.
		assertFalse(OClient.shouldOverrideUrlLoading(OWebView, "http://example.com/allowed"));
		OClient.onPageFinished(OWebView, "http://example.com/allowed");
		assertArrayEquals(new Object[] { "WebViewDidNavigateTo", 2, "http://example.com/allowed" }, ShadowSGJni.LastCall("WebViewDidNavigateTo"));
		// A false answer makes the client override the load. The finally restores the static
		// answer for later tests even if the assert fails.
		ShadowSGJni.FWebViewWillNavigateToAnswer = false;
		try {
			assertTrue(OClient.shouldOverrideUrlLoading(OWebView, "http://example.com/refused"));
		}
		finally {
			ShadowSGJni.FWebViewWillNavigateToAnswer = true;
		}
		// A finish for the refused URL is not reported: the last WebViewDidNavigateTo is still the
		// allowed URL, and no other activity was started.
		OClient.onPageFinished(OWebView, "http://example.com/refused");
		assertArrayEquals(new Object[] { "WebViewWillNavigateTo", 2, "http://example.com/refused" }, ShadowSGJni.LastCall("WebViewWillNavigateTo"));
		assertEquals("http://example.com/allowed", ShadowSGJni.LastCall("WebViewDidNavigateTo")[2]);
		assertEquals(null, OActivity.getNextStartedActivity());
	}

	@Test
	public void WebViewSetsCookieWithSecureFlagAndLiveExpiry()
	{
		final List<String> OCookies = new ArrayList<String>();
		// Replaces the static cookie manager that ShadowCookieManager hands out, so each setCookie
		// call is captured as the URL and the value joined by a space.
		ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
			@Override
			public void setCookie(String AUrl, String AValue) {
				OCookies.add(AUrl + " " + AValue);
			}
		});
		// .NET ticks: 100 ns since year 1.
		long OYear2100 = (4102444800000L + 62135596800000L) * 10000;
		// The expiry is computed as (ms since the Unix epoch + ms from year 1 to the epoch) *
		// 10000. The first expiry lies in the future and the second in the past.
		long OYear2000 = (946684800000L + 62135596800000L) * 10000;
		ControlInterface.CreateWebView(5);
		// The fields are separated by tabs: name, value, domain, a flag, path, another flag,
		// expiry ticks and secure. The live cookie gets an expires attribute and secure, while the
		// expired one, sent with secure false, keeps only name, value and path.
		ControlInterface.WebViewSetCookie(5, "sid\tabc\texample.com\tTRUE\t/\tfalse\t" + OYear2100 + "\ttrue");
		ControlInterface.WebViewSetCookie(5, "sid\tabc\texample.com\tTRUE\t/\tfalse\t" + OYear2000 + "\tfalse");
		assertEquals("example.com sid=abc;expires=Fri, 01 Jan 2100 00:00:00 GMT;path=/;secure", OCookies.get(0));
		assertEquals("example.com sid=abc;path=/", OCookies.get(1));
	}

	@Test
	public void AdViewLoadsBannerAndReportsItsEnd()
	{
		// After EnableAds, advancing the looper by 200 ms brings the AdbViewShowingAd call, whose
		// name is checked as spelt.
		ControlInterface.CreateAdView(3);
		ControlInterface.AdViewShow(3, 0, 0, 320, 50);
		ControlInterface.AdViewConfigure(3, "1,unit-1,BANNER,60000");
		ControlInterface.AdViewEnableAds(3);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertArrayEquals(new Object[] { "AdbViewShowingAd", 3 }, ShadowSGJni.LastCall("AdbViewShowingAd"));
		// Destroying the ad view reports AdViewDestroyed, and no WebViewDestroyed call is
		// recorded.
		ControlInterface.DestroyAdView(3);
		assertArrayEquals(new Object[] { "AdViewDestroyed", 3 }, ShadowSGJni.LastCall("AdViewDestroyed"));
		assertEquals(null, ShadowSGJni.LastCall("WebViewDestroyed"));
	}

	@Test
	public void KeptControlsMoveToTheNextActivity()
	{
		// The text box outlives its activity because it stays in ControlInterface's table. The
		// next activity's layout root shows it with its text.
		ControlInterface.CreateTextBox(4);
		ControlInterface.TextBoxSetText(4, "kept");
		FController.pause().stop().destroy();
		FController = Robolectric.buildActivity(SquareWordsActivity.class).setup();
		assertEquals("kept", Control(EditText.class).getText().toString());
		// Destroyed here, since the table would otherwise keep the box for the rest of the
		// process.
		ControlInterface.DestroyTextBox(4);
	}

	/**
	 * The media store, which Android asks to scan a camera's file:// output for apps of an old
	 * target SDK: it hands the file back as it is.
	 */
	public static class MediaStoreScan extends ContentProvider
	{
		public boolean onCreate() { return true; }
		public Bundle call(String AMethod, String AArgument, Bundle AExtras)
		{
			Bundle OOut = new Bundle();
			OOut.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(AArgument)));
			return OOut;
		}
		public Cursor query(Uri AUri, String[] AProjection, String ASelection, String[] AArguments, String AOrder) { return null; }
		public String getType(Uri AUri) { return null; }
		public Uri insert(Uri AUri, ContentValues AValues) { return null; }
		public int delete(Uri AUri, String ASelection, String[] AArguments) { return 0; }
		public int update(Uri AUri, ContentValues AValues, String ASelection, String[] AArguments) { return 0; }
	}

	@Test
	public void CameraAndPickerResultsReachEngine() throws Exception
	{
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		ShadowActivity OActivity = shadowOf(FController.get());
		ControlInterface.ShowCamera();
		// The camera request is read back from the shadow activity. The path in its EXTRA_OUTPUT
		// is the one the engine must get on RESULT_OK.
		Intent OCamera = OActivity.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, OCamera.getAction());
		String OPhoto = ((Uri)OCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		OActivity.receiveResult(OCamera, Activity.RESULT_OK, null);
		assertArrayEquals(new Object[] { "CameraCaptured", OPhoto }, ShadowSGJni.LastCall("CameraCaptured"));
		ControlInterface.ShowCamera();
		// A cancelled shot reports an empty name.
		OActivity.receiveResult(OActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { "CameraCaptured", "" }, ShadowSGJni.LastCall("CameraCaptured"));

		Uri OPicked = Uri.parse("content://media/external/images/media/7");
		// The picked URI serves three bytes, which must arrive unchanged in a copy inside the
		// private dir.
		shadowOf(FController.get().getContentResolver()).registerInputStream(OPicked, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		ControlInterface.ShowPhotoPicker();
		Intent OPicker = OActivity.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, OPicker.getAction());
		OActivity.receiveResult(OPicker, Activity.RESULT_OK, new Intent().setData(OPicked));
		File OCopy = new File((String)ShadowSGJni.LastCall("PhotoPickerPhotoPicked")[1]);
		assertEquals(SquareWordsActivity.GetPrivateDir(), OCopy.getParent());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(OCopy.toPath()));
		ControlInterface.ShowPhotoPicker();
		// A cancel with no data intent reports an empty name.
		OActivity.receiveResult(OActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { "PhotoPickerPhotoPicked", "" }, ShadowSGJni.LastCall("PhotoPickerPhotoPicked"));
	}
}
