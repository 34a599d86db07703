/*
 * Builds the user's list of transit cards in several stages. It fetches the CPLC, then requests
 * the user's cards with it and keeps those whose status is SUC. When the user has no SUC, OPENING
 * or SHIFT_INING card, it looks up the location, asks for a recommended card for that city and may
 * show a notification, limited by a stored count and interval. The kept cards are then refreshed
 * by CardDetailListUpdater. A default-AID query runs next, taken from prefs or else from the
 * secure element, which marks and persists the default card before the list reaches the loader's
 * callback.
 */
package com.nearme.wallet.nfc.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.GetDefaultAidJob;
import com.nearme.nfc.domain.transit.req.RecommendCardReq;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.CardIndexRsp;
import com.nearme.nfc.domain.transit.rsp.UserCardDTO;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.model.NotificationRegular;
import com.nearme.wallet.bus.net.RecommendCardRequest;
import com.nearme.wallet.bus.present.UserCardListRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.nfc.receiver.NotificationBroadcastReceiver;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.nfc.utils.NotificationHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardListLoader extends AsyncLoader<List<NfcCardDetail>> {
    static final String TAG = CardListLoader.class.getSimpleName();

    /**
     * Receives the user card list response. The success path delivers the card list; the three
     * failure callbacks log and deliver an error to the loader.
     */
    static final class CardListCallback extends AsyncTransactionListener {
        /**
         * Target loader: every path of this callback ends in its deliverSuccess or deliverError,
         * except the recommendation side path.
         */
        final CardListLoader loader;

        CardListCallback(CardListLoader cardListLoader) {
            super();
            loader = cardListLoader;
        }

        @Override
        public final void onSuccess(int i, Object obj) {
            // stays true while the user has no opened or opening card, which triggers a location-based recommendation
            boolean needRecommend = true;
            final UserCardListRsp userCardListRsp = (UserCardListRsp) obj;
            BusLogger.logEvent("Wallet_001001 cardList", "onSuccess");
            ArrayList<NfcCardDetail> arrayList = new ArrayList<>();
            // A null response or an empty card list skips the loop, so needRecommend stays true
            // and an empty list is delivered.
            if (userCardListRsp != null && !Utilities.isNullOrEmpty(userCardListRsp.getMyCardList())) {
                // Kept apart from needRecommend so that an exception partway through the loop
                // leaves needRecommend true and a recommendation is still requested.
                boolean noOwnedCard = true;
                List<UserCardDTO> myCardList = userCardListRsp.getMyCardList();
                try {
                    for (UserCardDTO userCardDTO : myCardList) {
                        if (userCardDTO != null) {
                            // Only SUC cards go into the result. OPENING and SHIFT_INING cards are
                            // not listed, but they still block the recommendation. Example: a
                            // single OPENING card gives an empty result with needRecommend false.
                            if ("SUC".equals(userCardDTO.getStatus())) {
                                arrayList.add(UserCardListRsp.getCardDetail(userCardDTO));
                            }
                            if ("SUC".equals(userCardDTO.getStatus()) || "OPENING".equals(userCardDTO.getStatus()) || "SHIFT_INING".equals(userCardDTO.getStatus())) {
                                noOwnedCard = false;
                            }
                        }
                    }
                    needRecommend = noOwnedCard;
                } catch (Exception e) {
                    LogUtil.i(CardListLoader.TAG, "onSuccess Exception:" + e.getMessage());
                }
            }
            // The recommendation runs beside the list delivery below and has no effect on what the
            // loader delivers.
            if (needRecommend) {
                LocationHelper locationHelper = new LocationHelper();
                LocationCallback locationCallback = new LocationCallback(this.loader);
                // LocationCallback receives the located city through this adapter and drives the
                // recommend-card request from there.
                locationHelper.callback = new UserCardListRequests.LocationCallbackAdapter(locationHelper, locationCallback);
                locationHelper.requestLocationWithCache(AppUtil.getAppContext());
            }
            // An empty list is delivered at once, skipping both the detail update and the
            // default-AID query.
            if (Utilities.isNullOrEmpty(arrayList)) {
                this.loader.deliverSuccess(arrayList);
            } else {
                // The updater's result passes through CardListResultHandler, which adds the
                // default-AID step before the loader delivers.
                new NfcCardUpdaters.CardDetailListUpdater(arrayList, (byte) 0).load(new CardListResultHandler(this.loader));
            }
        }

        @Override
        public final void onFailureDispatch(int i, Object obj) {
            BusLogger.logEvent("Wallet_001001 cardList", "onFail,code: " + i + " msg : " + obj);
            // String.valueOf turns a null obj into the text "null" instead of failing.
            this.loader.deliverError(i, String.valueOf(obj));
        }

        @Override
        public final void onFailure(int i, String str) {
            BusLogger.logEvent("Wallet_001001 cardList", "onNetError,code: " + i + " msg : " + str);
            this.loader.deliverError(i, str);
        }

        @Override
        public final void onFailureUI(boolean z, int i, Object obj, String str) {
            BusLogger.logEvent("Wallet_001001 cardList", "onInnerError,code: " + i + " msg : " + obj);
            // The logged message comes from obj, but the delivered message is str.
            this.loader.deliverError(i, str);
        }
    }

    /**
     * Runs on the loader's executor via load. The card request is only built after the CPLC
     * callback fires, and it carries that CPLC value.
     */
    @Override
    protected final void doLoad() {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback<String>() {
            @Override
            public final void onResult(String str) {
                String cplc = str;
                BusLogger.logEvent("Wallet_001001 cardList", "start");
                UserCardReq userCardReq = new UserCardReq();
                userCardReq.setCplc(cplc);
                userCardReq.setCardType(CodeHolder.Kinds.Levels.FIRST);
                UserCardListRequests.getUserCardList(userCardReq, new CardListCallback(CardListLoader.this));
            }
        });
    }

    /**
     * Receives the device location and starts the card recommendation for that city.
     */
    static final class LocationCallback implements NfcSettingHelper.Callback<LocationInfoEntity> {
        final CardListLoader loader;

        LocationCallback(CardListLoader cardListLoader) {
            loader = cardListLoader;
        }

        @Override
        public final void onResult(LocationInfoEntity locationInfoEntity) {
            LocationInfoEntity location = locationInfoEntity;
            // With no location, no city is stored and no recommendation is requested.
            if (location != null) {
                String cityCode = location.getCityCode();
                String city = location.getCity();
                // The city is saved to the recommendation record on the main thread. The request
                // goes out right away without waiting for that save.
                ThreadUtils.runOnMain(new RecommandRegularUpdater(this, cityCode, city));
                RecommendCardReq recommendCardReq = new RecommendCardReq();
                recommendCardReq.setCityCode(cityCode);
                RecommendCardCallback recommendCardCallback = new RecommendCardCallback(this);
                RecommendCardRequest recommendCardRequest = new RecommendCardRequest(recommendCardReq, recommendCardCallback);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(new AuthResponseTransaction(recommendCardRequest), recommendCardRequest.getRspCallBack());
            }
        }

        /**
         * Only onDataReceived acts on the response. Decides whether to show the recommendation
         * notification, using the stored count and interval.
         */
        static final class RecommendCardCallback extends AuthTransactionListener {
            final LocationCallback locationCallback;

            RecommendCardCallback(LocationCallback locationCallback) {
                super();
                this.locationCallback = locationCallback;
            }

            @Override
            public final void onDataReceived(Object obj) {
                CardIndexRsp cardIndexRsp = (CardIndexRsp) obj;
                if (cardIndexRsp != null && !Utilities.isNullOrEmpty(cardIndexRsp.getCardList())) {
                    // Only the first card of the returned list is recommended.
                    NfcCardDetail genCardDetail = CardIndexRsp.genCardDetail(cardIndexRsp.getCardList().get(0));
                    if (genCardDetail != null) {
                        // The AID is stored before the checks below, so the empty-AID check reads
                        // the value just written.
                        NotificationRegular recommandRegular = NotificationRegular.getRecommandRegular();
                        recommandRegular.setCardAid(genCardDetail.getAid());
                        NotificationRegular.setRecommandRegular(recommandRegular);
                        String cardName = genCardDetail.getCardName();
                        // Notification channels exist only from Android O, so the channel is
                        // created only there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager) BaseApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationChannel notificationChannel = new NotificationChannel("buscardNotification", BaseApplication.mContext.getResources().getString(R.string.recommand_message), NotificationManager.IMPORTANCE_DEFAULT);
                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        NotificationRegular storedRegular = NotificationRegular.getRecommandRegular();
                        if (TextUtils.isEmpty(storedRegular.getCardAid())) {
                            BusLogger.logEvent("EVENT_BUS_NOTIFICATION003005", "cardAid is null");
                            return;
                        }
                        // sendBroadcastTime counts notifications already shown. Once it reaches
                        // 10, no more are sent.
                        if (storedRegular.getSendBroadcastTime() >= 10) {
                            BusLogger.logEvent("EVENT_BUS_NOTIFICATION003006", "recommand message count is more than or eqaul 10");
                            return;
                        }
                        // minimum gap between two recommendations: 30 days after a watch recommendation, else 7 days
                        long interval;
                        if (storedRegular.isWatchRecommand()) {
                            interval = 2592000000L;
                        } else {
                            interval = 604800000L;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(storedRegular.getLastTimeCreateTime());
                        // added in seconds so that the span fits in an int
                        calendar.add(Calendar.SECOND, (int) (interval / 1000L));
                        // The month is zero-based and gets +1 so that January prints as 1.
                        String nextTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " "
                                + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                        // The logged time is only informational. The decision below compares raw
                        // milliseconds.
                        BusLogger.logEvent("EVENT_BUS_NOTIFICATION003007", "next notification send time is " + nextTime);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Example for a non-watch record: the last notice was 6 days ago, so
                        // 518400000 is less than 604800000 and the notice is skipped. At exactly 7
                        // days the values are equal and it is sent.
                        if (currentTimeMillis - storedRegular.getLastTimeCreateTime() >= interval) {
                            // The record is updated and saved before the notification is shown.
                            // The next gap drops to 7 days because the watch flag is cleared.
                            storedRegular.setWatchRecommand(false);
                            storedRegular.setLastTimeCreateTime(currentTimeMillis);
                            storedRegular.setSendBroadcastTime(storedRegular.getSendBroadcastTime() + 1);
                            NotificationRegular.setRecommandRegular(storedRegular);
                            // A null card name still counts as a send in the saved record, but no
                            // notification is shown.
                            if (cardName != null) {
                                String str = AppUtil.getAppContext().getResources().getString(R.string.recommand_title);
                                // The body text is picked by the stored style ID and filled with
                                // the card name.
                                String text = storedRegular.getText(storedRegular.getStyleID(), cardName);
                                NotificationHelper.showNotificationOnChannel(BaseApplication.mContext, str, text, null, R.string.recommand_message, "CHANNEL_RECOMMAND_BUS_CARD", NotificationBroadcastReceiver.TYPE_RECOMMEND);
                                BusLogger.logEvent("Wallet_001001 ", "recommand success,this is " + storedRegular.getSendBroadcastTime() + ",style:" + storedRegular.getStyleID());
                                return;
                            }
                        } else {
                            BusLogger.logEvent("Wallet_001001 ", "recommand fail,this is not time.");
                        }
                    }
                }
            }

            @Override
            public final void onSuccess(int i, Object obj) {
                CardIndexRsp cardIndexRsp = (CardIndexRsp) obj;
                // getInstance runs before the static toJson call. The result is only logged.
                JsonUtils.getInstance();
                LogUtil.w("Wallet_001", "result:" + JsonUtils.toJson(cardIndexRsp));
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                LogUtil.w("Wallet_001", "onFail:code=" + i + ",msg=" + obj);
            }

            @Override
            public final void onFailure(int i, String str) {
                LogUtil.w("Wallet_001", "onNetError:code=" + i + ",msg=" + str);
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                LogUtil.w("Wallet_001", "onInnerError:code=" + i + ",msg=" + obj);
            }

            /**
             * The auth outcome is ignored.
             */
            @Override
            public final void onAuthResult(boolean z) {
            }
        }

        /**
         * Writes the located city code and name into the stored recommendation record with a read,
         * modify, save sequence.
         */
        static final class RecommandRegularUpdater implements Runnable {
            final String cityCode;
            final String cityName;
            final LocationCallback locationCallback;

            RecommandRegularUpdater(LocationCallback locationCallback, String str, String str2) {
                this.locationCallback = locationCallback;
                this.cityCode = str;
                this.cityName = str2;
            }

            @Override
            public final void run() {
                NotificationRegular recommandRegular = NotificationRegular.getRecommandRegular();
                recommandRegular.setCityCode(this.cityCode);
                recommandRegular.setCityName(this.cityName);
                NotificationRegular.setRecommandRegular(recommandRegular);
            }
        }
    }

    /**
     * Links the updater's result to the default-AID query, then forwards the outcome to the
     * loader.
     */
    static final class CardListResultHandler implements AsyncLoader.LoadCallback<List<NfcCardDetail>> {
        final CardListLoader loader;

        CardListResultHandler(CardListLoader cardListLoader) {
            this.loader = cardListLoader;
        }

        @Override
        public final void onError(int i, String str) {
            this.loader.deliverError(i, str);
        }

        @Override
        public final void onSuccess(List<NfcCardDetail> list) {
            List<NfcCardDetail> list2 = list;
            // A null list from the updater delivers neither success nor error to the loader's
            // callback.
            if (list2 != null) {
                // DefaultAidJob is an inner class, so it is created through the loader instance.
                // The job is queued on ApduManager and its result comes back to
                // DefaultAidQueryCallback.
                ApduManager.getInstance().submitJob(this.loader.new DefaultAidJob(), new DefaultAidQueryCallback(this, list2));
            }
        }

        static final class DefaultAidQueryCallback extends MainThreadCallback {
            final List<NfcCardDetail> list;
            final CardListResultHandler resultHandler;

            DefaultAidQueryCallback(CardListResultHandler resultHandler, List<NfcCardDetail> list) {
                this.resultHandler = resultHandler;
                this.list = list;
            }

            @Override
            public final void handleResult(Object obj) {
                String str = (String) obj;
                LogUtil.d("end get defaultAid = ".concat(String.valueOf(str)));
                // An empty default AID leaves every card unchanged and unsaved. The list is still
                // delivered.
                if (!TextUtils.isEmpty(str)) {
                    for (NfcCardDetail nfcCardDetail : this.list) {
                        // Example: a default AID of A2 with cards A1 and A2 sets A1 to false and
                        // A2 to true, and passes A2's app code to KefuHelper. Every card is then
                        // written to the database.
                        if (TextUtils.equals(str, nfcCardDetail.getAid())) {
                            nfcCardDetail.setDefault(true);
                            KefuHelper.changeAppCode(BaseApplication.mContext, nfcCardDetail.getAppCode());
                        } else {
                            nfcCardDetail.setDefault(false);
                        }
                        BusNfcDbHelper.insertOrUpdateNfcCard(nfcCardDetail, false);
                    }
                }
                this.resultHandler.loader.deliverSuccess(this.list);
            }

            /**
             * A failed query still delivers the list as success, with the default flags it already
             * had.
             */
            @Override
            public final void handleError(Object obj) {
                LogUtil.w("end get defaultAid failed !");
                this.resultHandler.loader.deliverSuccess(this.list);
            }
        }
    }

    /**
     * Uses the default AID cached in WalletPrefs when it is non-empty. Only an empty value falls
     * through to the parent job's secure-element query.
     */
    final class DefaultAidJob extends GetDefaultAidJob {
        private DefaultAidJob() {
        }

        @Override
        public final void executeJob(SecureElement secureElement) {
            String nfcDefaultAid = WalletPrefs.getNfcDefaultAid();
            if (!TextUtils.isEmpty(nfcDefaultAid)) {
                deliverResult(nfcDefaultAid);
            } else {
                super.executeJob(secureElement);
            }
        }
    }
}
