/*
 * Notification hooks through which an operation reports completion, errors, percentage progress,
 * and informational, warning, data or result messages.
 */
package com.welrotec.handsetdev.se.core;

public interface SeCallback
{
	void onCompleted();
	
	void onError(String errorMsg);
	
	void onProgress(int percent, String infoMsg);
	
	void onInfo(String infoMsg);
	
	void onWarning(String warningMsg);
	
	void onData(String dataMsg);
	
	void onResult(String resultMsg);
}
