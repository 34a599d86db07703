package com.valravel.handsetdev.lib.gtocosupdatemanager;

/**
 * Logging callback used by the GTO COS Update Manager library.<br>
 * The library only calls the <i>void log(int, String)</i> method of the implementing class.
 */
public interface
Logger
{
	/**
	 * <code>Logger</code> implementation callback: allows the logging of every available error, warning or information.<br>
	 * @param iLogLevel: level of the message, as an <code>android.util.Log</code> priority value.
	 * @param sMsg: message to display.
	 */
	void log(int iLogLevel, String sMsg);
}
