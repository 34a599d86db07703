/*
 * Holder that looks up the coupon name view and the tv_coupon_invalid_date view into public
 * fields. bindData leaves both untouched, so their text is set by code that holds the holder.
 */
package com.nearme.wallet.bus.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitCardSelectCouponInfoHolder extends BaseRecyclerViewHolder {

    public TextView couponNameText;
    public TextView invalidDateText;

    public TransitCardSelectCouponInfoHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public final void initView() {
        couponNameText =(TextView)findView(R.id.tv_coupon_name);
        invalidDateText =(TextView)findView(R.id.tv_coupon_invalid_date);
    }

    @Override
    public final void bindData(Object item) {

    }
}
