/*
 * Declares the bridge between the Java front end and the native library "game". Java calls into it
 * for app setup, GL setup and drawing, touch input and lifecycle events. The views and service
 * wrappers report their events back through it, naming the instance by integer ID. Every method
 * here is native, so its behaviour lives in that library, and this class only fixes the names and
 * signatures that must match its exports.
 */
package com.britetia.squarewords;

public class SGJni {
	static {
		// Runs the first time this class is used, so the library is loaded before any native call.
		// If the library is missing, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("game");
	}
	
	public static native void SetAppName (
		String AppName
		);
	public static native void Init (
		String OSName,
		String DeviceID,
		String DeviceName,
		String DeviceModel,
		int DeviceWidth,
		int DeviceHeight,
		float DeviceInches,
		int SystemMajorVersion,
		int SystemMinorVersion,
		int SystemRevision,
		String DensityName,
		String AppVersion,
		float InverseDensity
		);
	public static native void InitGL(
		int surfaceWidth, 
		int surfaceHeight,
		boolean newContext
	);
	public static native boolean OnBackButtonPressed();
	public static native void OnLoaded();
	public static native void OnSuspending();
	public static native void OnResumed();
	public static native void OnClosing();
	/**
	 * SGRootView treats a true result as a completed frame and uses the first one to signal that
	 * GL is ready.
	 */
	public static native boolean Draw();
	public static native void TouchDown(int AID, int AX, int AY);
	public static native void TouchUp(int AID, int AX, int AY);
	public static native void TouchMove(int AID, int AX, int AY);
	public static native void TouchCancel(int AID, int AX, int AY);
	public static native void LaunchUri(String AUri);
	public static native void AdViewDestroyed(int AID);
	public static native void AdViewFailedToShowAd(int AID);
	public static native void AdbViewShowingAd(int AID);
	public static native void WebViewDestroyed(int AID);
	public static native boolean WebViewWillNavigateTo(int AID, String AUrl);
	public static native void WebViewDidNavigateTo(int AID, String AUrl);
	public static native void WebViewUserClosed(int AID);
	public static native void WebViewGotCookies(int AID, String ACookies);
	/**
	 * The TextBox callbacks come from SGEditText and carry the same ID that box was built with.
	 */
	public static native void TextBoxTextChanged(int AID, String AText);
	/**
	 * AHeight is the measured pixel height the box's text needs, sent only when it differs from
	 * the current height.
	 */
	public static native void TextBoxHeightRequirementsChanged(int AID, int AHeight);
	public static native void TextBoxGotFocus(int AID);
	public static native void TextBoxLostFocus(int AID);
	public static native void TextBoxEnterPressed(int AID);
	public static native void TextBoxDestroyed(int AID);
	public static native void InAppPurchaseClientProductBought(String AProductID, String AReceipt);
	public static native void InAppPurchaseClientProductRestored(String AProductID, String AReceipt);
	public static native void InAppPurchaseClientProductNotBought(String AProductID);

	public static native void RegisterPushToken(String AServiceName, String AToken);
	
	public static native void CameraCaptured(String AFileName);
	public static native void PhotoPickerPhotoPicked(String AFileName);
	
	public static native void SetNetworkAvailable(boolean AValue);
}
