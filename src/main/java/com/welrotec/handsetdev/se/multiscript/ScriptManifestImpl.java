/*
 * Holds a script's manifest: version and description strings, the SeVersionOrigin, and an optional
 * VersionRange and AccessFlags that stay null unless set. The 1.2 parser sets those two only when
 * <Memory> or <SEReset> is present, and the description may be null. Only version, description and
 * origin have getters here.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class ScriptManifestImpl implements ScriptManifest 
{
	private String version = null;
	private SeVersionOrigin origin = null; 
	private String description = null;
	private VersionRange memory = null;
	private AccessFlags reset = null;
	
	@Override
	public final void setVersion(String version) 
	{
		this.version = version;
	}
		
	@Override
	public final String getVersion()
	{
		return this.version;
	}

	@Override
	public final void setDescription(String description) 
	{
		this.description = description;
	}
	
	@Override
	public final String getDescription()
	{
		return this.description;
	}
		
	
	@Override
	public final void setOrigin(SeVersionOrigin _origin) 
	{
		this.origin = _origin;
	}
	
	@Override
	public final SeVersionOrigin getSeVersionOrigin()
	{
		return this.origin;
	}
	
	@Override
	public final void setVersionRange(VersionRange _memory) 
	{
		this.memory = _memory;
	}
		
	@Override
	public final void setAccessFlags(AccessFlags _reset) 
	{
		this.reset = _reset;
	}	
}
