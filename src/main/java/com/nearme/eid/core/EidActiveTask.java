/*
 * Active task for eID whose cacheAid ignores its arguments and whose onError, after the base
 * handling, updates the system city card type to an empty value.
 */
package com.nearme.eid.core;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.nfc.setting.NfcSettingHelper;

public final class EidActiveTask extends BaseActiveTask {
    @Override
    public final void cacheAid(String step, boolean isOuc) {
    }

    @Override
    public final void onError(String code, String msg) {
        super.onError(code, msg);
        LogUtil.d("EidActiveTask", "eid active finished, restart nfc");
        NfcSettingHelper.updateSystemCityCardType(BaseApplication.mContext, "");
    }
}
