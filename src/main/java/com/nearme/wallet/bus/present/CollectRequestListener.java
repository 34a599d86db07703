/*
 * Handles the server reply to collecting one line: on a true reply it flips the line's collected
 * flag, puts that same detail object at the head of the presenter's collected list, adds its key
 * so later nearby searches mark it, and rebuilds the collected groups. Failures show a toast.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.model.BusLineDetail;

public final class CollectRequestListener extends AuthTransactionListener {
    final BusTripPresenter this$0;
    final  BusLineDetail val$lineDetail;

    public CollectRequestListener(final BusTripPresenter this$0, final BusLineDetail val$lineDetail) {
        this.this$0 = this$0;
        this.val$lineDetail = val$lineDetail;
    }

    @Override
    public void onAuthResult(boolean isLoggedIn) {
    }

    /**
     * 收藏成功
     *
     */
    @Override
    public void onSuccess(int taskCode, Object data) {
        // A false reply changes nothing; a null one would throw when unboxed.
        if ((boolean) data) {
            //临时设定一个新的对象,原对象加入到列表头部
            val$lineDetail.setCollected(!val$lineDetail.isCollected());
            BusLineDetail interestedBusLine = val$lineDetail;
            //查找并赋值
            BusLineDetail nearbyLine = new BusLineDetail();
            nearbyLine.setId(interestedBusLine.getId());//1 线路id
            nearbyLine.setBusWorkTime(interestedBusLine.getBusWorkTime());
            nearbyLine.setStationId(interestedBusLine.getStationId()); //3 站点id
            nearbyLine.setStationName(interestedBusLine.getStationName());//4 站点名字
            nearbyLine.setDirection(interestedBusLine.getDirection());//5 方向
            nearbyLine.setBusinessTime(interestedBusLine.isBusinessTime());//6 营运与否
            nearbyLine.setStartTime(interestedBusLine.getStartTime());
            nearbyLine.setEndTime(interestedBusLine.getEndTime());//7 营运时间
            //直接软添加
            this$0.mCollectLineDetailList.add(0, interestedBusLine);

            //要即时刷新
            this$0.mCollectedIdList.add(val$lineDetail.getId().concat(",").concat(val$lineDetail.getStationId().concat(val$lineDetail.getDirection())));
            // Rebuilds the type 4 group from the updated list; the new entry sits at index 0, so
            // it becomes the group's first line.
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
        ToastUtil.getInstance(com.nearme.common.util.AppUtil.getAppContext()).showShort((String) data);
    }
}
