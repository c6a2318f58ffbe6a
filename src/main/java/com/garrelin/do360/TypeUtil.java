/*
 * Static helpers for the screens: a message dialog without buttons, a launcher for the VR live app
 * that falls back to its market page, and a check for a connected network.
 */
package com.garrelin.do360;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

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

	/**
	 * Starts the VR live app, or its market page when it isn't installed.
	 */
	public static void StartVrLive(Context context) {
		// getLaunchIntentForPackage returns null when that package has no launchable activity, and
		// that null is what selects the market branch.
		Intent app = context.getPackageManager().getLaunchIntentForPackage("com.garrelin.do360live");
		if (app != null) {
			// NEW_TASK is needed when the Context passed in is not an activity.
			app.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(app);
		} else {
			app = new Intent(Intent.ACTION_VIEW);
			app.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			app.setData(Uri.parse("market://details?id=com.garrelin.do360live"));
			context.startActivity(app);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network counts as unavailable, and so does one that is present but not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
