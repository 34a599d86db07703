/*
 * Holds the two integers passed through the VersionRange setters: setMinVersion stores the NVM
 * figure and setMaxVersion stores the RAM figure.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class MemoryRequirementsImpl implements VersionRange 
{
	private Integer nvm = null;
	private Integer ram = null;
	
	@Override
	public final void setMinVersion(Integer nvm) {
		this.nvm = nvm;
	}

	@Override
	public final void setMaxVersion(Integer ram) {
		this.ram = ram;
	}
}
