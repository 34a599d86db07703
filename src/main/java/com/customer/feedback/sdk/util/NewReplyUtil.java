/*
 * Stores and reads the number of new feedback replies in a private preferences file, either under
 * one shared "count" key or under a per-app key such as "abc_count" for app code "abc". Reads
 * return 0 when no value has been saved yet.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NewReplyUtil {

	private static final String NEWREPLYCOUNT = "newReplyCount";

	public static void saveCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences(NEWREPLYCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("count", count);
		// commit blocks until the write is done and reports success, but that result is ignored
		// here.
		editor.commit();
	}

	public static int getCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(NEWREPLYCOUNT, Context.MODE_PRIVATE);
		return preferences.getInt("count", 0);
	}

	public static void saveCount(Context context, int count, String appCode) {
		SharedPreferences preferences = context.getSharedPreferences(NEWREPLYCOUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(appCode + "_count", count);
		editor.commit();
	}

	public static int getCount(Context context, String appCode) {
		SharedPreferences preferences = context.getSharedPreferences(NEWREPLYCOUNT, Context.MODE_PRIVATE);
		return preferences.getInt(appCode + "_count", 0);
	}

}
