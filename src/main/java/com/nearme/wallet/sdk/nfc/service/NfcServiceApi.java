/*
 * Contract for the NFC service entry points; each method takes its input and returns its whole
 * result as a string.
 */
package com.nearme.wallet.sdk.nfc.service;

import java.util.Map;

public interface NfcServiceApi {
	public String execute();
	public String queryWithCode(String code, int state);
	public String executeWithParams(Map mapParam);	
	public String queryBalance(Map mapParam);
	public String queryCardInfo(Map map);
	public String queryStatus(Map mapParam);	
	public String queryDetail(Map mapParam);
	public String queryRecords(Map mapParam);
	public String queryOrder(Map mapParam);	
}
