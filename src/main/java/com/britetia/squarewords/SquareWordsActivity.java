/*
 * Hosts the game's activity: the first creation in a process gathers device facts (a hashed device
 * id, screen size in pixels and inches, OS version numbers, a density bucket and the app version)
 * and hands them to SGJni.Init. Every creation then builds a RelativeLayout holding an SGRootView
 * under a splash logo and caption. When GLReady is called, the splash is removed and push
 * registration starts. Registration uses an id cached in shared preferences, or registers in a
 * background task with up to 25 attempts. Lifecycle callbacks forward start, resume, pause, stop
 * and destroy to SGJni and ControlInterface, and the static FRunning flag keeps the resume and
 * suspend notifications paired.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SquareWordsActivity extends Activity
{
	public final static String EXTRA_MESSAGE = "message";
	
	/**
	 * Holds the first activity instance created in the process; it is assigned only inside the
	 * one-time setup in onCreate.
	 */
	private static Context		FContext;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public final static String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	static final String TAG = "SquareWordsActivity";
	private static NotificationManager	FNotificationManager;
	private static SGRootView				FRootView;
	/**
	 * True from the SGJni.OnResumed call in onResume until the next onPause, onStop or onDestroy
	 * clears it, so SGJni never gets two resumes or two suspends in a row.
	 */
	private static boolean					FRunning = false;
	/**
	 * Counts failed background registrations since the last RegisterForPush that found no cached
	 * id; reset there and checked against 25 in onPostExecute.
	 */
	private static int							FRegistrationAttempts = 0;
	private static RelativeLayout				FLayoutRoot;
	/**
	 * Static, so the device setup in onCreate runs only for the first activity created in the
	 * process and later instances skip it.
	 */
	private static boolean					FInitialized = false;
	/**
	 * Screen diagonal in inches, rounded to one decimal during setup; 5.0 or more enables
	 * sensor-driven rotation.
	 */
	private static double					FScreenInches = 3.0;
	private ImageView									FSplashLogo;
	private TextView									FSplashText;

	/**
	 * Path of the app's internal files directory; null until the first onCreate runs.
	 */
	private static String						FPrivateDir;

	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	/**
	 * Last push registration id, either read from preferences or returned by gcm.register.
	 */
	String regid;
	
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static void SetBadge(final int ACount)
	{
	}

	public static String CreateUUID()
	{
		return UUID.randomUUID().toString();
	}

	public static long GetUtcTime()
	{
		Calendar ONow = Calendar.getInstance();
		return ONow.getTimeInMillis();
	}
	
	/**
	 * Shifts the current epoch milliseconds by the default zone's offset at this instant, daylight
	 * saving included; at UTC+2 this adds 7,200,000 ms, so formatting the result as UTC shows
	 * local wall-clock time.
	 */
	public static long GetLocalTime()
	{
		Calendar ONow = Calendar.getInstance();
		TimeZone OTimeZone = ONow.getTimeZone();
		long OOffset = OTimeZone.getOffset(ONow.getTimeInMillis());
		return ONow.getTimeInMillis() + OOffset;
	}
	
	/**
	 * Applies the same shift as GetLocalTime to a given instant, using the offset in force at that
	 * instant.
	 */
	public static long ConvertToLocalTime(long AMillisecondsSinceEpoch)
	{
		Calendar OTime = Calendar.getInstance();
		TimeZone OTimeZone = OTime.getTimeZone();
		long OOffset = OTimeZone.getOffset(AMillisecondsSinceEpoch);
		return AMillisecondsSinceEpoch + OOffset;
	}
	
	public static long ConvertToUtcTime(long AMillisecondsSinceEpoch)
	{
		Calendar OTime = Calendar.getInstance();
		TimeZone OTimeZone = OTime.getTimeZone();
		// The offset is looked up at the input minus the raw offset, which estimates the true UTC
		// instant. With a one-hour raw offset and summer time active, a local 14:00 finds an
		// offset of 7,200,000 ms and returns 12:00 UTC.
		long OOffset = OTimeZone.getOffset(AMillisecondsSinceEpoch - OTimeZone.getRawOffset());
		return AMillisecondsSinceEpoch - OOffset;
	}
	
	public static String GetPrivateDir()
	{
		return FPrivateDir;
	}
	
	public static String GetCurrentCulture()
	{
		// Turns the default locale's underscore form into a hyphenated tag, so en_US becomes
		// en-US.
		return Locale.getDefault().toString().replace("_", "-");
	}
			
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle ASavedInstanceState)
	{
		super.onCreate(ASavedInstanceState);
		// Captured before the flag is set, so the ad-service setup near the end also runs only on
		// the first creation.
		final boolean OWasInitialized = FInitialized;
		if (!FInitialized)
		{
			FInitialized = true;
			FPrivateDir = getFilesDir().toString();
			FNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			FContext = this;
			String OOSName = "Android";
			String ODeviceID = "";
			String ODeviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
			int OMajor = 0;
			int OMinor = 0;
			int ORevision = 0;
			// Each id source is tried only if the previous ones left the id empty or the literal
			// text null, which is what the string concatenation yields when a call returns null.
			if ((ODeviceID.length() == 0) || (ODeviceID.equals("null")))
			{
				try
				{
					final TelephonyManager OTelephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
					// Any exception here is swallowed, so the next source is tried instead.
					ODeviceID = "" + OTelephonyManager.getDeviceId();
				}
				catch (Exception E)
				{
				}
			}
			if ((ODeviceID.length() == 0) || (ODeviceID.equals("null")))
			{
				try
				{
					ODeviceID = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				catch (Exception E)
				{
				}
			}
			if ((ODeviceID.length() == 0) || (ODeviceID.equals("null")))
			{
				try
				{
					// Reads the ro.serialno system property by reflection on
					// SystemProperties.get(key, default), with an empty default.
					final Class<?> OClass = Class.forName("android.os.SystemProperties");
					final Method OMethod = OClass.getMethod("get", String.class, String.class); 
					ODeviceID = "" + OMethod.invoke(OClass, "ro.serialno", "");
				}
				catch (Exception E)
				{
				}
			}
			
			// Last resort: a random id, which differs each time this setup runs.
			if ((ODeviceID.length() == 0) || (ODeviceID.equals("null")))
				ODeviceID = UUID.randomUUID().toString();
			try
			{
				final MessageDigest ODigest = MessageDigest.getInstance("SHA-256");
				ODigest.reset();
				// Ids of five characters or fewer pass through unhashed; longer ones become the
				// Base64 of their SHA-256 digest, 44 characters without line breaks.
				if (ODeviceID.length() > 5)
				{
					final byte[] OHashed = ODigest.digest(ODeviceID.getBytes());
					ODeviceID = Base64.encodeToString(OHashed, Base64.NO_WRAP);
				}
			}
			catch (Exception E)
			{
			}
			
			int OWidth;
			int OHeight;
			// getRealSize reports the full display; older releases fall back to the deprecated
			// getWidth and getHeight.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
			    Display display = getWindowManager().getDefaultDisplay();
			    Point size = new Point();
			    display.getRealSize(size);
			    OWidth = size.x;
			    OHeight = size.y;
			}
			else
			{
				final Display ODisplay = getWindowManager().getDefaultDisplay(); 
				OWidth = ODisplay.getWidth();
				OHeight = ODisplay.getHeight();
			}
			
			// Swapped so OWidth is always the shorter side whatever the current orientation;
			// 1920x1080 becomes 1080x1920.
			if (OWidth > OHeight)
			{
				int OTemp = OWidth;
				OWidth = OHeight;
				OHeight = OTemp;
			}

			final String OVersion = android.os.Build.VERSION.RELEASE;
			// A release such as 4.4.2 yields 4, 4 and 2; missing or non-numeric parts stay 0.
			final String[] OVersionItems = OVersion.split("\\.");
			try
			{
				OMajor = Integer.parseInt(OVersionItems[0]);
			}
			catch (Exception E)
			{
			}
			if (OVersionItems.length > 1)
				try
				{
					OMinor = Integer.parseInt(OVersionItems[1]);
				}
				catch (Exception E)
				{
				}
			if (OVersionItems.length > 2)
				try
				{
					ORevision = Integer.parseInt(OVersionItems[2]);
				}
				catch (Exception E)
				{
				}
			
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Diagonal from pixels over dots-per-inch on each axis: 1080/440 and 1920/440 give
			// about 2.45 and 4.36 inches, and the square root of their squared sum, about 5.007,
			// rounds to 5.0.
			final double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			final double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			FScreenInches = (double)Math.round(Math.sqrt(x + y) * 10) / 10;
			// Exact float comparisons map the density scale to a bucket name; any other scale,
			// such as 2.625, keeps hdpi.
			String ODensityName = "hdpi";
			if (dm.density == 0.75)
				ODensityName = "ldpi";
			if (dm.density == 1)
				ODensityName = "mdpi";
			if (dm.density == 1.5)
				ODensityName = "hdpi";
			if (dm.density == 2)
				ODensityName = "xhdpi";
			if (dm.density == 3)
				ODensityName = "xxhdpi";
			if (dm.density == 4)
				ODensityName = "xxxhdpi";
			try
			{
				// The last argument is the inverse of the density scale, 0.5 at a scale of 2.0. An
				// exception from either call skips the rest of this block silently.
				SGJni.Init(OOSName, ODeviceID, ODeviceName, android.os.Build.BRAND + " " + android.os.Build.MODEL, OWidth, OHeight,
						(float)FScreenInches, OMajor, OMinor, ORevision, ODensityName, getPackageManager().getPackageInfo(getPackageName(), 0).versionName, 1 / dm.density);
				SGJni.SetAppName(getPackageManager().getPackageInfo("com.britetia.squarewords", 0).applicationInfo.sourceDir);
			}
			catch (Exception E)
			{
			}
		}
		// Runs on every creation: a data Uri on the launching intent is forwarded to SGJni as
		// text.
		final Uri OLaunchUri = getIntent().getData();
		if (OLaunchUri != null)
			SGJni.LaunchUri("" + OLaunchUri);
		final ConnectivityManager OConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo OActiveNetworkInfo = OConnectivityManager.getActiveNetworkInfo();
		// Reports connectivity only as it stands at creation; true needs an active network that is
		// connected.
		SGJni.SetNetworkAvailable((OActiveNetworkInfo != null) && OActiveNetworkInfo.isConnected());
		// Devices of 5.0 inches or more follow the sensor; smaller ones are locked to portrait.
		if (FScreenInches >= 5.0)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The layout and root view are rebuilt on each onCreate and replace the static references
		// to the previous instance's views.
		FLayoutRoot = new RelativeLayout(getApplication());
		FRootView = new SGRootView(getApplication(), this);
		// Grey shows behind the splash until GLReady makes the background transparent.
		FRootView.setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
		this.setContentView(FLayoutRoot);
		FLayoutRoot.addView(FRootView);
		FSplashLogo = new ImageView(this);
		FSplashLogo.setImageResource(R.drawable.splash_480x800);
		final RelativeLayout.LayoutParams OSplashLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		OSplashLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		OSplashLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		FLayoutRoot.addView(FSplashLogo, OSplashLayout);
		FSplashText = new TextView(this);
		FSplashText.setTextSize(14.0f);
		FSplashText.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		FSplashText.setText("\u00a92014 Example Studio & Sample Games");
		final Typeface OTypeface = SGEditText.GetTypeface(this, "Roboto");
		FSplashText.setTypeface(OTypeface);
		final RelativeLayout.LayoutParams OCopyrightLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		OCopyrightLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		OCopyrightLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		OCopyrightLayout.setMargins(0, 0, 0, -2);
		FLayoutRoot.addView(FSplashText, OCopyrightLayout);
		if (!OWasInitialized && AdsEnabled())
			SGAdView.InitializeAdServices(this);
		FLayoutRoot.setFocusable(true);
		FLayoutRoot.setFocusableInTouchMode(true);
		// The context field is set only after this, and RegisterForPush needs it through
		// getAppVersion, so push registration must not start before onCreate returns.
		ControlInterface.Init(this, FLayoutRoot, FRootView);
        context = getApplicationContext();
	}
	
	/**
	 * Starts push registration and drops the splash views so the rendered root view shows through.
	 */
	public void GLReady()
	{
        RegisterForPush();
		FRootView.setBackgroundColor(Color.TRANSPARENT); // Clears the splash background colour
		FLayoutRoot.removeView(FSplashLogo);
		FLayoutRoot.removeView(FSplashText);
		FSplashLogo = null;
		FSplashText = null;
	}

	private boolean AdsEnabled()
	{
		// Reads the AdsEnabled flag from the same preferences file as the push data; it is true
		// when unset.
		SharedPreferences prefs = getGcmPreferences(this);
		return prefs.getBoolean("AdsEnabled", true);
	}
	
	public void RegisterForPush()
	{
		// When Play services are unavailable, checkPlayServices shows a dialog or finishes the
		// activity, and no registration happens.
		if (checkPlayServices()) 
		{
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);
            // An empty id means none was stored or it was saved under another app version; a
            // stored id goes straight to SGJni.
            if (regid.isEmpty())
            {
            	FRegistrationAttempts = 0;
                registerInBackground();
            }
            else
            	SGJni.RegisterPushToken("com.britetia.SquareWords", regid);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	// Back is consumed when SGJni reports it handled it; otherwise default key handling
	    	// applies.
	    	if (SGJni.OnBackButtonPressed())
	    		return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration ANewConfig)
	{
		super.onConfigurationChanged(ANewConfig);
	}

	public void Test()
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go only to ControlInterface, including those from the Play services error
        // dialog.
        ControlInterface.onActivityResult(requestCode, resultCode, data);
    }	

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// OnLoaded is sent only while FRunning is false, that is, not between a resume and the
		// following pause.
		if (!FRunning)
			SGJni.OnLoaded();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ControlInterface.ActivityResumed();
		FRootView.onResume();
		// OnResumed fires once per run and is paired with the OnSuspending in onPause.
		if (!FRunning)
		{
			SGJni.OnResumed();
			FRunning = true;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		ControlInterface.ActivityPaused();
		if (FRunning)
		{
			FRunning = false;
			SGJni.OnSuspending();
			FRootView.onPause();
		}
	}
	
	@Override
	protected void onStop()
	{
		// Removes every notification this app has posted whenever the activity stops.
		FNotificationManager.cancelAll();
		super.onStop();
		// onPause normally clears FRunning first, so OnClosing is sent here only when the flag is
		// still set.
		if (FRunning)
		{
			SGJni.OnClosing();
			FRunning = false;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		ControlInterface.ActivityDestroyed();
		super.onDestroy();
		if (FRunning)
		{
			SGJni.OnClosing();
			FRunning = false;
		}
	}
	
	private boolean checkPlayServices()
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            // The dialog uses request code 9000, so its result reaches onActivityResult.
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            // For an unrecoverable error the activity closes.
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	private void storeRegistrationId(Context context, String regId)
	{
	    // Stores the id together with the current versionCode, so getRegistrationId can discard it
	    // after an app update.
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}

	private String getRegistrationId(Context context)
	{
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (!registrationId.isEmpty())
	    {
		    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		    int currentVersion = getAppVersion(context);
		    // An id saved under a different versionCode is blanked, which forces a fresh
		    // registration.
		    if (registeredVersion != currentVersion)
		    	registrationId = "";
	    }
	    return registrationId;
	}
	
	private void registerInBackground()
	{
	    // The network call runs off the main thread; onPostExecute runs on the main thread and
	    // decides whether to retry.
	    new AsyncTask<Void, Void, String>()
	    {
	        @Override
	        protected String doInBackground(Void... params)
	        {
	            String msg = "";
	            try
	            {
	                if (gcm == null)
	                    gcm = GoogleCloudMessaging.getInstance(context);
	                regid = gcm.register(SENDER_ID);
	                msg = "Device registered, registration ID=" + regid;
	                // On success the token goes to SGJni and is then cached, so later
	                // RegisterForPush calls resend it without the network.
	                SGJni.RegisterPushToken("com.britetia.SquareWords", regid);
	                storeRegistrationId(context, regid);
	            } 
	            catch (IOException ex)
	            {
	                // onPostExecute checks for this prefix; the 500 ms sleep spaces retries apart.
	                msg = "Error :" + ex.getMessage();
	                try
	                {
	                	Thread.sleep(500);
	                } 
	                catch (Exception TE)
	                {
	                }
	            }
	            return msg;
	        }

	        @Override
	        protected void onPostExecute(String msg)
	        {
	        	if (msg.startsWith("Error :"))
	        	{
	        		// Each failure starts another attempt until the count reaches 25, so at most
	        		// 25 attempts run in all.
	        		++FRegistrationAttempts;
	        		if (FRegistrationAttempts < 25)
	        			registerInBackground();
	        	}
	        }
	    }.execute(null, null, null);
	}
	
	private static int getAppVersion(Context context)
	{
	    try
	    {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // Wrapped as an unchecked exception, so the failure propagates to callers such as
	        // getRegistrationId and storeRegistrationId.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private SharedPreferences getGcmPreferences(Context context)
	{
	    // Opens this activity's private preferences file, named SquareWordsActivity; the context
	    // parameter does not choose the file.
	    return getSharedPreferences(SquareWordsActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
