/*
 * Contract for parsed script commands: get and set a description, and read a verdict flag.
 */
package com.welrotec.handsetdev.se.script;

public interface ScriptCommand {
	
	public String getDescription();

	public void setDescription(String txt);
	
	public boolean isVerdict();
}
