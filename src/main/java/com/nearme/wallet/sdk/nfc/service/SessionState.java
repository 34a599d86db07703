/*
 * Holds an integer mode and an active flag; the constructor chosen sets mode to 0 or 3.
 */
package com.nearme.wallet.sdk.nfc.service;

final class SessionState {
	public int mode;
	public boolean active;
	
	public SessionState() {
		this.mode = 0;
		this.active = false;
	}
	
	public SessionState(boolean active) {
		this.mode = 3;
		this.active = active;
	}
}
