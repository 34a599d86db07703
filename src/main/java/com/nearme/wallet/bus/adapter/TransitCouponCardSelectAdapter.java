/*
 * Coupon card-selection list with two fixed rows ahead of the cards. Position 0 is the coupon
 * info, position 1 is either a hint about the cards or, when items is null or empty, an empty-list
 * notice, and positions 2 onward hold one card row per item. getItemCount adds the two fixed rows,
 * getItemViewType maps each position to a type, createItemViewHolder maps the type to a holder,
 * and bindItem fills each row by its holder class. The coupon info and hint rows read
 * cardSelectRsp, which must be set before binding or those rows stay unfilled.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.TransitCouponCardSelectItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponCardSelectRsp;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.holder.TransitCardSelectCardContentHolder;
import com.nearme.wallet.bus.holder.TransitCardSelectCardDescribeHolder;
import com.nearme.wallet.bus.holder.TransitCardSelectCardEmptyHolder;
import com.nearme.wallet.bus.holder.TransitCardSelectCouponInfoHolder;
import com.nearme.wallet.nfc.utils.DateFormatter;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.List;

/**
 *   优惠券-选择乘车卡 Adapter
 */
public class TransitCouponCardSelectAdapter extends BaseRecyclerViewAdapter<TransitCouponCardSelectItemDto> {

    /**
     * Set from outside the adapter; while it is null the coupon info and hint rows are left
     * unbound.
     */
    public TransitCouponCardSelectRsp cardSelectRsp;

    public TransitCouponCardSelectAdapter(Context context, List<TransitCouponCardSelectItemDto> dataList) {
        super(context, dataList);
    }

    @Override
    public final BaseRecyclerViewHolder<TransitCouponCardSelectItemDto> createItemViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 3 match the values returned by getItemViewType; any other type gets null.
        switch (viewType) {
            case 0:
                return new TransitCardSelectCouponInfoHolder(parent, R.layout.item_card_select_type_coupon_info);
            case 1:
                return new TransitCardSelectCardDescribeHolder(parent, R.layout.item_card_select_type_describe_hint);
            case 2:
                return new TransitCardSelectCardEmptyHolder(parent, R.layout.item_card_select_type_list_empty);
            case 3:
                return new TransitCardSelectCardContentHolder(parent, R.layout.item_card_select_type_card_content);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the position and on whether items is empty. Example: with 3
        // items the count is 5 and positions 0 to 4 give types 0, 1, 3, 3, 3; with no items the
        // count is 2 and the types are 0 and 2.
        switch (position) {
            case 0:
                return 0;
            case 1:
                if (Utilities.isNullOrEmpty(items)) {
                    return 2;
                } else {
                    return 1;
                }
            default:
                return 3;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, so the coupon info and the empty notice are shown.
        if (Utilities.isNullOrEmpty(items)) {
            return 2;
        } else {
            return items.size() + 2;
        }
    }

    @Override
    public final void bindItem(final BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof TransitCardSelectCardContentHolder) {
            if (!Utilities.isNullOrEmpty(items)) {
                // Subtracting the two fixed rows gives the item index: position 2 binds items[0].
                if (position >= 2) {
                    holder.bindData(items.get(position - 2));
                    // A click action is attached only if itemClickListener is already set when the
                    // row is bound.
                    if (this.itemClickListener != null) {
                        holder.itemView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // The layout position is read at click time rather than the bound
                                // position, and the same offset of 2 turns it into the item index
                                // passed to the listener.
                                int adapterPosition = holder.getLayoutPosition() - 2;
                                itemClickListener.onItemClick(adapterPosition);
                            }
                        });
                    }
                }
            }
        } else if (holder instanceof TransitCardSelectCouponInfoHolder) {
            TransitCardSelectCouponInfoHolder couponInfoHolder = (TransitCardSelectCouponInfoHolder) holder;
            if (cardSelectRsp != null) {
                if (cardSelectRsp.getCouponListItemDto() != null) {
                    TransitCouponListItemDto listItemDto = cardSelectRsp.getCouponListItemDto();
                    couponInfoHolder.couponNameText.setText(TextUtils.isEmpty(listItemDto.getCouponName()) ? "" : listItemDto.getCouponName());
                    // A date range is shown only when both dates are present; each is formatted by
                    // DateFormatter, joined with " - " and inserted into the localized template.
                    if (TextUtils.isEmpty(listItemDto.getValidTime()) || TextUtils.isEmpty(listItemDto.getInvalidTime())) {
                        couponInfoHolder.invalidDateText.setText("");
                    } else {
                        String dateStr = DateFormatter.format(listItemDto.getValidTime()).concat(" - ").concat(DateFormatter.format(listItemDto.getInvalidTime()));
                        couponInfoHolder.invalidDateText.setText(String.format(TransitCardSelectCouponInfoHolder.getString(R.string.coupon_card_select_coupon_invalid_date), dateStr));
                    }
                }
            }
        } else if (holder instanceof TransitCardSelectCardDescribeHolder) {
            TransitCardSelectCardDescribeHolder describeHolder = (TransitCardSelectCardDescribeHolder) holder;
            if (cardSelectRsp != null) {
                // The hint is chosen from the first card in the response's own list, not from the
                // adapter's items.
                List<TransitCouponCardSelectItemDto> data = cardSelectRsp.getCouponCardSelectItemDtos();
                if (!com.nearme.common.lib.utils.Utilities.isNullOrEmpty(data)) {
                    TransitCouponCardSelectItemDto itemDto = data.get(0);
                    // Status "1" shows the recharge hint and "2" the open-card hint; any other
                    // status leaves the text unchanged.
                    if ("1".equals(itemDto.getCardStatus())) {
                        describeHolder.describeText.setText(TransitCardSelectCardDescribeHolder.getString(R.string.coupon_card_select_recharge_describe));
                    } else if ("2".equals(itemDto.getCardStatus())) {
                        describeHolder.describeText.setText(TransitCardSelectCardDescribeHolder.getString(R.string.coupon_card_select_open_card_describe));
                    }
                }
            }
        }
    }
}
