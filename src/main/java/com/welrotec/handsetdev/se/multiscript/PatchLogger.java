/*
 * Receives log messages with a level; the parser sends all of its progress at level 4.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface PatchLogger
{
	void log(int level, String message);
}
