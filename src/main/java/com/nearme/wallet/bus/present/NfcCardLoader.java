/*
 * Runs a chain of asynchronous steps. loadCardIndex asks for the location, the location callback
 * fetches the CPLC, and the CPLC callback calls requestCardIndex. requestCardIndex sends the card
 * index request and, on success, splits the cards with groupCards. The shared instance holds no
 * state, and everything travels through callback arguments.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CardIndexV3Req;
import com.nearme.nfc.domain.transit.rsp.CardIndexRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.CardIndexRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

import java.util.ArrayList;

/**
 * Loads the transit cards that can be added on this phone, for the city the phone is in. The
 * callback gets the cards grouped (CardIndexRsp.NfcCards: opened ones apart from the others) in
 * onSelect, then the response and the city name in onChoose, or an error code and message in
 * onConfirm.
 */
public final class NfcCardLoader {
    /**
     * Created eagerly when the class loads.
     */
    private static final NfcCardLoader INSTANCE = new NfcCardLoader();

    private NfcCardLoader() {
    }

    public static NfcCardLoader getInstance() {
        return INSTANCE;
    }

    public void loadCardIndex(final RechargeCallback callback) {
        // A fresh helper is made on each call. Its callback field is set before
        // requestLocationWithCache runs, so the result has a receiver when it arrives.
        final LocationHelper locationHelper = new LocationHelper();
        locationHelper.callback = new UserCardListRequests.LocationCallbackAdapter(locationHelper, new NfcSettingHelper.Callback2<LocationInfoEntity>() {
            @Override
            public void onResult(final LocationInfoEntity location) {
                NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
                    @Override
                    public void onResult(String cplc) {
                        // The location may be null here, and requestCardIndex handles that case.
                        requestCardIndex(cplc, location, callback);
                    }
                });
            }
        });
        locationHelper.requestLocationWithCache(AppUtil.getAppContext());
    }

    static void requestCardIndex(String cplc, LocationInfoEntity location, final RechargeCallback callback) {
        BusLogger.logEvent("Wallet_001001 002 301", "start");
        CardIndexV3Req req = new CardIndexV3Req();
        req.setCplc(cplc);
        // With no location the city stays null and reaches onChoose as null.
        final String city = location != null ? location.getCity() : null;
        // Without a location the request is sent with no city code.
        if (location != null) {
            req.setCityCode(location.getCityCode());
        }
        CardIndexRequest request = new CardIndexRequest(req, new UiTransactionListener<CardIndexRsp>() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int serialId, Object from, CardIndexRsp rsp) {
                // onSelect always fires before onChoose. groupCards accepts a null response and
                // then returns three empty lists.
                callback.onSelect(groupCards(rsp));
                callback.onChoose(null, rsp, city);
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object from) {
                // The failure code and source object reach the callback unchanged.
                callback.onConfirm(code, from);
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getAddCardTypeCallback());
    }

    /**
     * Opened cards (status SUC) go to opened, all others to othersList.
     */
    static CardIndexRsp.NfcCards groupCards(CardIndexRsp rsp) {
        CardIndexRsp.NfcCards cards = new CardIndexRsp.NfcCards();
        // recommendList is never filled here. It is created so that callers need no null check.
        cards.recommendList = new ArrayList<>();
        cards.othersList = new ArrayList<>();
        cards.opened = new ArrayList<>();
        if (rsp != null && !Utilities.isNullOrEmpty(rsp.getCardList())) {
            for (Object card : rsp.getCardList()) {
                // Entries that genCardDetail cannot turn into a detail come back null and are
                // skipped.
                NfcCardDetail detail = CardIndexRsp.genCardDetail(card);
                if (detail == null) {
                    continue;
                }
                // The match ignores case, so "suc" also counts as opened. A null status makes
                // equalsIgnoreCase return false, which puts that card in othersList.
                if ("SUC".equalsIgnoreCase(detail.getStatus())) {
                    cards.opened.add(detail);
                } else {
                    cards.othersList.add(detail);
                }
            }
        }
        return cards;
    }
}
