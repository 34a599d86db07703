/*
 * Holds two flags from the AccessFlags setters: setPatchEnabled stores the before-execution flag
 * and setPatchLocked stores the after-execution flag.
 */
package com.welrotec.handsetdev.se.multiscript;

public final class SEResetPolicyImpl implements AccessFlags 
{
	private boolean beforeExecution = false;
	private boolean afterExecution = false;
	
	@Override
	public final void setPatchEnabled(boolean flag) {
		this.beforeExecution = flag;
	}

	@Override
	public final void setPatchLocked(boolean flag) {
		this.afterExecution = flag;
	}
}
