/*
 * Extends the wrapped info's common fields by copying them into a new map and setting cplc from
 * NfcSpHelper. Any cplc from the inner layer is replaced by this one.
 */
package com.nearme.wallet.statistic;

import com.nearme.common.lib.BaseApplication;
import com.nearme.wallet.db.NfcSpHelper;

import java.util.HashMap;

public class NfcStatisticExtraInfo extends AbsStatisticExtraInfoDecorator {

    public NfcStatisticExtraInfo(IStatisticsExtraInfo statisticsExtraInfo) {
        super(statisticsExtraInfo);
    }

    @Override
    public HashMap<String, String> onCommon() {
        // Copying into a new HashMap leaves the map returned by the inner layer unmodified by the
        // put below.
        HashMap<String, String> map = new HashMap<>(super.onCommon());
        map.put("cplc", NfcSpHelper.getString(BaseApplication.mContext, "cplc"));
        return map;
    }
}
