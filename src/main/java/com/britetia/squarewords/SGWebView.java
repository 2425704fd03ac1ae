/*
 * Hosts an Android WebView for native code, which creates it by ID, places it with Show, loads
 * URLs or HTML and reads or writes cookies. The last finished page or the last HTML loaded is
 * remembered, so Init can reload it after the activity is recreated. Navigation requests pass
 * through a WebViewClient that can send special schemes to outside apps or let native code refuse
 * a URL, and finished loads are reported once per distinct URL. Init must run before the other
 * instance methods, since they use FControl directly.
 */
package com.britetia.squarewords;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

class SGWebView {
	private int FID;
	private Activity FActivity;
	private RelativeLayout FLayoutRoot;
	private View FView;
	private WebView FControl;
	private boolean FShowCloseButton = false;
	private int FX = 0;
	private int FY = 0;
	private int FWidth = 0;
	private int FHeight = 0;
	private int FVisibility = View.GONE;
	private ImageView FCloseImage;
	private Button FButton;
	/**
	 * Set by onPageFinished and cleared by LoadHtml. Init reloads it in preference to
	 * FShowingHtml.
	 */
	private String FShowingPage;
	private String FShowingHtml;

	public SGWebView(int ID) {
		FID = ID;
	}
	
	/**
	 * Unlike ActivityDestroyed, this notifies native code, so it marks the end of the view's life,
	 * not only of its control.
	 */
	public void Destroy() {
		FControl.setWebViewClient(null);
		FLayoutRoot.removeView(FControl);
		FControl.destroy();
		SGJni.WebViewDestroyed(FID);
	}
	
	public void ActivityDestroyed() {
		FControl.setWebViewClient(null);
		FLayoutRoot.removeView(FControl);
		FControl.destroy();
		FControl = null;
		FActivity = null;
		FLayoutRoot = null;
	}

	public void ActivityPaused() {
	}
	
	public void ActivityResumed() {
	}
	
	public void Init(Activity activity, RelativeLayout layoutRoot) {
		FActivity = activity;
		FLayoutRoot = layoutRoot;
		FControl = new WebView(FActivity);
		FLayoutRoot.addView(FControl);
		
		FView = new View(FActivity);

		FControl.getSettings().setJavaScriptEnabled(true);
		FControl.getSettings().setSavePassword(false);
		FControl.getSettings().setAllowFileAccess(true);
		FControl.getSettings().setPluginState(WebSettings.PluginState.ON);
		FControl.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		FControl.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		FControl.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		FControl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// Visibility is set before Show, so Show takes its first-display branch when the saved
		// state is visible.
		FControl.setVisibility(FVisibility);

		FControl.setWebViewClient(FWebViewClient);
		
		if (FVisibility == View.VISIBLE)
			Show();
		
		if (FShowingPage != null)
			FControl.loadUrl(FShowingPage);
		else if (FShowingHtml != null)
			FControl.loadData(FShowingHtml, "text/html", null);
	}
	
	/**
	 * Both branches build new layout params with a fixed width and height. The web view never
	 * sizes itself to its content.
	 */
	private void Show() {
		if (FControl.getVisibility() != View.VISIBLE) {
			RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(FWidth, FHeight);
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
			FControl.setVisibility(FVisibility);
		}
		else {
			RelativeLayout.LayoutParams OLayoutParams = new RelativeLayout.LayoutParams(FWidth, FHeight);
			OLayoutParams.leftMargin = FX;
			OLayoutParams.topMargin = FY;
			FControl.setMinimumWidth(FWidth);
			FControl.setMinimumHeight(FHeight);
			FControl.setLayoutParams(OLayoutParams);
		}
	}
	
	public void Show(int X, int Y, int Width, int Height) {
		FX = X;
		FY = Y;
		FWidth = Width;
		FHeight = Height;
		FVisibility = View.VISIBLE;
		Show();
	}
	
	public void Hide() {
		FVisibility = View.GONE;
		FControl.setVisibility(FVisibility);
	}
    
