/*
 * Subclasses set the protected running and enabled flags, and the base reports them through final
 * getters; it also keeps the callback given at construction.
 */
package com.welrotec.handsetdev.se.core.semedia;

import com.welrotec.handsetdev.se.core.SeCallback;

public abstract class SeMediaBase implements SeMedia
{
	private SeCallback callback = null;
	protected boolean running = false;
	protected boolean enabled = false;
	
	public SeMediaBase(SeCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public final boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public final boolean isRunning() {
		return running;
	}
}
