/*
 * Reports exposure statistics for index channels revealed after a scroll settles.
 * WalletScrollListener runs it on a background thread with the new first and last visible
 * positions. It compares them with the range the fragment stored last time, reports each business
 * entry of newly revealed channels, then stores the new range. The fragment's firstVisiblePosition
 * and lastVisiblePosition are shared state that the fragment also reads when it resumes or is
 * shown.
 */
package com.nearme.wallet.main.fragment;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;

final class VisibleRangeTask
implements Runnable {
    final WalletScrollListener callback;
    final int firstPos;
    final int lastPos;

    VisibleRangeTask(WalletScrollListener walletScrollListener, int firstPos, int lastPos) {
        this.callback = walletScrollListener;
        this.firstPos = firstPos;
        this.lastPos = lastPos;
    }

    @Override
    public void run() {
        WalletIndexFragment walletIndexFragment = this.callback.fragment;
        // Work happens only when both ends of the range moved. If either end equals the stored
        // value, nothing is reported and the stored range stays unchanged. Example: stored 0..4
        // and new 2..6 reports channels 5 and 6, while new 3..4 does nothing.
        if (walletIndexFragment.firstVisiblePosition != this.firstPos && walletIndexFragment.lastVisiblePosition != this.lastPos) {
            // Downward scrolling is checked first and reports lastVisiblePosition+1 through
            // lastPos inclusive. Otherwise, if the first position moved up, it reports firstPos up
            // to but excluding the old first position.
            if (this.lastPos > walletIndexFragment.lastVisiblePosition) {
                for (int position = walletIndexFragment.lastVisiblePosition + 1; position <= this.lastPos; ++position) {
                    LogUtil.d("WalletIndexFragment", "onStatViewExposure position = " + position);
                    // Each position is checked against the current channel list, because adapter
                    // positions can exceed the channel count, for example when a footer row is
                    // present.
                    if (walletIndexFragment.indexRsp == null || walletIndexFragment.indexRsp.getChannelList() == null || position < 0 || position >= walletIndexFragment.indexRsp.getChannelList().size()) continue;
                    ChannelRspVo channelRspVo = walletIndexFragment.indexRsp.getChannelList().get(position);
                    if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null) continue;
                    int entryCount = channelRspVo.getBusinessEntryRspVoList().size();
                    for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                        BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(entryIndex);
                        if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                        AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                    }
                }
            } else if (walletIndexFragment.firstVisiblePosition > this.firstPos) {
                for (int position = this.firstPos; position < walletIndexFragment.firstVisiblePosition; ++position) {
                    LogUtil.d("WalletIndexFragment", "onStatViewExposure position = " + position);
                    if (walletIndexFragment.indexRsp == null || walletIndexFragment.indexRsp.getChannelList() == null || position < 0 || position >= walletIndexFragment.indexRsp.getChannelList().size()) continue;
                    ChannelRspVo channelRspVo = walletIndexFragment.indexRsp.getChannelList().get(position);
                    if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null) continue;
                    int entryCount = channelRspVo.getBusinessEntryRspVoList().size();
                    for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                        BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(entryIndex);
                        if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                        AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                    }
                }
            }
            // The stored range is updated only inside the guard above, so skipped runs keep the
            // old range as the baseline.
            walletIndexFragment.firstVisiblePosition = this.firstPos;
            walletIndexFragment.lastVisiblePosition = this.lastPos;
        }
    }
}
