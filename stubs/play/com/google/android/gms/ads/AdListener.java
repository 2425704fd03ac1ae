package com.google.android.gms.ads;

/**
 * Stand-in for the ad service, which is not rebuilt: an ad view's events, each empty.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int AErrorCode)
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdLeftApplication()
	{
	}
}
