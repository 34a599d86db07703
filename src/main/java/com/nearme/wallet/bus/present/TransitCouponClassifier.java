/*
 * Fetches transit coupons for a card and sorts them into the coupons usable now, grouped by coupon
 * type 1, 3 and 4. It also flags each of those types that has any coupon with status -1, and type
 * 2 is skipped in both passes. The static queryCoupons dispatches the request, and the caller
 * passes a response list and an amount to classifyCoupons on an instance. findThresholdIndex and
 * findFirstAffordable then pair a coupon with an amount step from the public thresholds list.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.TransitCouponListReq;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;
import com.nearme.wallet.bus.net.ReqTransitCouponListRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 优惠券分类处理类
 */
public final class TransitCouponClassifier {
    /**
     * 查询优惠券
     * @param cplc 卡片cplc
     * @param couponStatusList 优惠券状态
     * @param appCode appCode
     * @param callback session回调
     */
    public static void queryCoupons(String cplc, List<String> couponStatusList,
            String appCode,
            AuthTransactionListener<TransitCouponListRsp> callback) {
        // The response is delivered to the listener the request returns from getRspCallBack.
        ReqTransitCouponListRequest request = new ReqTransitCouponListRequest(new TransitCouponListReq(cplc,
                couponStatusList, appCode), callback);
        // The returned instance is discarded, so this call matters only for any setup it does
        // before the static execute.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /** 过闸金额梯度 */
    public List<Integer> thresholds;
    /** 可使用的A券 */
    public List<TransitCouponListItemDto> typeOneCoupons = new ArrayList<TransitCouponListItemDto>();
    /** 可使用的C券 */
    public List<TransitCouponListItemDto> typeThreeCoupons = new ArrayList<TransitCouponListItemDto>();
    /** 可使用的D券 */
    public List<TransitCouponListItemDto> typeFourCoupons = new ArrayList<TransitCouponListItemDto>();
    /** A券是否不可用 */
    public boolean typeOneUnavailable = false;
    /** C券是否不可用 */
    public boolean typeThreeUnavailable = false ;
    /** D券是否不可用 */
    public boolean typeFourUnavailable = false ;

    /**
     * A null or empty list returns early and leaves the earlier lists and flags as they were. The
     * lists are cleared on each real run, but the unavailable flags are only ever set to true
     * here, so a true value stays from earlier calls on the same instance.
     */
    public final void classifyCoupons(int amount, List<TransitCouponListItemDto> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        typeOneCoupons.clear();
        typeThreeCoupons.clear();
        typeFourCoupons.clear();
        for (int i = 0; i < list.size(); i++) {
            TransitCouponListItemDto transitCouponListItemDto = list.get(i);
            // Status 0 marks a usable coupon. Type 1 also needs its minimum consume amount to be
            // at or below amount. For example, with amount 500, a type 1 coupon with minimum 600
            // is left out. Types 3 and 4 are added whatever their minimum.
            if (transitCouponListItemDto.getCouponStatus() == 0) {
                switch (transitCouponListItemDto.getCouponType()) {
                    case 1:
                        if (transitCouponListItemDto.getMinConsumeAmount().intValue() <= amount)
                            typeOneCoupons.add(transitCouponListItemDto);
                        break;
                    case 2:
                        break;
                    case 3:
                        typeThreeCoupons.add(transitCouponListItemDto);
                        break;
                    case 4:
                        typeFourCoupons.add(transitCouponListItemDto);
                        break;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            TransitCouponListItemDto transitCouponListItemDto = list.get(i);
            // The second pass only raises flags and never removes coupons already collected.
            if (transitCouponListItemDto.getCouponStatus() == -1) {
                switch (transitCouponListItemDto.getCouponType()) {
                    case 1:
                        typeOneUnavailable = true;
                        break;
                    case 2:
                        break;
                    case 3:
                        typeThreeUnavailable = true;
                        break;
                    case 4:
                        typeFourUnavailable = true;
                        break;
                }
            }
        }
        // Sorting last puts each list in the order that findFirstAffordable relies on.
        sortByCouponValue(typeOneCoupons);
        sortByCouponValue(typeThreeCoupons);
        sortByCouponValue(typeFourCoupons);
    }


    /**
     * 优先按金额大小；相同金额下，按最低消费从低到高；
     */
    private void sortByCouponValue(List<TransitCouponListItemDto> collection) {
        // For example, value/minimum pairs 300/1000, 500/2000 and 300/500 sort to 500/2000,
        // 300/500, 300/1000.
        if (collection == null || collection.size() == 0) return;
        Collections.sort(collection, new Comparator<TransitCouponListItemDto>() {
            @Override
            public int compare(TransitCouponListItemDto lhs, TransitCouponListItemDto rhs) {
                if (rhs.getCouponValue().intValue() == lhs.getCouponValue().intValue()){
                    return lhs.getMinConsumeAmount().intValue() - rhs.getMinConsumeAmount().intValue();        //按优惠券限制升序排列
                }
                return rhs.getCouponValue().intValue() - lhs.getCouponValue().intValue();  //按优惠券金额降序排列
            }
        });

    }

    /**
     * 寻找满足最低消费的金额档位
     * @return 档位下标，没有则返回 -1
     */
    public final int findThresholdIndex(int selectedIndex, TransitCouponListItemDto goodingCouponListItemDto) {
        // The earlier selection is kept if it still meets the coupon's minimum. Otherwise the
        // first index in list order that meets it is returned. For example, with thresholds [500,
        // 1000, 2000] and minimum 800, a selection of 0 fails and the scan returns 1, while a
        // selection of 2 is kept.
        if (thresholds == null || thresholds.size() == 0) {
            return -1;
        }
        int minConsumeAmount = goodingCouponListItemDto.getMinConsumeAmount().intValue();
        //若之前的有选择
        if (selectedIndex >= 0 && selectedIndex < thresholds.size() && thresholds.get(selectedIndex) >= minConsumeAmount) {
            return selectedIndex;
        }

        for (int i = 0; i < thresholds.size(); i++) {
            if (thresholds.get(i) >= minConsumeAmount) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 寻找顺序最快的可以用券
     * @return 最快的可用券
     */
    public static TransitCouponListItemDto findFirstAffordable(int selectedValue, List<TransitCouponListItemDto> canUseCouponList) {
        // The first coupon in list order whose minimum is at or below selectedValue is returned.
        // On lists sorted by classifyCoupons, this is the highest-value coupon that fits. A null
        // or empty list, or no fit, gives null.
        if (canUseCouponList != null && canUseCouponList.size() > 0) {
            for (int i = 0; i < canUseCouponList.size(); i++) {
                TransitCouponListItemDto transitCouponListItemDto = canUseCouponList.get(i);
                if (transitCouponListItemDto.getMinConsumeAmount().intValue() <= selectedValue) {
                    return transitCouponListItemDto;
                }
            }
        }
        return null;
    }

}
