/*
 * Takes a CPLC from NfcSettingHelper, asks the server for paid but unfinished transit orders, and
 * passes the first such order to TopupResultNotifier and TransitOrderQueue. It fills the
 * notifier's package-private order fields and enqueues an ExtraPlainModel built from the same
 * order. It then registers the notifier on EventBus, so a later DisplayConfigEvent is matched
 * against these fields. Each exit is logged under event code 301 with its own end marker.
 */
package com.nearme.wallet.bus.present;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.nfc.domain.transit.req.ListPaySucOrderReq;
import com.nearme.nfc.domain.transit.rsp.ListPaySucOrderRsp;
import com.nearme.nfc.domain.transit.rsp.PaySucOrderDTO;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bus.model.extra.ExtraPlainModel;
import com.nearme.wallet.bus.model.order.OrderModel;
import com.nearme.wallet.bus.stat.BusLogger;

public final class PaySucOrderQueryListener implements NfcSettingHelper.Callback2 {

    final TopupResultNotifier notifier;

    public PaySucOrderQueryListener(TopupResultNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void onResult(Object cplc) {
        ListPaySucOrderReq sucOrderReq = new ListPaySucOrderReq();
        // The result is cast to String, so any other type throws ClassCastException.
        sucOrderReq.setCplc((String) cplc);
        TransitCardRequests.listUnfinishedOrders(sucOrderReq, new AsyncTransactionListener<ListPaySucOrderRsp>() {
            @Override
            public void onSuccess(int code, ListPaySucOrderRsp result) {
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "process1");
                // Only the first order in the list is used, and a null or empty list ends after
                // logging only process1.
                if (result != null && result.getPaySucOrderDTOList() != null && result.getPaySucOrderDTOList().size() > 0) {
                    PaySucOrderDTO paySucOrderDTO = result.getPaySucOrderDTOList().get(0);
                    // Type 2 passes unchanged. Type 3 is rewritten as type 2 with its pay amount
                    // set to the top-up amount. Any other type stops with end2.
                    if (paySucOrderDTO.getOrderType() == 2) {
                    } else if (paySucOrderDTO.getOrderType() == 3) {
                        paySucOrderDTO.setPayAmount(paySucOrderDTO.getTopupAmount());
                        paySucOrderDTO.setOrderType(2);
                    } else {
                        BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "end2");
                        return;
                    }
                    // These fields are set before registerEventBus, so the subscriber compares
                    // events against this order. A later order overwrites them.
                    notifier.topupAmount = paySucOrderDTO.getTopupAmount();
                    notifier.appCode = paySucOrderDTO.getAppCode();
                    notifier.aid = paySucOrderDTO.getAid();
                    notifier.orderNo = paySucOrderDTO.getOrderNo();
                    ExtraPlainModel extraPlainModel = new ExtraPlainModel();
                    extraPlainModel.aid = paySucOrderDTO.getAid();
                    extraPlainModel.appCode = paySucOrderDTO.getAppCode();
                    extraPlainModel.orderNo = paySucOrderDTO.getOrderNo();
                    extraPlainModel.orderType = paySucOrderDTO.getOrderType();
                    TransitOrderQueue.getInstance().enqueue(extraPlainModel, false);
                    notifier.registerEventBus();
                    BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "end3");
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // Each of the three failure paths logs its own marker (end5, end4, end6), which
                // tells them apart in the logs.
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "end5,code=" + code + ",msg=" + errMsg);
            }

            @Override
            public void onFailureDispatch(int code, Object errMsg) {
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "end4,code=" + code + ",msg=" + errMsg);
            }

            @Override
            public void onFailureUI(boolean dispatch, int code, Object result, String errMsg) {
                BusLogger.logEvent(TopupResultNotifier.logPrefix() + "301", "end6,code=" + code + ",msg=" + result);
            }

        });
    }

}
