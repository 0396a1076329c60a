/*
 * Provides static helpers that an Activity calls to read the screen width or open another screen.
 * Each launcher builds or takes an Intent and calls startActivity. It can optionally apply a fade
 * transition and then finish the current activity. The Boolean flags are objects, so passing null
 * throws a NullPointerException when it is unboxed.
 */
package com.drabevan.brejaapp.util;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.drabevan.brejaapp.R;

public class ActivityUtils {
	
	/**
	 * Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
	 */
	public static Integer getScreenWidth(Activity activity){

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	

	public static void startIntent(Activity activity, Boolean finishCurrent,Intent intent) {
		
		
		activity.startActivity(intent);
		if (finishCurrent) {
			// finish runs only after startActivity, so the new screen is launched while the
			// current one is still alive.
			activity.finish();
		}
	}
	
	public static void startIntentWithAnimation(Activity activity, Boolean finishCurrent,Intent intent, Boolean animation) {
		
		
		activity.startActivity(intent);
		if (animation) {
			// overridePendingTransition has to follow startActivity directly so that the fade
			// applies to this launch.
			activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		if (finishCurrent) {
			activity.finish();
		}
	}
	
	public static void startActivityAndFinish(Activity activity, Class<?> newActivityClass) {
		
		Intent intent = new Intent(activity, newActivityClass);
		activity.startActivity(intent);
		activity.finish();
	}
	
	public static void startActivityForResult(Activity activity, Class<?> newActivityClass, int requestCode) {
		
		Intent intent = new Intent(activity, newActivityClass);
		// The requestCode comes back unchanged in the calling activity's onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void startActivityOptionalFinish(Activity activity, Class<?> newActivityClass, Boolean finishCurrent) {
		
		Intent intent = new Intent(activity, newActivityClass);
		activity.startActivity(intent);
		if (finishCurrent) {
			activity.finish();
		}
	}
	
	public static void startActivityWithAnimation(Activity activity, Class<?> newActivityClass, Boolean finishCurrent, Boolean animation) {
		
		Intent intent = new Intent(activity, newActivityClass);
		activity.startActivity(intent);
		if (animation) {
			activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		if (finishCurrent) {
			activity.finish();
		}
	}
}
