/*
 * Holds a public JSONObject payload that starts null and has no constructor to set it.
 */
package com.nearme.wallet.bank.event;

import org.json.JSONObject;

public final class JsonPayloadHolder {
    public JSONObject payload;
}
