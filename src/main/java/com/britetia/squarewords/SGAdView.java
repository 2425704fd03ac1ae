/*
 * Manages one banner-ad container for native code, which identifies it by the id given at
 * construction. Init takes the activity and root layout, adds a black RelativeLayout container and
 * reapplies any stored configuration. Configure builds the AdView from a configuration line. Show
 * and Hide place the container. EnableAds, DisableAds and the activity hooks pause or resume the
 * view, and UserActivity asks for a fresh ad once the refresh interval has passed. Ad loads run
 * through a Handler after 200 ms, and the listener reports results back through SGJni.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

class SGAdView
{
	/**
	 * Passed to each SGJni callback so native code can tell ad views apart.
	 */
	private int FID;
	
	private String FCurrentAdUnitID;
	private String FCurrentBannerType;
	
	private Activity FActivity;
	private AdView FAdView;
	/**
	 * Stays false until Configure has built a view; until then UserActivity never requests an ad.
	 */
	private boolean FCanRequest;
	private boolean FAdsEnabled;
	/**
	 * Tracks the pause state so pause() and resume() are not called twice in a row.
	 */
	private boolean FAdViewPaused;
	private boolean FVisibilityEnsured;
	private RelativeLayout FLayoutRoot;
	private RelativeLayout FControl;
	
	/**
	 * Milliseconds since the epoch of the last issued load. It starts at construction time, so the
	 * first refresh waits a full interval.
	 */
	private long FLastAdRequest;
	private Date FAdViewCreated;
	/**
	 * Compared directly with millisecond differences; Configure overwrites it with the fourth
	 * field as given, so "30000" means 30 s.
	 */
	private long FRefreshInterval;
	
	private int FX;
	private int FY;
	private int FWidth;
	private int FHeight;
	/**
	 * The wanted visibility, kept even without a container so that Init can apply it later.
	 */
	private int FVisibility;
	
	/**
	 * Kept so that Init can rebuild the same ad after the activity is recreated.
	 */
	private String FAdConfiguration;
	
	private AdListener FAdListener = new AdListener() {

	    public void onAdLoaded()
	    {
	    	SGJni.AdbViewShowingAd(FID);
	    	EnsureVisible();
	    }
	    	
	    public void onAdClosed()
	    {
	    }
	    	
	    public void onAdFailedToLoad(int errorCode)
	    {
       		// Every error code falls to the default branch and reports a failure.
       		switch (errorCode)
       		{
       		default:
               	SGJni.AdViewFailedToShowAd(FID);
       		}
	    }
	   
	    public void onAdLeftApplication()
	    {
	    }
	   
	    public void onAdOpened()
	    {
	    }
	};

	public SGAdView(int ID)
	{
		FCurrentAdUnitID = "";
		FCurrentBannerType = "";
		
		FCanRequest = false;
		FAdsEnabled = false;
		FAdViewPaused = false;
		FVisibilityEnsured = false;
		
		FLastAdRequest = (new Date()).getTime();
		FAdViewCreated = new Date();
		FRefreshInterval = 60 * 1000;
		
		FX = 0;
		FY = 0;
		FWidth = 0;
		FHeight = 0;
		FVisibility = View.GONE;
		
		FAdConfiguration = "";
		FID = ID;
	}
	
	public void Destroy()
	{
		if (FAdView != null)
		{
			// The listener is detached before destroy so that no callback arrives for a view that
			// has been removed.
			FAdView.setAdListener(null);
			FAdView.destroy();
			FControl.removeView(FAdView);
			FAdView = null;
		}
		FLayoutRoot.removeView(FControl);
		
		SGJni.AdViewDestroyed(FID);
	}
	
	/**
	 * Drops views and activity references but keeps the configuration, position and visibility, so
	 * a later Init rebuilds the same ad.
	 */
	public void ActivityDestroyed()
	{
		if (FAdView != null)
		{
			FAdView.setAdListener(null);
			FAdView.destroy();
			FControl.removeView(FAdView);
			FAdView = null;
		}
		FLayoutRoot.removeView(FControl);
		
		FControl = null;
		FActivity = null;
		FLayoutRoot = null;
	}
	
	public static void InitializeAdServices(Activity AActivity)
	{
	}
	
	public void Init(Activity AActivity, RelativeLayout ALayout)
	{
		// Initialize
		FActivity = AActivity;
		FLayoutRoot = ALayout;
		
		// Prepare layout
		FControl = new RelativeLayout(FActivity);
		FControl.setBackgroundColor(Color.argb(255, 0, 0, 0));
		FControl.setVisibility(FVisibility);
		FVisibilityEnsured = false;
		FLayoutRoot.addView(FControl);
		if (FVisibility == View.VISIBLE)
			Show();
		
		// Clearing these makes Configure treat the stored configuration as new and build a fresh
		// AdView.
		FCurrentAdUnitID = "";
		FCurrentBannerType = "";
		
		// Configure if available
		Configure(FAdConfiguration);
	}
	
	// Toggles the container's visibility once so a freshly loaded ad gets drawn
	private void EnsureVisible()
	{
		if ((FVisibility == View.VISIBLE) && !FVisibilityEnsured)
		{
			FControl.setVisibility(View.GONE);
			FControl.setVisibility(View.VISIBLE);
			FVisibilityEnsured = true;
		}
	}
	
	/**
	 * Resumes a paused view; an ad is requested only when switching from disabled to enabled, so
	 * repeated calls do not request again.
	 */
	public void EnableAds()
	{
		if (FAdView != null)
		{
			if (FAdViewPaused)
			{
				FAdViewPaused = false;
				FAdView.resume();
				// Resetting this makes the next loaded ad repeat the visibility toggle.
				FVisibilityEnsured = false;
			}
		}	
		
		if (!FAdsEnabled)
		{
			FAdsEnabled = true;
			RequestAd();
		}
	}
	
	public void DisableAds()
	{
		if (FAdView != null)
		{
			if (!FAdViewPaused)
			{
				FAdViewPaused = true;
				FAdView.pause();
			}
		}	

		FAdsEnabled = false;
	}
	
	public void UserActivity()
	{
		// Uses a strict comparison: with a 60000 ms interval and the last request at t=0, activity
		// at t=61000 requests an ad, but activity at t=60000 does not.
		if (FCanRequest && ((new Date()).getTime() - FLastAdRequest > FRefreshInterval))
		{
			RequestAd();
		}
	}
	
	public void ActivityPaused()
	{
		if (FAdView != null)
		{
			if (!FAdViewPaused)
			{
				FAdViewPaused = true;
				FAdView.pause();
			}
		}	
	}
	
	public void ActivityResumed()
	{
		if (FAdView != null)
		{
			// Ads that are disabled stay paused when the activity resumes.
			if (FAdViewPaused && FAdsEnabled)
			{
				FAdViewPaused = false;
				FAdView.resume();
			}
		}	
	}
	
	private void RequestAd()
	{
		// The no-argument Handler binds to the calling thread's Looper, so RequestAd must run on a
		// thread that has one.
		Handler OHandler = new Handler()
		{
            public void handleMessage(Message msg) 
            {
        		// Checked again at delivery, because within the 200 ms the view may have been
        		// destroyed or ads disabled.
        		if ((FAdView != null) && (FAdsEnabled))
        		{
        			FLastAdRequest = (new Date()).getTime();
        			AdRequest ORequest = new AdRequest.Builder().build();
        			FAdView.loadAd(ORequest);
        		}
            	super.handleMessage(msg);
            }
		};
		
		OHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * Reads only the first line, trimmed and split on commas into provider id, ad unit, banner
	 * type and refresh interval, for example "1,unitA,BANNER,60000". An empty string changes
	 * nothing. Otherwise Init must already have set the activity and container.
	 */
	public void Configure(String AAdConfiguration)
	{
		FAdConfiguration = AAdConfiguration;
		if (FAdConfiguration.length() != 0)
		{
			String[] OConfigs = FAdConfiguration.split("\n");
			String [] OConfig = OConfigs[0].trim().split(",");

			int OProviderID = Integer.parseInt(OConfig[0]);
			String OAdUnitID = OConfig[1];
			String OBannerType = OConfig[2];
			FRefreshInterval = Integer.parseInt(OConfig[3]);
			
			// A new view is built only when the unit or type changes or no view exists; otherwise
			// only the interval is updated.
			if (!FCurrentAdUnitID.equals(OAdUnitID) || !FCurrentBannerType.equals(OBannerType) || (FAdView == null))
			{
				if (FAdView != null)
				{
					FAdView.setAdListener(null);
					FControl.removeView(FAdView);
					FAdView.destroy();
				}
				
				FAdView = new AdView(FActivity);
				FAdView.setAdUnitId(OAdUnitID);
				// A type that matches none of these names leaves the ad size unset.
				if (OBannerType.equals("BANNER"))
					FAdView.setAdSize(AdSize.BANNER);
				else
				if (OBannerType.equals("LEADERBOARD"))
					FAdView.setAdSize(AdSize.LEADERBOARD);
				else
				if (OBannerType.equals("MEDIUM_RECTANGLE"))
					FAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				else
				if (OBannerType.equals("SMART_BANNER"))
					FAdView.setAdSize(AdSize.SMART_BANNER);
				else
				if (OBannerType.equals("WIDE_SKYSCRAPER"))
					FAdView.setAdSize(AdSize.WIDE_SKYSCRAPER);
				
			    FAdView.setAdListener(FAdListener);
				RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				FControl.addView(FAdView, OLayoutParams);
				FCurrentAdUnitID = OAdUnitID;
				FCurrentBannerType = OBannerType;
				FVisibilityEnsured = false;
				FAdViewPaused = false;
				// The load is delayed, so setting FCanRequest afterwards still happens before the
				// Handler runs.
				RequestAd();
				FCanRequest = true;
			}
		}
	}
	
	/**
	 * Both branches apply size and position; only a container that is not yet visible also gets
	 * FVisibility applied.
	 */
	private void Show()
	{
		if (FControl.getVisibility() != View.VISIBLE)
		{
			RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(FWidth, FHeight);
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
			FControl.setVisibility(FVisibility);
		}
		else
		{
			RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(FWidth, FHeight);
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
		}
	}
	
	public void Show(int AX, int AY, int AWidth, int AHeight)
	{
		// A change in size destroys the current view, while a move alone keeps it: (0,0,320,50) to
		// (0,100,320,50) keeps it.
		if (((FWidth != AWidth) || (FHeight != AHeight)) && FAdView != null)
		{
			FAdView.setAdListener(null);
			FControl.removeView(FAdView);
			FAdView.destroy();
			FAdView = null;
		}
		
		FX = AX;
		FY = AY;
		FWidth = AWidth;
		FHeight = AHeight;
		FVisibility = View.VISIBLE;
		
		Show();
	}
	
	public void Hide()
	{
		FVisibility = View.GONE;
		FControl.setVisibility(FVisibility);
	}
}
