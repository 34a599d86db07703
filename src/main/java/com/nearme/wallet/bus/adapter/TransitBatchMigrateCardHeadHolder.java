/*
 * Draws the header of a batch migration result: an icon, plus a title and subtitle summarizing how
 * many cards succeeded or failed. The counts and a status code are fixed at construction. bindData
 * picks the icon, then passes either the migrate-out strings (status 4) or the migrate-in strings
 * (status 5) to bindStatusText, which chooses the wording from the counts.
 */
package com.nearme.wallet.bus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitBatchMigrateCardHeadHolder extends BaseRecyclerViewHolder {
    private int failCount;
    private LottieAnimationView logoView;
    private int status;
    private TextView subtitleView;
    private int successCount;
    private TextView titleView;
    private int total;

    public TransitBatchMigrateCardHeadHolder(ViewGroup viewGroup, int layoutId, int successCount, int failCount, int status) {
        super(viewGroup, layoutId);
        this.successCount = successCount;
        this.failCount = failCount;
        this.status = status;
        // total is computed once here, since the counts are not changed afterwards.
        this.total = successCount + failCount;
    }

    /**
     * Three cases: with 2 successes and 0 failures the success title and count show; with 0 and 3
     * the fail title shows and the subtitle is gone; with 3 and 1 both counts show. With both
     * counts 0 nothing changes.
     */
    private void bindStatusText(int successTitleRes, int successCountRes, int failTitleRes, int failCountRes) {
        if (this.successCount > 0 && this.total == this.successCount) {
            this.titleView.setText(getString(successTitleRes));
            // The count is passed as a String, so each count resource needs a placeholder that
            // accepts a string argument.
            this.subtitleView.setText(String.format(getString(successCountRes), String.valueOf(this.successCount)));
            this.subtitleView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_4D000000));
            this.subtitleView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.failCount > 0 && this.failCount == this.total) {
            this.titleView.setText(getString(failTitleRes));
            this.subtitleView.setVisibility(View.GONE);
        } else if (this.successCount > 0 && this.failCount > 0) {
            // In the mixed case the title itself carries the success count, while the subtitle
            // shows the failure count in a different color from the all-success case.
            this.titleView.setText(String.format(getString(successCountRes), String.valueOf(this.successCount)));
            this.subtitleView.setText(String.format(getString(failCountRes), String.valueOf(this.failCount)));
            this.subtitleView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_EA3447));
            this.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.logoView = (LottieAnimationView) findView(R.id.lottie_logo);
        this.titleView = (TextView) findView(R.id.tv_title);
        this.subtitleView = (TextView) findView(R.id.tv_subtitle);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        // Any success, even in a mixed result, selects the success icon; only zero successes shows
        // the failed one.
        if (this.successCount > 0) {
            this.logoView.setImageResource(R.drawable.icon_status_success_new);
        } else {
            this.logoView.setImageResource(R.drawable.icon_recharge_failed_new);
        }
        // Any status other than 4 or 5 sets only the icon and leaves both texts as the layout set
        // them.
        if (this.status == 4) {
            bindStatusText(R.string.transit_migrate_out_success, R.string.transit_migrate_out_success_subhint, R.string.transit_migrate_out_fail, R.string.transit_migrate_out_fail_subhint);
        } else if (this.status == 5) {
            bindStatusText(R.string.transit_migrate_in_success, R.string.transit_migrate_in_success_subhint, R.string.transit_migrate_in_fail, R.string.transit_migrate_in_fail_subhint);
        }
    }
}
