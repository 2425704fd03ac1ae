package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging in Play services, which is not rebuilt: it registers while
 * a network is active, and reads the type of a received message.
 */
public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private Context FContext;

	private GoogleCloudMessaging(Context AContext)
	{
		FContext = AContext;
	}

	public static GoogleCloudMessaging getInstance(Context AContext)
	{
		return new GoogleCloudMessaging(AContext.getApplicationContext());
	}

	public String getMessageType(Intent AIntent)
	{
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(AIntent.getAction()))
			return null;
		String OType = AIntent.getStringExtra("message_type");
		return OType != null ? OType : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... ASenderIds) throws IOException
	{
		ConnectivityManager OManager = (ConnectivityManager)FContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ONetwork = OManager.getActiveNetworkInfo();
		if ((ONetwork == null) || !ONetwork.isConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");
		return UUID.randomUUID().toString();
	}
}
