/*
 * Stores a platform id and a patch version as strings: setName fills the value that getOrigin
 * returns, and setOrigin fills the value that getVersion returns.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class SEOriginImpl implements SeVersionOrigin 
{
	private String platformId = null;
	private String patchVersion = null;
	private String customerId = null;

	@Override
	public final void setName(String origin) { 
		this.platformId = origin; 
	}

	@Override
	public final void setOrigin(String version) { 
		this.patchVersion = version; 
	}

	@Override
	public final void reset() {
		this.customerId = this.customerId;
	}

	@Override
	public final String getOrigin() {
		return this.platformId; 
	}

	@Override
	public final String getVersion() {
		return this.patchVersion; 
	}
}
