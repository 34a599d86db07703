package com.welrotec.handsetdev.se.multiscript;

/**
 * A named script with a manifest and content, which may be compressed.
 */
public interface Script
{
	void setManifest(ScriptManifest scriptManifest);
	
	/**
	 * @return Script manifest
	 */
	ScriptManifest getManifest();
	
	/**
	 * @param name Name of script
	 */
	void setName(String name);
	
	String getName();
	
	void setContent(ScriptType scriptType, boolean isCompressed, byte[] scriptContent);
	
	/**
	 * @return Script content
	 */
	byte[] getContent();
}
