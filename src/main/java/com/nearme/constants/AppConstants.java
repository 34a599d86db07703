/*
 * Holds a default title and a default name as mutable static strings shared process-wide.
 */
package com.nearme.constants;

public final class AppConstants {

	public static String defaultTitle;
	public static String defaultName;
}
