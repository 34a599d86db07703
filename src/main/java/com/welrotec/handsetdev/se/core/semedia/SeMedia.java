/*
 * Contract for a medium that can be started and stopped, queried for its enabled and running
 * state, and used to encrypt or decrypt strings.
 */
package com.welrotec.handsetdev.se.core.semedia;

public interface SeMedia
{
	boolean isEnabled();
	
	boolean isRunning();
	
	void start() throws SEMediaException;
	
	void stop() throws SEMediaException;
	
	String encrypt(String cleartext) throws SEMediaException;
	
	String decrypt(String encryptedData) throws SEMediaException;

}
