package com.britetia.squarewords;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each push message to GcmIntentService, keeping the device awake until the service
 * completes the intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context AContext, Intent AIntent)
	{
		ComponentName OService = new ComponentName(AContext.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(AContext, AIntent.setComponent(OService));
		setResultCode(Activity.RESULT_OK);
	}
}
