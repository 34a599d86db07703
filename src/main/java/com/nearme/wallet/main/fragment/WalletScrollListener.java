package com.nearme.wallet.main.fragment;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves, clamps or stretches the gradient header with the list scroll, and drives banner autoplay
 * and exposure on scroll state.
 */
final class WalletScrollListener
implements CustomNearRecyclerView.ScrollListener {
    final WalletIndexFragment fragment;

    WalletScrollListener(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public final void onOffsetChanged(int n2) {
        if (this.fragment.headerHeight > 0 && !BrandUtils.isOPBrand(AppUtil.getAppContext())) {
            // A negative offset moves the header up, stopping at its full height. A positive
            // overscroll stretches it. OP brand devices skip this.
            if (n2 < 0 && n2 > -this.fragment.headerHeight) {
                this.fragment.gradientBg.setTranslationY(n2);
            } else if (n2 <= -this.fragment.headerHeight) {
                this.fragment.gradientBg.setTranslationY(-this.fragment.headerHeight);
            } else if (n2 >= 0) {
                this.fragment.gradientBg.setScaleX(this.fragment.computeHeaderScale(n2));
                this.fragment.gradientBg.setScaleY(this.fragment.computeHeaderScale(n2));
                this.fragment.gradientBg.setTranslationY(0.0f);
            }
        }
    }

    @Override
    public final void onVisibleRangeChanged(int n2, int n3, int n4) {
        if (this.fragment.indexRsp == null) {
            return;
        }
        // Fires once the full list is laid out from the top. An item count of channels + 1 means
        // the footer is included, and the last position excludes it.
        if (this.fragment.pendingExposure && n2 == 0 && this.fragment.indexRsp.getChannelList().size() == n4 - 1) {
            this.fragment.pendingExposure = false;
            this.fragment.firstVisiblePosition = n2;
            this.fragment.lastVisiblePosition = n3 - 1;
            this.fragment.exposeChannelRange(this.fragment.firstVisiblePosition, this.fragment.lastVisiblePosition);
        }
    }

    @Override
    public final void onScrollStateChanged(int n2) {
        if (!this.fragment.isHidden()) {
            TotalEvent totalEvent = new TotalEvent();
            totalEvent.total = n2;
            EventBus.getDefault().post(totalEvent);
        }
        // State 0 is idle. Banners resume and exposure runs there; any other state pauses banners.
        if (n2 == 0) {
            this.fragment.indexAdapter.startBannersAutoPlay();
            int n3 = this.fragment.layoutManager.findFirstVisibleItemPosition();
            int n4 = this.fragment.layoutManager.findLastVisibleItemPosition();
            ThreadUtils.execute(new VisibleRangeTask(this, n3, n4));
        } else {
            this.fragment.indexAdapter.stopBannersAutoPlay();
        }
    }
}
