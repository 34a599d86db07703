/*
 * Holds one script's name, manifest and content bytes along with the content's type and
 * compression flag. The content array is stored and returned as the same reference.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class ScriptImpl implements Script 
{
	private String name = null;
	private ScriptType type = ScriptType.UNKNOWN;
	private boolean compressed = false;
	private byte[] content = null;
	private ScriptManifest manifest = null;
	
	@Override
	public final void setName(String name) 
	{ 
		// Naming a script clears its type, compression flag, content and manifest, so setName must
		// come before setManifest and setContent, as the 1.2 parser does.
		this.name = name;
		this.type = ScriptType.UNKNOWN;
		this.compressed = false;
		this.content = null;
		this.manifest = null;
	}

	@Override
	public final String getName() 
	{ 
		return this.name; 
	}
	
	@Override
	public final void setManifest(ScriptManifest _manifest)
	{
		this.manifest = _manifest;		
	}
	
	@Override
	public final ScriptManifest getManifest()
	{
		return this.manifest;		
	}
		
	@Override
	public final void setContent(ScriptType type, boolean compressed, byte[] data) 
	{ 
		this.type = type;
		this.compressed = compressed;
		this.content = data;
	}

	@Override
	public final byte[] getContent() 
	{ 
		return this.content; 
	}
}
