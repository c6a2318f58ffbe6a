package com.garrelin.do360;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TypeUtil {

	/**
	 * The dialog has no buttons; being cancelable lets the back key dismiss it.
	 */
	public static void ShowMessage(Context context, String message){
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(true);
		ad.setMessage(message);
		ad.show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
