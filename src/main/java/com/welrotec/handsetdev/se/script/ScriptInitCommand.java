/*
 * Package-private type for the init switch command; only its description can be set.
 */
package com.welrotec.handsetdev.se.script;

interface ScriptInitCommand {
	public void setDescription(String txt);
}
