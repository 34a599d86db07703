/*
 * Groups the view callbacks for guide card loading: the loaded card list response and a generic
 * result object.
 */
package com.nearme.wallet.bus.mvp;

import com.nearme.nfc.domain.transit.rsp.SysGuideCardListRsp;

public final class GuideCardCallbacks {

    public interface GuideCardListener extends MvpView {

        public void onGuideCardListLoaded(SysGuideCardListRsp sysGuideCardListRsp);

        public void onGuideCardResult(Object data);
    }

}
