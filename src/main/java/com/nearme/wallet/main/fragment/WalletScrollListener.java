/*
 * Installed on the service list by updateIndexView. It moves the header background with the list's
 * scroll offset and triggers the first channel exposure report once the whole list is laid out. On
 * each scroll-state change it posts a TotalEvent and toggles banner autoplay. When scrolling
 * stops, it hands the visible range to VisibleRangeTask.
 */
package com.nearme.wallet.main.fragment;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;

import org.greenrobot.eventbus.EventBus;

final class WalletScrollListener
implements CustomNearRecyclerView.ScrollListener {
    final WalletIndexFragment fragment;

    WalletScrollListener(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onOffsetChanged(int offset) {
        // Applies only when headerHeight is positive and isOPBrand is false. Negative offsets
        // slide the background up, clamped at -headerHeight: with height 300, an offset of -120
        // moves it up 120 and -500 stops at -300. Offsets of zero or more scale it via
        // computeHeaderScale and reset its translation.
        if (this.fragment.headerHeight > 0 && !BrandUtils.isOPBrand(AppUtil.getAppContext())) {
            if (offset < 0 && offset > -this.fragment.headerHeight) {
                this.fragment.gradientBg.setTranslationY(offset);
            } else if (offset <= -this.fragment.headerHeight) {
                this.fragment.gradientBg.setTranslationY(-this.fragment.headerHeight);
            } else if (offset >= 0) {
                this.fragment.gradientBg.setScaleX(this.fragment.computeHeaderScale(offset));
                this.fragment.gradientBg.setScaleY(this.fragment.computeHeaderScale(offset));
                this.fragment.gradientBg.setTranslationY(0.0f);
            }
        }
    }

    @Override
    public final void onVisibleRangeChanged(int startPosition, int stopPosition, int total) {
        if (this.fragment.indexRsp == null) {
            return;
        }
        // Fires once per fragment, because pendingExposure is never set back to true. It needs
        // position 0 at the top and a total one larger than the channel count. The stored last
        // position is stopPosition - 1.
        if (this.fragment.pendingExposure && startPosition == 0 && this.fragment.indexRsp.getChannelList().size() == total - 1) {
            this.fragment.pendingExposure = false;
            this.fragment.firstVisiblePosition = startPosition;
            this.fragment.lastVisiblePosition = stopPosition - 1;
            this.fragment.exposeChannelRange(this.fragment.firstVisiblePosition, this.fragment.lastVisiblePosition);
        }
    }

    @Override
    public final void onScrollStateChanged(int state) {
        if (!this.fragment.isHidden()) {
            TotalEvent totalEvent = new TotalEvent();
            totalEvent.total = state;
            EventBus.getDefault().post(totalEvent);
        }
        // State 0 is RecyclerView's idle state. Positions are read on the main thread, and the
        // comparison runs in the background.
        if (state == 0) {
            this.fragment.indexAdapter.startBannersAutoPlay();
            int firstPos = this.fragment.layoutManager.findFirstVisibleItemPosition();
            int lastPos = this.fragment.layoutManager.findLastVisibleItemPosition();
            ThreadUtils.execute(new VisibleRangeTask(this, firstPos, lastPos));
        } else {
            this.fragment.indexAdapter.stopBannersAutoPlay();
        }
    }
}
