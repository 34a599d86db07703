package com.nearme.wallet.main.fragment;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;

/**
 * Reports exposure only for channels that newly came into view after scrolling. It then stores the
 * new range.
 */
final class VisibleRangeTask
implements Runnable {
    final WalletScrollListener callback;
    final int firstPos;
    final int lastPos;

    VisibleRangeTask(WalletScrollListener walletScrollListener, int n2, int n3) {
        this.callback = walletScrollListener;
        this.firstPos = n2;
        this.lastPos = n3;
    }

    @Override
    public void run() {
        WalletIndexFragment walletIndexFragment = this.callback.fragment;
        // Both ends must differ from the stored range. A scroll that changes only one end is
        // ignored and the range is not updated.
        if (walletIndexFragment.firstVisiblePosition != this.firstPos && walletIndexFragment.lastVisiblePosition != this.lastPos) {
            // When scrolling down, positions after the old last position up to the new last
            // position are reported, both ends included.
            if (this.lastPos > walletIndexFragment.lastVisiblePosition) {
                for (int i2 = walletIndexFragment.lastVisiblePosition + 1; i2 <= this.lastPos; ++i2) {
                    LogUtil.d((String)"WalletIndexFragment", (String)("onStatViewExposure position = " + i2));
                    if (walletIndexFragment.indexRsp == null || walletIndexFragment.indexRsp.getChannelList() == null || i2 < 0 || i2 >= walletIndexFragment.indexRsp.getChannelList().size()) continue;
                    ChannelRspVo channelRspVo = walletIndexFragment.indexRsp.getChannelList().get(i2);
                    if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null) continue;
                    int n2 = channelRspVo.getBusinessEntryRspVoList().size();
                    for (int i3 = 0; i3 < n2; ++i3) {
                        BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(i3);
                        if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                        AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                    }
                }
            } else if (walletIndexFragment.firstVisiblePosition > this.firstPos) {
                for (int i4 = this.firstPos; i4 < walletIndexFragment.firstVisiblePosition; ++i4) {
                    LogUtil.d((String)"WalletIndexFragment", (String)("onStatViewExposure position = " + i4));
                    if (walletIndexFragment.indexRsp == null || walletIndexFragment.indexRsp.getChannelList() == null || i4 < 0 || i4 >= walletIndexFragment.indexRsp.getChannelList().size()) continue;
                    ChannelRspVo channelRspVo = walletIndexFragment.indexRsp.getChannelList().get(i4);
                    if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null) continue;
                    int n3 = channelRspVo.getBusinessEntryRspVoList().size();
                    for (int i5 = 0; i5 < n3; ++i5) {
                        BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(i5);
                        if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                        AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                    }
                }
            }
            walletIndexFragment.firstVisiblePosition = this.firstPos;
            walletIndexFragment.lastVisiblePosition = this.lastPos;
        }
    }
}
