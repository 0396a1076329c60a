/*
 * Reports whether the device has an active network that is connected or still connecting.
 */
package com.drabevan.brejaapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	
	public static boolean isNetworkAvailable(Context context) {

		NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null and the result is false.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	private static ConnectivityManager getConnectivityManager(Context context) {

		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
