package com.valravel.handsetdev.lib.gtocosupdatemanager;

/**
 * Interface to implement to receive the logs of the GTO COS Update Manager library.<BR>
 * <BR>
 * You have to implement the <i>void log(int, String)</i> method to log message from the library.<BR>
 * <BR>
 * Then you will have to use integer coming from <code>android.util.&lt;level&gt;</code> <i>int</i> value.<BR>
 * 
 * @see android.util.Log#ERROR
 * @see android.util.Log#WARN
 * @see android.util.Log#INFO
 * @see android.util.Log#ASSERT
 * @see android.util.Log#DEBUG
 * @see android.util.Log#VERBOSE
 * 
 * <code>
 * 	...<BR>
 *	public class MyUpdateLog implements UpdateLog<BR>
 *	{<BR>
 * 		private String tag = "[GTOCOSUpdateManager]";<BR>
 * 		public void log(int iLogLevel, String sMsg)<BR>
 * 		{<BR>
 * 			Log.println(iLogLevel, tag, sMsg);<BR>
 * 		}<BR>
 * 	}<BR>
 * 	...<BR>
 * </code>
 * 
 */
public interface UpdateLog extends Logger{

}
