/*
 * Renders one transit coupon row and reports taps on its tip icons. bindData reads a
 * TransitCouponListItemDto and fills in the title, restriction text, price, tag badge, validity
 * range, enabled and checked state, and a lock countdown. The views it writes are looked up in
 * initView, which has to run before bindData. The coupon status decides both the enabled styling
 * and whether the lock countdown is shown. Taps on the restriction and lock icons go to the
 * OnCouponSelectListener supplied by the adapter, carrying either the coupon's scope description
 * or a fixed lock explanation.
 */
package com.nearme.wallet.bus.adapter;

import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.nfc.utils.DateFormatter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TransitSelectCouponViewHolder extends BaseRecyclerViewHolder {
    /**
     * Coupon from the most recent bind; the icon click listeners read this field at tap time, so
     * they report whichever coupon the row currently shows.
     */
    TransitCouponListItemDto coupon;

    private TextView titleText;
    private TextView restrictionText;
    private ImageView restrictionIcon;
    private TextView validityText;
    private TextView priceText;
    private TextView priceUnitText;
    private CheckBox checkBox;
    private View backgroundView;
    private TextView lockTimeText;
    private ImageView lockTipIcon;
    private TextView tagText;
    
    TransitSelectCouponAdapter.OnCouponSelectListener listener;
    private long createdElapsedTime = SystemClock.elapsedRealtime();

    public TransitSelectCouponViewHolder(ViewGroup parent, int layoutId, TransitSelectCouponAdapter.OnCouponSelectListener listener) {
        super(parent, layoutId);
        this.listener = listener;
    }

    @Override
    public final void bindData(Object data) {
        // A null item returns early and leaves every view as the previous bind left it.
        coupon = (TransitCouponListItemDto) data;
        if (coupon == null) {
            return;
        }
        //标题
        titleText.setText(TextUtils.isEmpty(coupon.getCouponName())? "" : coupon.getCouponName());
        //优惠券限制
        restrictionText.setText(TextUtils.isEmpty(coupon.getCouponDesc())? "" : coupon.getCouponDesc());
        //金额 转分单位
        priceText.setText(String.valueOf(coupon.getCouponValue().intValue() / 100.0F));
        // The tag text chooses the badge background: the nearly-expired and new-received strings
        // each get their own shape, any other tag falls back to the nearly-expired shape, and an
        // empty tag hides the badge.
        String tagText = coupon.getTag();
        if (TextUtils.isEmpty(tagText)) {
            this.tagText.setVisibility(View.GONE);
        } else {
            this.tagText.setVisibility(View.VISIBLE);
            this.tagText.setText(tagText);
            if (tagText.equals(getString(R.string.coupon_nearly_expired_tip))) {
                this.tagText.setBackgroundResource(R.drawable.bg_coupon_tag_nearly_expired_shape);
            } else if (tagText.equals(getString(R.string.coupon_new_received_tip))) {
                this.tagText.setBackgroundResource(R.drawable.bg_coupon_tag_new_receive_shape);
            } else {
                this.tagText.setBackgroundResource(R.drawable.bg_coupon_tag_nearly_expired_shape);
            }
        }
        //时间
        if (TextUtils.isEmpty(coupon.getValidTime()) || TextUtils.isEmpty(coupon.getInvalidTime())) {
            // Both dates are required; if either one is empty the period is cleared rather than
            // showing half a range.
            validityText.setText("");
        } else {
            validityText.setText(DateFormatter.formatDate(coupon.getValidTime())
                    .concat(" - ")
                    .concat(DateFormatter.formatDate(coupon.getInvalidTime())));
        }
        // Status 0 means usable and enables the background, every text and the check box; any
        // other non-null status disables them. A null status skips this block and the lock block,
        // so a recycled row keeps its earlier styling.
        if (coupon.getCouponStatus() != null) {
            if (coupon.getCouponStatus() == 0) {
                backgroundView.setEnabled(true);
                priceText.setEnabled(true);
                priceUnitText.setEnabled(true);
                titleText.setEnabled(true);
                restrictionText.setEnabled(true);
                validityText.setEnabled(true);
                checkBox.setEnabled(true);
                // The check state is restored for usable coupons; a disabled row is shown unchecked.
                checkBox.setChecked(coupon.isChecked());
            } else {
                backgroundView.setEnabled(false);
                priceText.setEnabled(false);
                priceUnitText.setEnabled(false);
                titleText.setEnabled(false);
                restrictionText.setEnabled(false);
                validityText.setEnabled(false);
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
            }
        }
        //锁定时间
        if (coupon.getCouponStatus() != null) {
            // leftUnlockMin is given in minutes and is converted to milliseconds for
            // formatLockTime.
            long lockTime = 0;
            // Unboxed only after the null check above, so this cannot throw on a missing status.
            int status = coupon.getCouponStatus();
            if (coupon.getLeftUnlockMin() != null) {
                // Example: leftUnlockMin of 5 becomes 300000 ms, which formatLockTime turns into
                // 05分00秒.
                lockTime = TimeUnit.MINUTES.toMillis(coupon.getLeftUnlockMin().intValue());
                LogUtil.w("lockTime=" + coupon.getLeftUnlockMin() + ",leftUnlockTime=" + lockTime + ",transLeftUnlockTime=" + formatLockTime(lockTime));
            }
            // The countdown and its tip icon appear only for status -1 with time left. The
            // remaining time sits in a red font tag between two string resources and is rendered
            // through Html.fromHtml.
            if (status == -1 && lockTime > 0) {
                lockTimeText.setVisibility(View.VISIBLE);
                lockTipIcon.setVisibility(View.VISIBLE);
                lockTimeText.setText(Html.fromHtml(getString(R.string.coupon_locked_tip_begin)
                        + "<font color=\"#EA3447\">"
                        + formatLockTime(lockTime)
                        + "</font>"
                        + getString(R.string.coupon_locked_tip_end)));
            } else {
                lockTimeText.setVisibility(View.GONE);
                lockTipIcon.setVisibility(View.GONE);
            }
        }
        //限制图标
        this.restrictionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponSelected(coupon.getScopeDesc());
                    }
                }
            });
        this.lockTipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The lock tip sends a fixed string resource rather than any coupon data.
                        String atmosphereDesc = getString(R.string.coupon_locked_tip);
                        listener.onCouponSelected(atmosphereDesc);
                    }

                }
            });
    }

    /**
     * Formats a duration as two-digit minutes and seconds, each taken modulo 60. Example: 90
     * minutes is 5400000 ms, which gives minutes 90 % 60 = 30 and seconds 5400 % 60 = 0, so the
     * result is 30分00秒. Zero or negative input returns "0".
     */
    private static String formatLockTime(long millis) {
        if (millis <= 0) {
            return "0";
        } else {
            return String.format(Locale.getDefault(),
                    "%02d分%02d秒",
                    TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        }
    }

    /**
     * Looks up the row's views by id; the casts assume the row layout holds views of these types
     * under these ids.
     */
    @Override
    public final void initView() {
        titleText = (TextView)findView(R.id.tv_coupon_title);
        restrictionText = (TextView)findView(R.id.tv_coupon_restriction_tip);
        restrictionIcon = (ImageView) findView(R.id.iv_coupon_restiction_tip);
        checkBox = (CheckBox)findView(R.id.cb_coupon);
        validityText = (TextView)findView(R.id.tv_coupon_validity_period);
        priceText = (TextView)findView(R.id.tv_coupon_price);
        priceUnitText = (TextView)findView(R.id.tv_coupon_price_unit);
        backgroundView = findView(R.id.view_coupon_bg);
        lockTimeText = (TextView)findView(R.id.tv_lock_time);
        lockTipIcon = (ImageView)findView(R.id.iv_lock_tip);
        tagText = (TextView)findView(R.id.tv_coupon_tag);
    }
}
