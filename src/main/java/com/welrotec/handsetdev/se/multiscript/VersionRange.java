/*
 * Accepts a minimum and a maximum version as Integer objects.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface VersionRange
{
	void setMinVersion(Integer minVersion);
	
	public void setMaxVersion(Integer maxVersion);
}
