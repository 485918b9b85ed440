/*
 * Holds the default SharedPreferences, opened through the application context so the holder does
 * not keep an Activity alive.
 */
package com.lanvoro.android.widget.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHolder {


	private Context context;
	private SharedPreferences preferences;

	public PreferenceHolder(Context context) {
		this.context = context.getApplicationContext();

		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
	}


}
