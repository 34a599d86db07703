/*
 * Value object that holds one enrolled finger's name, finger id, group id and device id, as read
 * by FingerprintHelper.getEnrolledFingerprints, and can turn itself into JSON.
 */
package com.nearme.wallet.keyguard;

import com.nearme.common.lib.utils.LogUtil;

import org.json.JSONObject;

/**
 * @Description: fingerprint info
 */

public final class FingerprintInfo {
    //name
    private String name;
    //finger id
    public int fingerId;
    //group id
    private int groupId;
    //device id
    private long deviceId;

    public FingerprintInfo(String name, int fingerId, int groupId, long deviceId) {
        this.name = name;
        this.fingerId = fingerId;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    /**
     * If a put fails, the error is logged and the partly filled object is returned rather than
     * null.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("fingerId", fingerId);
            json.put("groupId", groupId);
            json.put("deviceId", deviceId);
        } catch (Exception e) {
            LogUtil.w("WalletFingerprint", e.getMessage());
        }
        return json;
    }

    /**
     * Equality and the hash use only fingerId, so entries with the same finger id but a different
     * group or device compare equal, and a set keeps just one of them.
     */
    @Override
    public final boolean equals(Object o) {
        return o != null && this.fingerId == ((FingerprintInfo) o).fingerId;
    }

    @Override
    public final int hashCode() {
        return fingerId;
    }
}
