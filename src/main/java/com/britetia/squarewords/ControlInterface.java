/*
 * Routes the engine's control calls to text boxes, web views and ad views, which are kept in three
 * tables keyed by engine ID. It also passes camera and photo picker results back to the engine
 * through SGJni. Init must run first: it stores the activity and layout root that later calls use,
 * and it re-attaches any controls already kept. The lifecycle methods forward pause, resume and
 * destroy to each kept control. Every control call except TextBoxGetText is posted to the UI
 * thread, where table entries are added, looked up or removed.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The engine's way to the native-driven controls, each kept by the ID that the engine gave it.
 * The engine calls from its own thread, so every call that touches a view runs on the UI thread.
 * The controls outlive the activity: each new activity's Init sets them up again.
 */
public class ControlInterface
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the two results apart
	 * by them, so the two values must differ.
	 */
	private static final int CAMERA_REQUEST = 9001;
	private static final int PHOTO_PICKER_REQUEST = 9002;

	/**
	 * Both are set by Init and replaced by each new activity's Init. RunOnUiThread and the create
	 * tasks read them, so no control call may come before the first Init.
	 */
	private static Activity FActivity;
	private static RelativeLayout FLayoutRoot;
	/**
	 * Absolute path of the file that the last ShowCamera asked the camera to write, handed to the
	 * engine on RESULT_OK. Only one shot can be pending: a second ShowCamera before the first
	 * result replaces the name.
	 */
	private static String FCameraFileName = "";
	/**
	 * A second create with an ID already in use replaces the earlier entry. Hashtable's
	 * synchronized methods let TextBoxGetText read on the engine thread while the UI thread adds
	 * and removes entries.
	 */
	private static Hashtable<Integer, SGEditText> FTextBoxes = new Hashtable<Integer, SGEditText>();
	private static Hashtable<Integer, SGWebView> FWebViews = new Hashtable<Integer, SGWebView>();
	private static Hashtable<Integer, SGAdView> FAdViews = new Hashtable<Integer, SGAdView>();

	/**
	 * The tables are not cleared, so controls made under an earlier activity are attached to this
	 * activity's layout root and show up in it.
	 */
	public static void Init(Activity AActivity, RelativeLayout ALayoutRoot, SGRootView ARootView)
	{
		FActivity = AActivity;
		FLayoutRoot = ALayoutRoot;
		for (SGEditText OTextBox : FTextBoxes.values())
			OTextBox.Init(FActivity, FLayoutRoot);
		for (SGWebView OWebView : FWebViews.values())
			OWebView.Init(FActivity, FLayoutRoot);
		for (SGAdView OAdView : FAdViews.values())
			OAdView.Init(FActivity, FLayoutRoot);
	}

	public static void ActivityPaused()
	{
		for (SGEditText OTextBox : FTextBoxes.values())
			OTextBox.ActivityPaused();
		for (SGWebView OWebView : FWebViews.values())
			OWebView.ActivityPaused();
		for (SGAdView OAdView : FAdViews.values())
			OAdView.ActivityPaused();
	}

	public static void ActivityResumed()
	{
		for (SGEditText OTextBox : FTextBoxes.values())
			OTextBox.ActivityResumed();
		for (SGWebView OWebView : FWebViews.values())
			OWebView.ActivityResumed();
		for (SGAdView OAdView : FAdViews.values())
			OAdView.ActivityResumed();
	}

	/**
	 * Controls stay in their tables after this, so the next Init can attach them again; only the
	 * Destroy calls take them out.
	 */
	public static void ActivityDestroyed()
	{
		for (SGEditText OTextBox : FTextBoxes.values())
			OTextBox.ActivityDestroyed();
		for (SGWebView OWebView : FWebViews.values())
			OWebView.ActivityDestroyed();
		for (SGAdView OAdView : FAdViews.values())
			OAdView.ActivityDestroyed();
	}

	/**
	 * Activity.runOnUiThread runs the task at once on the UI thread and otherwise posts it to the
	 * UI looper. Tasks sent from the engine thread therefore run in call order, so a create runs
	 * before a Show sent after it.
	 */
	private static void RunOnUiThread(Runnable ATask)
	{
		FActivity.runOnUiThread(ATask);
	}

	// Text boxes

	public static void CreateTextBox(final int AID)
	{
		// The box enters the table only after Init has attached it. Later calls with this ID are
		// posted after this task, so they find it.
		RunOnUiThread(new Runnable() {
			public void run() {
				SGEditText OTextBox = new SGEditText(AID);
				OTextBox.Init(FActivity, FLayoutRoot);
				FTextBoxes.put(AID, OTextBox);
			}
		});
	}

	public static void DestroyTextBox(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				// AID must name a kept text box, since remove returns null for an unknown ID.
				FTextBoxes.remove(AID).Destroy();
			}
		});
	}

	public static void TextBoxShow(final int AID, final int AX, final int AY, final int AWidth, final int AHeight)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).Show(AX, AY, AWidth, AHeight);
			}
		});
	}

	public static void TextBoxHide(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).Hide();
			}
		});
	}

	public static void TextBoxEnter(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).Enter();
			}
		});
	}

	public static void TextBoxLeave(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).Leave();
			}
		});
	}

	public static void TextBoxSetText(final int AID, final String AText)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setText(AText);
			}
		});
	}

	/**
	 * Read on the caller's thread: SGEditText.getText is synchronized for that.
	 */
	public static String TextBoxGetText(int AID)
	{
		return FTextBoxes.get(AID).getText();
	}

	public static void TextBoxSetTextColor(final int AID, final int AColor)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setTextColor(AColor);
			}
		});
	}

	public static void TextBoxSetTextSize(final int AID, final int ASize)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setTextSize(ASize);
			}
		});
	}

	public static void TextBoxSetFontFace(final int AID, final String AFace)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setFontFace(AFace);
			}
		});
	}

	public static void TextBoxSetBold(final int AID, final boolean ABold)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setBold(ABold);
			}
		});
	}

	public static void TextBoxSetItalic(final int AID, final boolean AItalic)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setItalic(AItalic);
			}
		});
	}

	public static void TextBoxSetAlign(final int AID, final int AAlign)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setAlign(AAlign);
			}
		});
	}

	public static void TextBoxSetVerticalAlign(final int AID, final int AAlign)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setVerticalAlign(AAlign);
			}
		});
	}

	public static void TextBoxSetWrap(final int AID, final boolean AWrap)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FTextBoxes.get(AID).setWrap(AWrap);
			}
		});
	}

	// Web views

	public static void CreateWebView(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				SGWebView OWebView = new SGWebView(AID);
				OWebView.Init(FActivity, FLayoutRoot);
				FWebViews.put(AID, OWebView);
			}
		});
	}

	public static void DestroyWebView(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.remove(AID).Destroy();
			}
		});
	}

	public static void WebViewShow(final int AID, final int AX, final int AY, final int AWidth, final int AHeight)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).Show(AX, AY, AWidth, AHeight);
			}
		});
	}

	public static void WebViewHide(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).Hide();
			}
		});
	}

	public static void WebViewNavigateTo(final int AID, final String AUrl)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).NavigateTo(AUrl);
			}
		});
	}

	public static void WebViewLoadHtml(final int AID, final String AHtml)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).LoadHtml(AHtml);
			}
		});
	}

	public static void WebViewBack(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).Back();
			}
		});
	}

	public static void WebViewGetCookies(final int AID, final String ADomain)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).GetCookies(ADomain);
			}
		});
	}

	public static void WebViewSetCookie(final int AID, final String ACookie)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FWebViews.get(AID).SetCookie(ACookie);
			}
		});
	}

	public static void WebViewClearCookies()
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				// Static and takes no ID, so it needs no web view to have been created.
				SGWebView.ClearCookies();
			}
		});
	}

	// Ad views

	public static void CreateAdView(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				SGAdView OAdView = new SGAdView(AID);
				OAdView.Init(FActivity, FLayoutRoot);
				FAdViews.put(AID, OAdView);
			}
		});
	}

	public static void DestroyAdView(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.remove(AID).Destroy();
			}
		});
	}

	public static void AdViewShow(final int AID, final int AX, final int AY, final int AWidth, final int AHeight)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).Show(AX, AY, AWidth, AHeight);
			}
		});
	}

	public static void AdViewHide(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).Hide();
			}
		});
	}

	public static void AdViewConfigure(final int AID, final String AConfiguration)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).Configure(AConfiguration);
			}
		});
	}

	public static void AdViewEnableAds(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).EnableAds();
			}
		});
	}

	public static void AdViewDisableAds(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).DisableAds();
			}
		});
	}

	public static void AdViewUserActivity(final int AID)
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				FAdViews.get(AID).UserActivity();
			}
		});
	}

	// Camera and photo picker

	/**
	 * The photo is written to a new file in the activity's external files dir, whose name
	 * reaches SGJni.CameraCaptured.
	 */
	public static void ShowCamera()
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				// Each shot gets a file named by a fresh UUID, so repeated shots don't overwrite
				// one another.
				File OFile = new File(FActivity.getExternalFilesDir(null), SquareWordsActivity.CreateUUID() + ".jpg");
				FCameraFileName = OFile.getAbsolutePath();
				Intent OIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to this file rather than
				// returning it in the result intent, so the camera branch of onActivityResult
				// ignores data.
				OIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(OFile));
				FActivity.startActivityForResult(OIntent, CAMERA_REQUEST);
			}
		});
	}

	public static void ShowPhotoPicker()
	{
		RunOnUiThread(new Runnable() {
			public void run() {
				// ACTION_PICK on the external images collection returns the chosen image's content
				// URI as the result intent's data.
				Intent OIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				FActivity.startActivityForResult(OIntent, PHOTO_PICKER_REQUEST);
			}
		});
	}

	/**
	 * A cancelled camera or picker, or a picked image that can't be copied, hands the engine an
	 * empty name. Other request codes are not the engine's.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CAMERA_REQUEST)
			SGJni.CameraCaptured(resultCode == Activity.RESULT_OK ? FCameraFileName : "");
		else if (requestCode == PHOTO_PICKER_REQUEST)
		{
			String OFileName = "";
			// A null data intent counts as a cancel, so this branch always makes exactly one
			// PhotoPickerPhotoPicked call.
			if ((resultCode == Activity.RESULT_OK) && (data != null))
			{
				// The picked image is copied into the private dir under a new UUID name, so the
				// engine gets a plain file path rather than a content URI.
				File OFile = new File(SquareWordsActivity.GetPrivateDir(), SquareWordsActivity.CreateUUID() + ".jpg");
				try
				{
					InputStream OInput = FActivity.getContentResolver().openInputStream(data.getData());
					OutputStream OOutput = new FileOutputStream(OFile);
					byte[] OBuffer = new byte[8192];
					int OCount;
					// read returns -1 at end of stream and at most 8192 bytes per pass, so a
					// 20000-byte image needs at least three passes.
					while ((OCount = OInput.read(OBuffer)) > 0)
						OOutput.write(OBuffer, 0, OCount);
					OInput.close();
					OOutput.close();
					// The name is set only after both streams have closed without an exception. An
					// IOException anywhere in the copy leaves it empty, which the engine receives
					// as no photo.
					OFileName = OFile.getAbsolutePath();
				}
				catch (IOException E)
				{
				}
			}
			SGJni.PhotoPickerPhotoPicked(OFileName);
		}
	}
}
