/*
 * Groups the contract of the NFC consume screen. It holds the presenter and view interfaces plus
 * StageBean, the value handed to applyStage. The presenter receives user actions and lifecycle
 * calls and owns the card list and selection. The view renders cards, notices, consume data and
 * results, and exposes its BaseActivityEx to the presenter.
 */
package com.nearme.wallet.nfc.ui.mvp;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;

import java.util.List;

public final class NfcConsumeContract {
    /**
     * Mutable pair of stage and needActiveAid strings, stored as given, including null. toString
     * prints both values in quotes.
     */
    public static final class StageBean {
        public String stage;
        public String needActiveAid;

        public StageBean(String stage, String needActiveAid) {
            this.stage = stage;
            this.needActiveAid = needActiveAid;
        }

        @Override
        public final String toString() {
            return "StageBean{" +
                    "stage='" + stage + '\'' +
                    ", needActiveAid='" + needActiveAid + '\'' +
                    '}';
        }
    }

    public interface NfcConsumePresenter {
        void start();

        void consume(final BusinessCardConsume cardConsume);

        void applyStage(final StageBean stageBean);

        void refresh();

        void selectCard(NfcCard nfcCard);

        NfcCard getSelectedCard();

        boolean isSupported();

        List<NfcCard> getCards();

        String getAid();

        void onPause();

        void onStop();

        void onResume();

        void onDestroy();

        /**
         * 用户点击返回按钮
         */
        void onBack();

    }

    /**
     * Display side of the contract, driven by the presenter. It only renders the data passed in
     * and hands back its activity.
     */
    public interface NfcConsumeView {
        void showPresetCountCard(NfcCard nfcCard);

        void showNotice(PageNoticeRspVO notice, List<String> cardTypes, NfcCard selected);

        void showLoading3();

        void finishView();

        void hideLoading4();

        void showCard(NfcCard selected);

        BaseActivityEx getActivity();

        void showConsume(BusinessCardConsume consume);

        void showResult(Object o);
    }
}
