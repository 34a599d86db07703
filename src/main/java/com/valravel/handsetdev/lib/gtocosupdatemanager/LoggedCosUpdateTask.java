/*
 * Final COSUpdateManagerTask subtype that only passes its Logger to super.
 */
package com.valravel.handsetdev.lib.gtocosupdatemanager;

public final class LoggedCosUpdateTask extends COSUpdateManagerTask {

	public LoggedCosUpdateTask(Logger iLogger) {
		super(iLogger);
	}

}
