package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service, which is not rebuilt: a plain view that loads no ad. A load
 * succeeds once the unit ID and size are set, else it fails with error code 1 (invalid request).
 */
public class AdView extends View
{
	private static final int ERROR_CODE_INVALID_REQUEST = 1;

	private String FAdUnitId;
	private AdSize FAdSize;
	private AdListener FAdListener;

	public AdView(Context AContext)
	{
		super(AContext);
	}

	public void setAdUnitId(String AAdUnitId)
	{
		FAdUnitId = AAdUnitId;
	}

	public void setAdSize(AdSize AAdSize)
	{
		FAdSize = AAdSize;
	}

	public void setAdListener(AdListener AAdListener)
	{
		FAdListener = AAdListener;
	}

	public void loadAd(AdRequest ARequest)
	{
		if (FAdListener == null)
			return;
		if ((FAdUnitId != null) && (FAdUnitId.length() != 0) && (FAdSize != null))
			FAdListener.onAdLoaded();
		else
			FAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
