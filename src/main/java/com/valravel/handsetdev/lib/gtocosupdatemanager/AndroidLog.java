package com.valravel.handsetdev.lib.gtocosupdatemanager;

import android.util.Log;

/**
 * <code>AndroidLog</code> is a simple implementation of {@link UpdateLog} using the Android log component.<br>
 */
final class AndroidLog implements UpdateLog 
{
	/**
	 * Every message is written under one fixed tag, with the level passed straight through as the
	 * android.util.Log priority.
	 */
	@Override
	public final void log(int iLogLevel, String sMsg)
	{
		String tag = "[GTOCOSUpdateManager]";
		Log.println(iLogLevel, tag, sMsg);
	}
}
