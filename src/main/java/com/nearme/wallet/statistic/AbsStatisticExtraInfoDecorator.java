/*
 * Forwards onCommon to the wrapped IStatisticsExtraInfo, so subclasses return its map unless they
 * override the method.
 */
package com.nearme.wallet.statistic;

import java.util.HashMap;

public abstract class AbsStatisticExtraInfoDecorator implements IStatisticsExtraInfo {

    private IStatisticsExtraInfo extraInfo;

    public AbsStatisticExtraInfoDecorator(IStatisticsExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public HashMap<String, String> onCommon() {
        return extraInfo.onCommon();
    }
}
