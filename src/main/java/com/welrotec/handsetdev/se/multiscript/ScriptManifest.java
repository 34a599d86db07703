/*
 * Per-script metadata: version, description and SeVersionOrigin, plus setters for access flags and
 * a version range. The parser fills only version, description and origin.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface ScriptManifest
{
	String getVersion();
	
	/**
	 * @param scriptVersion Script version
	 */
	void setVersion(String scriptVersion);
	
	void setAccessFlags(AccessFlags scriptAccessFlagsHolder);
	
	void setVersionRange(VersionRange scriptVersionRangeHolder);
	
	void setOrigin(SeVersionOrigin scriptOriginHolder);
	
	String getDescription();
	
	/**
	 * @param description Script description
	 */
	void setDescription(String description);
	
	SeVersionOrigin getSeVersionOrigin();
}
