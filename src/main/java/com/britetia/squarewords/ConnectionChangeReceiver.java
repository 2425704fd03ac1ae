/*
 * Reports connectivity changes to native code. On each broadcast the receiver asks
 * ConnectivityManager for the active network and passes true to SGJni.SetNetworkAvailable only if
 * a network exists and is connected.
 */
package com.britetia.squarewords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	    ConnectivityManager OConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo OActiveNetworkInfo = OConnectivityManager.getActiveNetworkInfo();
	    
	    // With no active network, getActiveNetworkInfo returns null, so the null check has to run
	    // before isConnected.
	    SGJni.SetNetworkAvailable(OActiveNetworkInfo != null && OActiveNetworkInfo.isConnected()); 
	}

}
