/*
 * Reads subscriber identities for the SIM state that DoubleSimHelper reports, choosing slot 0,
 * slot 1, both slots, or SystemInfoHelper.
 */
package com.platform.usercenter.utils;

import android.content.Context;

import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.sim.DoubleSimHelper;

public class CheckSimModel {

    private final Context mContext;
    /**
     * Set only by getMobileImsi, so getMobileSimState returns 0 until that method has run.
     */
    private int mMobileSimState;

    public CheckSimModel(Context context) {
        mContext = context;
    }

    /**
     * 存在 SIM 卡的情况
     */
    public int getMobileSimState() {
        return mMobileSimState;
    }

    /**
     * 获取 IMSI
     */
    public String getMobileImsi() {
        mMobileSimState = DoubleSimHelper.initIsDoubleTelephone(mContext);
        if (mMobileSimState == 2) {
            return getImsi(0);
        } else if (mMobileSimState == 3) {
            return getImsi(1);
        } else if (mMobileSimState == 1) {
            // State 1 joins the two slot values with "@". Any state other than 1, 2, 3 or 5 gives
            // null.
            return getImsi(0) + "@" + getImsi(1);
        } else if (mMobileSimState == 5) {
            return SystemInfoHelper.getSubscriberId(mContext);
        }
        return null;
    }

    /**
     * 获取指定卡槽的 Imsi
     * @param slotId 插槽 ID
     * @return imsi
     */
    private String getImsi(int slotId) {
        return DoubleSimHelper.getSubscriberId(mContext, slotId);
    }
}
