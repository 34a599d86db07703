package com.heytap.statistics.upload;

import android.content.Context;

import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.util.StatTimeUtil;

import org.json.JSONObject;

/**
 * The statistics id of a device without open ids (before Android Q): registered with the
 * server, checked locally every day and with the server every week.
 */
public class OidModel {
    private static final String KEY_OID = "oid";
    private static final String KEY_OID_VALID = "oid_valid";
    private static final String KEY_LOCAL_CHECK = "oid_local_check_time";
    private static final String KEY_REMOTE_CHECK = "oid_remote_check_time";
    private static final String KEY_LAST_REG = "oid_last_reg_time";
    private static final long LOCAL_CHECK_PERIOD = 24 * 60 * 60 * 1000L;
    private static final long REMOTE_CHECK_PERIOD = 7 * LOCAL_CHECK_PERIOD;
    private static final long REGISTER_PERIOD = 60 * 60 * 1000L;
    /** verifyOid: the id looks right. */
    public static final int OID_OK = 100;

    private final Context mContext;

    public OidModel(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getOid() {
        return PreferenceHandler.getString(mContext, KEY_OID, "");
    }

    public boolean hasOid() {
        return !getOid().isEmpty();
    }

    /** Whether the local (true) or server (false) check of the id is due. */
    public boolean isCheckExpired(boolean local) {
        long last = PreferenceHandler.getLong(mContext, local ? KEY_LOCAL_CHECK : KEY_REMOTE_CHECK, 0L);
        return StatTimeUtil.getCurrentTime() - last >= (local ? LOCAL_CHECK_PERIOD : REMOTE_CHECK_PERIOD);
    }

    /** OID_OK when the stored id is well formed, else the reason it must be registered again. */
    public int verifyOid() {
        PreferenceHandler.setLong(mContext, KEY_LOCAL_CHECK, StatTimeUtil.getCurrentTime());
        String oid = getOid();
        if (oid.isEmpty()) {
            return 0;
        }
        return oid.matches("[0-9A-Za-z_-]{8,128}") ? OID_OK : 1;
    }

    public boolean isRegisterExpired() {
        return StatTimeUtil.getCurrentTime() - PreferenceHandler.getLong(mContext, KEY_LAST_REG, 0L) >= REGISTER_PERIOD;
    }

    public void updateLastRegTime() {
        PreferenceHandler.setLong(mContext, KEY_LAST_REG, StatTimeUtil.getCurrentTime());
    }

    public boolean isCurOidValid() {
        return PreferenceHandler.getBoolean(mContext, KEY_OID_VALID, true);
    }

    /** Takes the server's answer to a register (15) or check (16) request. */
    public boolean excuteOidResponseData(int type, JSONObject response) {
        if (response.optInt("code", -1) != 200) {
            return false;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return false;
        }
        if (type == 15) {
            String oid = data.optString("oid", "");
            if (oid.isEmpty()) {
                return false;
            }
            PreferenceHandler.setString(mContext, KEY_OID, oid);
            PreferenceHandler.setBoolean(mContext, KEY_OID_VALID, true);
        } else {
            PreferenceHandler.setBoolean(mContext, KEY_OID_VALID, data.optBoolean("valid", true));
        }
        PreferenceHandler.setLong(mContext, KEY_REMOTE_CHECK, StatTimeUtil.getCurrentTime());
        return true;
    }
}
