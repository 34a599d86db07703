/*
 * Requests the system guide card list for an app code through the authenticated request dispatcher
 * and hands the outcome to the attached view. requestSysGuideCards wraps a listener in a request
 * object. A success delivers the cast SysGuideCardListRsp to onGuideCardListLoaded, and every
 * failure callback passes its payload to onGuideCardResult. None of the public list fields or
 * selectedCard is read or written in this code.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.SysGuideCardListReq;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListRsp;
import com.nearme.wallet.bus.mvp.BasePresenter;
import com.nearme.wallet.bus.mvp.GuideCardCallbacks;
import com.nearme.wallet.bus.net.SysGuideCardListRequest;

import java.util.ArrayList;
import java.util.List;

public final class SysGuideCardPresenter extends BasePresenter<GuideCardCallbacks.GuideCardListener> {
    public List<SysGuideCardListDto> cardList = new ArrayList<>();
    public List<SysGuideCardListDto> cardListSecond = new ArrayList<>();
    public List<SysGuideCardListDto> cardListThird = new ArrayList<>();
    public List<SysGuideCardListDto> sortedCardList = new ArrayList<>();
    public SysGuideCardListDto selectedCard;

    public SysGuideCardPresenter(GuideCardCallbacks.GuideCardListener view) {
        super(view);
    }

    public final void requestSysGuideCards(String appCode) {
        AuthTransactionListener resultNtfyListener = new AuthTransactionListener() {
            @Override
            public final void onSuccess(int i, Object result) {
                SysGuideCardListRsp sysGuideCardListRsp = (SysGuideCardListRsp) result;
                // getView can return null by the time the response arrives, so each callback
                // checks it before delivering anything.
                if (getView() != null) {
                    getView().onGuideCardListLoaded(sysGuideCardListRsp);
                }

            }

            @Override
            public final void onFailureDispatch(int paramInt, Object paramT) {
                if (getView() != null) {
                    // The failure payload is handed over as a raw Object, and the view has to
                    // interpret it.
                    getView().onGuideCardResult(paramT);
                }

            }

            @Override
            public final void onFailure(int paramInt, String paramString) {
                if (getView() != null) {
                    getView().onGuideCardResult(paramString);
                }

            }

            @Override
            public final void onFailureUI(boolean paramBoolean, int paramInt, Object paramT, String paramString) {
                if (getView() != null) {
                    getView().onGuideCardResult(paramT);
                }
            }

            @Override
            public final void onAuthResult(boolean paramBoolean) {
            }
        };
        SysGuideCardListReq networkReqVo = new SysGuideCardListReq(appCode);
        SysGuideCardListRequest sysGuideCardListRequest = new SysGuideCardListRequest(networkReqVo, resultNtfyListener);
        // The returned instance is not kept; the request is sent by the static execute call on the
        // next line.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(sysGuideCardListRequest), sysGuideCardListRequest.getRspCallBack());
    }
}
