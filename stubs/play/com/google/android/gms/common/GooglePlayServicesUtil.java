package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services on the device, which is not rebuilt: the services count as
 * present when their package is installed.
 */
public class GooglePlayServicesUtil
{
	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context AContext)
	{
		try
		{
			// Only installation is checked, so this never returns SERVICE_VERSION_UPDATE_REQUIRED
			// or SERVICE_DISABLED, which Play services report for an outdated or disabled package.
			AContext.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException E)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int AErrorCode)
	{
		return (AErrorCode == ConnectionResult.SERVICE_MISSING) || (AErrorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
				|| (AErrorCode == ConnectionResult.SERVICE_DISABLED);
	}

	public static Dialog getErrorDialog(int AErrorCode, Activity AActivity, int ARequestCode)
	{
		String OMessage = "Google Play services are disabled.";
		if (AErrorCode == ConnectionResult.SERVICE_MISSING)
			OMessage = "Google Play services are missing.";
		else if (AErrorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
			OMessage = "Google Play services need an update.";
		return new AlertDialog.Builder(AActivity).setMessage(OMessage).setPositiveButton(android.R.string.ok, null).create();
	}
}
