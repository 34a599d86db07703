/*
 * Holder for a describe-hint row. bindData does nothing; describeText is public, so its text comes
 * from the layout or from code that holds the holder.
 */
package com.nearme.wallet.bus.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class TransitCardSelectCardDescribeHolder extends BaseRecyclerViewHolder {

    public TextView describeText;

    public TransitCardSelectCardDescribeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public final void initView() {
        describeText = (TextView) findView(R.id.tv_describe_hint);
    }

    @Override
    public final void bindData(Object item) {
    }

}
