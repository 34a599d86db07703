/*
 * Bottom sheet for choosing one coupon of a single type, or none, for a top-up or card opening of
 * a given amount. show() displays the sheet first and then loads the user's coupons of that type
 * for the card. Every load outcome, success or failure, goes through showCoupons, which refills
 * the list the adapter shares and checks the entry that matches the caller's current choice.
 * Tapping an unused coupon, or the no-coupon option, goes through deliver: the listener gets the
 * choice with the caller's request code, then the sheet closes. Without a listener the sheet just
 * closes.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.adapter.TransitSelectCouponAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseNoClickRecyclerViewAdapter;
import com.nearme.wallet.bus.present.TransitCouponClassifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick one coupon of a type (1 deduction, 3 experience gold, 4 card opening) for a
 * top-up or card opening of the given amount, or none. The choice goes back with the caller's
 * request code.
 */
public class TransitCouponSelectDialog extends BottomSheetDialog {

    /**
     * A null coupon means the user chose to use none.
     */
    public interface CouponResultListener {
        void onCouponSelected(TransitCouponListItemDto selectedCoupon, int requestCode);
    }

    private final Activity activity;
    private final String aid;
    private final int amount;
    private final String appCode;
    /**
     * The caller's current choice, matched against loaded coupons by name, expiry time and value
     * rather than by identity.
     */
    private final TransitCouponListItemDto selectedCoupon;
    /**
     * Picks which classified list is shown: 1 and 3 get their own lists, and any other value falls
     * through to the type-four list.
     */
    private final int couponType;
    private final int requestCode;
    /**
     * The same list instance the adapter displays, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<TransitCouponListItemDto> coupons = new ArrayList<>();
    private final TransitSelectCouponAdapter adapter;
    private CouponResultListener resultListener;

    public TransitCouponSelectDialog(Activity activity, String aid, int amount, String appCode,
                                     TransitCouponListItemDto selectedCoupon, int couponType, int requestCode) {
        super(activity);
        this.activity = activity;
        this.aid = aid;
        this.amount = amount;
        this.appCode = appCode;
        this.selectedCoupon = selectedCoupon;
        this.couponType = couponType;
        this.requestCode = requestCode;
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_transit_coupon_select, null);
        RecyclerView couponList = content.findViewById(R.id.rv_coupon_list);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
        // This listener only shows a toast with the adapter's tip text, and only when that text is
        // non-empty.
        adapter = new TransitSelectCouponAdapter(activity, couponList, coupons, new TransitSelectCouponAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(String tipDesc) {
                if (!TextUtils.isEmpty(tipDesc)) {
                    ToastUtil.getInstance(TransitCouponSelectDialog.this.activity).showShort(tipDesc);
                }
            }
        });
        adapter.setOnItemClickListner(new BaseNoClickRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside the current list, since the list can be refilled after
                // the tap was queued.
                if (position >= 0 && position < coupons.size()) {
                    TransitCouponListItemDto coupon = coupons.get(position);
                    // Only status 0 can be chosen. A null or other status does nothing, and the
                    // sheet stays open.
                    if (coupon.getCouponStatus() != null && coupon.getCouponStatus() == 0) {
                        deliver(coupon);
                    }
                }
            }
        });
        couponList.setAdapter(adapter);
        TextView noCoupon = content.findViewById(R.id.tv_no_use_coupon);
        noCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivers null, meaning no coupon.
                deliver(null);
            }
        });
        setContentView(content);
    }

    public void setOnCouponResultListener(CouponResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Loading starts after the sheet is visible, so the list shows empty until the answer
        // arrives.
        loadCoupons();
    }

    void deliver(TransitCouponListItemDto coupon) {
        // The listener hears the choice before the sheet closes.
        if (resultListener != null) {
            resultListener.onCouponSelected(coupon, requestCode);
        }
        dismiss();
    }

    private void loadCoupons() {
        // Asks for a single coupon type, passed as a one-item list of its number as text.
        TransitCouponClassifier.queryCoupons(aid, Collections.singletonList(String.valueOf(couponType)), appCode,
                new AuthTransactionListener<TransitCouponListRsp>() {
                    @Override
                    protected void onSuccess(int code, TransitCouponListRsp result) {
                        // A null response is shown as an empty list.
                        showCoupons(result == null ? null : result.getUserCouponList());
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Each failure path shows an empty list, so no coupons are left from an
                        // earlier load.
                        showCoupons(null);
                    }

                    @Override
                    protected void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
                        showCoupons(null);
                    }

                    @Override
                    protected void onFailureDispatch(int code, Object result) {
                        showCoupons(null);
                    }

                    @Override
                    protected void onAuthResult(boolean success) {
                    }
                });
    }

    /**
     * Shows the usable coupons of this dialog's type that the amount allows, best first, with the
     * current choice checked.
     */
    void showCoupons(List<TransitCouponListItemDto> all) {
        // Cleared first, so a null or empty input leaves the sheet showing nothing.
        coupons.clear();
        if (!Utilities.isNullOrEmpty(all)) {
            TransitCouponClassifier classifier = new TransitCouponClassifier();
            classifier.classifyCoupons(amount, all);
            List<TransitCouponListItemDto> usable = couponType == 1 ? classifier.typeOneCoupons
                    : couponType == 3 ? classifier.typeThreeCoupons : classifier.typeFourCoupons;
            for (TransitCouponListItemDto coupon : usable) {
                // Marks the coupon object itself. A match needs equal name, equal expiry time and
                // equal non-null value, for example two coupons with the same name and expiry but
                // values 5 and 10 do not match.
                coupon.setChecked(isSelected(coupon));
                coupons.add(coupon);
            }
        }
        // Called even when the list stayed empty, so any earlier rows disappear.
        adapter.notifyDataSetChanged();
    }

    private boolean isSelected(TransitCouponListItemDto coupon) {
        // No current choice, or a choice with a null value, checks no coupon.
        return selectedCoupon != null
                && TextUtils.equals(selectedCoupon.getCouponName(), coupon.getCouponName())
                && TextUtils.equals(selectedCoupon.getInvalidTime(), coupon.getInvalidTime())
                && selectedCoupon.getCouponValue() != null
                && selectedCoupon.getCouponValue().equals(coupon.getCouponValue());
    }
}