	private WebViewClient FWebViewClient = new WebViewClient() {
		// Shared by both callbacks to suppress the page-finished report for a refused URL and to
		// drop repeat reports for the same URL.
		private boolean FSkipNextPageFinished = false;
		private String FLastPageFinished = "";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean OHandled = true;
			// A scheme with an "ext" prefix opens in an outside app after the first three
			// characters are dropped. For example, an exthttps address opens as https. The view
			// does not load it.
			if (url.startsWith("exthttp")) {
				FActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(3))));//exthttp -> http
			}
			else if (url.startsWith("youtube://")) {
				// Takes everything after the ten-character scheme prefix as a video ID and opens a
				// watch page for it in an outside app.
				FActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url.substring(10))));
			}
			else {
				FLastPageFinished = "";
				// Native code decides. If it refuses, true is returned so the view does not load
				// the URL, and the URL is recorded so a page-finished report for it is dropped.
				boolean OAllow = SGJni.WebViewWillNavigateTo(FID, url);
				if (!OAllow)
					FLastPageFinished = url;
				FSkipNextPageFinished = !OAllow;
				OHandled = !OAllow;
			}
			return OHandled;
		}
		
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	// Skips exactly one page-finished event after a refusal. After that, a report is
	    	// dropped only when its URL equals the last one reported.
	    	if (FSkipNextPageFinished)
	    		FSkipNextPageFinished = false;
    		else if (!FLastPageFinished.equals(url)) {
    			FLastPageFinished = url;
    			// Saving the finished URL here is what lets Init reload it after the activity is
    			// recreated.
    			FShowingPage = url;
    			SGJni.WebViewDidNavigateTo(FID, url);
    		}
	    }
	};

	public void NavigateTo(String url) {
		// FShowingPage is not set here. It changes only when the page finishes, through
		// onPageFinished.
		FShowingHtml = null;
		FControl.loadUrl(url);
	}
	
	public void LoadHtml(String html) {
		FShowingHtml = html;
		FShowingPage = null;
		FControl.loadData(html, "text/html", null);
	}

    /**
     * Uses the process-wide cookie manager, so it clears cookies for every web view, not just one
     * instance.
     */
    public static void ClearCookies() {
    	CookieManager OManager = CookieManager.getInstance();
    	OManager.removeAllCookie();
    }
    
	public void GetCookies(String domain) {
    	CookieManager OManager = CookieManager.getInstance();
    	String OCookies = OManager.getCookie(domain);
    	// A domain with no cookies gives null, which is replaced by an empty string so native code
    	// always gets a string.
    	if (OCookies == null)
    		OCookies = "";
    	SGJni.WebViewGotCookies(FID, OCookies);
    }
	
	public void SetCookie(String cookie) {
    	// Expects at least eight tab-separated fields in this order: name, value, domain, flag,
    	// path, http-only, expiry and secure. Only name, value, domain, path, expiry and secure
    	// shape the cookie.
    	String[] OCookie = cookie.split("\t");
    	String OName = OCookie[0];
    	String OValue = OCookie[1];
    	String ODomain = OCookie[2];
    	String OFlag = OCookie[3];
    	String OPath = OCookie[4];
    	String OHttpOnly = OCookie[5];
    	// The numeric expiry field is turned into a Date with fixed integer arithmetic. A
    	// non-numeric field makes parseLong throw NumberFormatException.
    	Date OExpires = new Date(Long.parseLong(OCookie[6]) / 10000 - 62135596800000L);
    	String OSecure = OCookie[7];
    	
    	String OCookieBuilder = OName + "=" + OValue;
    	// An expiry that is not in the future is left out, so the cookie is stored as a session
    	// cookie, not as already expired.
    	if (OExpires.after(new Date())) {
    		// Writes the expiry in GMT with US English day and month names, using the pattern
    		// given to SimpleDateFormat. For example, name "a", value "b", path "/" and secure
    		// "true" build a=b;expires=…;path=/;secure.
    		SimpleDateFormat OFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    		OFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
    		OCookieBuilder += ";expires=" + OFormat.format(OExpires);
    	}
    	if (!OPath.equals(""))
    		OCookieBuilder += ";path=" + OPath;
    	if ("true".equals(OSecure))
    		OCookieBuilder += ";secure";
    	
    	CookieManager OManager = CookieManager.getInstance();
    	OManager.setCookie(ODomain, OCookieBuilder);
    }

	/**
	 * Goes back one step in the web view's history, and the page-finished report for that page
	 * goes to native code as usual.
	 */
	public void Back() {
		FControl.goBack();
	}
}
