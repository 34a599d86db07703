/*
 * Handles the server reply to cancelling the collection of one line for a BusTripPresenter. On a
 * true reply it flips the line's collected flag, removes the matching entry from the presenter's
 * collected details and its key from mCollectedIdList, clears the flag on matching lines in the
 * station groups, and rebuilds the collected groups. Failures only show a toast with the message
 * supplied.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineDetailManager;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.model.BusStationItem;

import java.util.ArrayList;
import java.util.List;

public final class CancelCollectRequestListener extends AuthTransactionListener {
    /**
     * The presenter whose lists are edited, and the line the cancel was sent for.
     */
    final BusTripPresenter this$0;
    final BusLineDetail val$lineDetail;

    public CancelCollectRequestListener(final BusTripPresenter this$0, final BusLineDetail val$lineDetail) {
        this.this$0 = this$0;
        this.val$lineDetail = val$lineDetail;
    }

    @Override
    public void onAuthResult(boolean isLoggedIn) {
    }

    /**
     * 取消收藏成功
     *
     */
    @Override
    public void onSuccess(final int taskId, final Object value) {
        // The reply is unboxed as a Boolean: false leaves all state unchanged, and a null reply
        // would throw on unboxing.
        if ((boolean) value) {
            //查找并删除
            //要即时刷新
            val$lineDetail.setCollected(!val$lineDetail.isCollected());
            BusLineDetail busLineDetail = val$lineDetail;
            if (!Utilities.isNullOrEmpty(this$0.mCollectLineDetailList)) {
                for (final BusLineDetail mCollectLineDetailList : this$0.mCollectLineDetailList) {
                    // An entry matches only on station id, direction and line id together;
                    // TextUtils.equals lets two null directions match.
                    if (mCollectLineDetailList != null && busLineDetail.getStationId().equals(mCollectLineDetailList.getStationId()) && TextUtils.equals(busLineDetail.getDirection(), mCollectLineDetailList.getDirection()) && busLineDetail.getId().equals(mCollectLineDetailList.getId())) {
                        // The break is required, since continuing a for-each after removing would
                        // throw ConcurrentModificationException; only the first match is removed.
                        this$0.mCollectLineDetailList.remove(mCollectLineDetailList);
                        break;
                    }
                }
            }
            // Removes the key in the same form loadCollectList and CollectRequestListener add it;
            // List.remove drops only the first equal key.
            if (!TextUtils.isEmpty(val$lineDetail.getDirection())) {
                this$0.mCollectedIdList.remove(val$lineDetail.getId().concat(",").concat(val$lineDetail.getStationId().concat(val$lineDetail.getDirection())));
            }
            //查找并单独刷新
            final BusLineDetail lineDetail = val$lineDetail;
            if (!Utilities.isNullOrEmpty(this$0.groups)) {
                //整个groups塞arraylist
                final List <BusStationItem> list = new ArrayList<>();
                list.addAll(this$0.groups);
                for (final BusStationItem next : list) {
                    if (next != null) {
                        if (!Utilities.isNullOrEmpty(next.lines)) {
                            for (final BusLineGroup next2 : next.lines) {
                                if (next2 != null) {
                                    if (!Utilities.isNullOrEmpty(next2.busDetails)) {
                                        for (final BusLineDetail next3 : next2.busDetails) {
                                            // Direction is refreshed from the cache before
                                            // comparing, as in searchNearbyLines, so the match
                                            // uses the same direction as the keys.
                                            final BusLineDetail detail = BusLineDetailManager
                                                    .getInstance().getDetail(next3.getId());

                                            if (detail != null) {
                                                if (!TextUtils.isEmpty(detail.getDirection())) {
                                                    next3.setDirection(detail.getDirection());
                                                }
                                            }
                                            //批量查找相同
                                            if (next3 != null && lineDetail.getStationId().equals(next3.getStationId()) && TextUtils.equals(lineDetail.getDirection(), next3.getDirection()) && lineDetail.getId().equals(next3.getId())) {
                                                next3.setCollected(false);
                                                // The break leaves only this group's detail list;
                                                // other groups are still searched, so a matching
                                                // line in several groups is cleared in each.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //相关的数据都处理,直接刷新
            this$0.refreshCollectGroups();
        }
    }

    @Override
    public void onFailure(int code, String data) {
        ToastUtil.getInstance(com.nearme.common.util.AppUtil
                .getAppContext()).showShort(data);
    }

    @Override
    public void onFailureUI(boolean isLoggedIn, int taskCode, Object data,
                            String message) {
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(message);
    }

    @Override
    public void onFailureDispatch(int errorType, Object data) {
        // The dispatch failure data must be a String, or the cast throws ClassCastException.
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) data);
    }
}
