/*
 * Holds an origin string, a version and a name; the parser sets only the origin.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface SeVersionOrigin
{
	void reset();
	
	void setName(String name);
	
	String getOrigin();
	
	void setOrigin(String paramValue);
	
	String getVersion();
}
