package com.welrotec.handsetdev.se.multiscript;

/**
 * Enabled and locked flags of a patch.
 */
public interface AccessFlags
{
	/**
	 * Set patch enabled flag
	 * @param isEnabled enabled flag
	 */
	void setPatchEnabled(boolean isEnabled);
	
	/**
	 * Set patch locked flag
	 * @param isLocked locked flag
	 */
	void setPatchLocked(boolean isLocked);
}
