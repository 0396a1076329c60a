/*
 * Wraps the default SharedPreferences of the stored context with typed get, put and remove calls.
 * Every call fetches the preferences again. Each write opens its own editor and commits only that
 * key.
 */
package com.drabevan.brejaapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	private Context context;

	public PreferenceHelper(Context context) {

		this.context = context;
	}

	public String getString(String key) {

		// An unset key returns "", so an unset key cannot be told apart from a stored empty
		// string.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public void putInt(String key, int value) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(key, value);
		// commit writes synchronously, so the calling thread waits until the value is stored; its
		// boolean result is ignored.
		editor.commit();
	}

	public void putString(String key, String value) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putBoolean(String key, boolean value) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	// Returns Integer.MIN_VALUE when the key is not set
	public int getInt(String key) {

		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, Integer.MIN_VALUE);
	}

	public boolean getBoolean(String key) {

		// An unset key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public void remove(String key) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		// Removing a key that was never set leaves the preferences unchanged.
		editor.commit();

	}

}
