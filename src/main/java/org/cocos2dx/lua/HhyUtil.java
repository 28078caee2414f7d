/*
 * Reads, or creates on the first call, one string stored under the key uuid in the private
 * preferences file HhyUtil.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HhyUtil {
	/**
	 * The device id: made at the first start and kept in the app's preferences, so every later
	 * start gives the same one.
	 */
	public static String getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("HhyUtil", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply saves in the background but updates memory at once, so the next call finds the
			// id.
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
