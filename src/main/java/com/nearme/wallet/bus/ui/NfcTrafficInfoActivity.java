/*
 * Shows an NFC transit card's number, validity date, open date and service description, for the
 * card named by the aid and appCode intent extras. onCreate first takes a cached card number from
 * the card database or, for two specific AIDs, from WalletSpHelper. It then starts up to three
 * async loads: a server card-number lookup keyed by the value from NfcSettingHelper.fetchCplc
 * (only for those two AIDs), a card read through NfcCardUpdaters.TrafficCardInfoUpdater, and a
 * CardInfoRequests fetch of the description and partner app. The first two write the shared fields
 * cardNo, cardDeadline and openCardDate and then call refreshViews, so the display shows whichever
 * result arrived last. The third fills the about and download views directly and is repeated on
 * RetryEvent, after a successful auth, and when the network returns before any description has
 * loaded.
 */
package com.nearme.wallet.bus.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.req.CardNoReq;
import com.nearme.nfc.domain.transit.rsp.CardInfoRsp;
import com.nearme.nfc.domain.transit.rsp.CardNoRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.present.CardInfoRequests;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NfcTrafficInfoActivity extends BaseActivityEx {
    private TextView deadlineLabelView;//有效期文字
    private TextView deadlineView;
    private TextView openCardDateLabelView;//开卡日期文字
    private TextView openCardDateValueView;
    TextView cardNoView;
    private TextView aboutTitleView;
    private TextView aboutMessageView;
    private TextView downloadGuideView;

    String aid;
    String appCode;
    TrafficCardInfo cardInfo;
    String cardDeadline;//卡片有效期
    String openCardDate;//开卡日期

    private CardInfoRequests presenter;

    /**
     * Last non-null description response; while it stays null, onNetworkChanged reloads when a
     * connection comes back.
     */
    private CardInfoRsp cardInfoRsp;

    /**
     * Number shown by refreshViews; the database, WalletSpHelper, the server lookup and the card
     * read can each write it, and the latest write wins.
     */
    String cardNo;

    /**
     * Profile parsed for aid; it stays null when aid or appCode is empty because onCreate returns
     * before parsing, and then hasDeadline and hasOpenCardDate both return false.
     */
    private ApduProcessor apduHandler;

    /**
     * Nesting count for showLoading/hideLoading: only the step from 0 to 1 shows the indicator and
     * only a drop to 0 or below hides it.
     */
    private int loadingDepth = 0;

    /**
     * Direct reference to the card-read callback that the updater receives wrapped in
     * NfcCardUpdaters.WeakCallback; onDestroy nulls it.
     */
    AsyncLoader.LoadCallback cardInfoListener = null;

    /**
     * aid and appCode are what onCreate needs to load anything; the other two extras travel with
     * them in the same intent.
     */
    public static void launch(Context context, String aid, String appCode, String instructionsForUser, String cardName) {
        Intent intent = new Intent(context, NfcTrafficInfoActivity.class);
        intent.putExtra("aid", aid);
        intent.putExtra("appCode", appCode);
        intent.putExtra("INSTRUCTIONS_FOR_USER_DESC", instructionsForUser);
        intent.putExtra("CARD_NAME", cardName);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_info);
        // Registered before the early return below, which matches the unconditional
        // unRegisterEventBus in onDestroy.
        registerEventBus();
        presenter = new CardInfoRequests();
        Intent in = getIntent();
        aid = in.getStringExtra("aid");
        appCode = in.getStringExtra("appCode");
        cardNoView = (TextView) findViewById(R.id.traffic_card_no);
        deadlineView = (TextView) findViewById(R.id.traffic_card_no_deadline);
        deadlineLabelView = (TextView) findViewById(R.id.tv_deadline);//有效期文字

        aboutTitleView = (TextView) findViewById(R.id.tv_about_title);
        aboutMessageView = (TextView) findViewById(R.id.tv_about_message);
        downloadGuideView = (TextView) findViewById(R.id.tv_download_guide);

        openCardDateLabelView = (TextView) findViewById(R.id.open_card_date);//开卡日期文字
        openCardDateValueView = (TextView) findViewById(R.id.tv_open_card_date);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        setTitle(R.string.recharge_traffic_card_no);

        setToolbarDiver(scrollView);
        // Without both identifiers nothing is loaded and no copy listener is attached, so the
        // views keep their layout state.
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(appCode)) {
            return;
        }
        // Parsed before refreshViews because the visibility of the deadline and open-date rows
        // depends on its flags.
        apduHandler = BusApduHelper.getInstance().parseCardProfile(aid);
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
        if (nfcCardDetail != null) {
            cardNo = nfcCardDetail.getCardNo();
        }
        // For these two AIDs the value stored in WalletSpHelper replaces the database number, even
        // when it is null or empty.
        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid)) {
            cardNo = WalletSpHelper.getJingjinjiCardNo();
        } else if ("A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
            cardNo = WalletSpHelper.getJingjinjiYongjunCardNo();
        }
        refreshViews();
        // Copies the text currently displayed, not the cardNo field, so it copies whatever
        // refreshViews last set.
        cardNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cardNo = cardNoView.getText().toString();
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(cardNo);
                ToastUtils.showToast(getActivity(), R.string.copy_card_number_success);
            }
        });
        // Only these two AIDs get a server card-number lookup; it runs alongside the card read
        // below, and each path calls showContentLoading.
        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid) || "A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
            showContentLoading();
            NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
                @Override
                public void onResult(final String seCardNo) {
                    // The fetched string is sent together with appCode; on success the returned
                    // number is stored under the matching AID and then displayed.
                    TransitCardRequests.getCardNo(new CardNoReq(seCardNo, appCode),
                            new AuthTransactionListener<CardNoRsp>() {
                                @Override
                                public void onSuccess(int action, CardNoRsp cardNoRsp) {
                                    BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo onSuccess");
                                    hideContentLoading();
                                    // A null response only hides loading and leaves both cardNo
                                    // and the stored value unchanged.
                                    if (cardNoRsp != null) {
                                        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid)) {
                                            WalletSpHelper.setJingjinjiCardNo(cardNoRsp.getCardNo());
                                        } else if ("A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
                                            WalletSpHelper.setJingjinjiYongjunCardNo(cardNoRsp.getCardNo());
                                        }
                                        cardNo = cardNoRsp.getCardNo();
                                        refreshViews();//更新直接界面
                                    }
                                }

                                @Override
                                public void onAuthResult(boolean isAuth) {
                                }

                                @Override
                                public void onFailureDispatch(int code, Object o) {
                                    hideContentLoading();
                                    ToastUtils.showToast(AppUtil.getAppContext(),R.string.bus_get_card_info);
                                    BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo onFail,code=" + code + ",msg=" + o);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    hideContentLoading();
                                    ToastUtils.showToast(AppUtil.getAppContext(),R.string.bus_get_card_info);
                                    BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo onNetError,code=" + code + ",msg=" + msg);
                                }

                                @Override
                                public void onAuthFinished() {
                                    hideContentLoading();
                                }

                                @Override
                                public void onFailureUI(boolean isNetworkError, int code, Object o, String msg) {
                                    // Network failures carry their text in msg and other failures
                                    // carry it in o, so the log uses whichever applies.
                                    Object errorMsg = isNetworkError ? msg : o;
                                    hideContentLoading();
                                    ToastUtils.showToast(AppUtil.getAppContext(),R.string.bus_get_card_info);
                                    BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo onInnerError,code=" + code + ",msg=" + errorMsg);
                                }
                            });
                }
            });
        }
        showContentLoading();
        BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo loadCardSeInfo start");

        // Runs when the card read finishes; it fills the shared fields and then refreshes, or
        // shows a toast when the result is null.
        AsyncLoader.LoadCallback<TrafficCardInfo> cardInfoCallback = new AsyncLoader.LoadCallback<TrafficCardInfo>() {
            @Override
            public void onSuccess(TrafficCardInfo info) {
                cardInfo = info;
                hideContentLoading();

                if (cardInfo != null) {
                    String newCardNo = info.cardNo;
                    // cardNo is taken from the card only when BusCardUtils says the AID uses
                    // neither a server nor a local number; otherwise the read number is not shown
                    // but is still saved to the database below.
                    if (!BusCardUtils.usesServerCardNo(aid) && !BusCardUtils.usesLocalCardNo(aid)) {
                        cardNo = cardInfo.cardNo;
                    }
                    if (hasDeadline()) {
                        // The first four characters are the year, the next two the month and the
                        // next two the day; for example a month "07" becomes "7" and a day "10"
                        // stays "10". Characters after the eighth are ignored, and a null or
                        // shorter string leaves cardDeadline unchanged.
                        if (cardInfo.expiryDate != null && cardInfo.expiryDate.length() >= 8) {
                            String year = cardInfo.expiryDate.substring(0, 4);
                            String month = cardInfo.expiryDate.substring(4, 6);
                            String day = cardInfo.expiryDate.substring(6, 8);
                            // Each field has only two characters, so dropping the first one
                            // removes the leading zero; "00" would become "0".
                            if (month.startsWith("0")) { //去掉前面的0
                                month = month.substring(1, 2);
                            }
                            if (day.startsWith("0")) {
                                day = day.substring(1, 2);
                            }
                            cardDeadline = getString(R.string.date_format_normal, year, month, day);
                        }
                    }
                    if (hasOpenCardDate()) {
                        // Parsed the same way as the expiry date, with the same length guard.
                        if (cardInfo.openDate != null && cardInfo.openDate.length() >= 8) {
                            String year = cardInfo.openDate.substring(0, 4);
                            String month = cardInfo.openDate.substring(4, 6);
                            String day = cardInfo.openDate.substring(6, 8);
                            if (month.startsWith("0")) { //去掉前面的0
                                month = month.substring(1, 2);
                            }
                            if (day.startsWith("0")) {
                                day = day.substring(1, 2);
                            }
                            openCardDate = getString(R.string.date_format_normal, year, month, day);//开卡日期
                        }
                    }

                    // Queried again so the stored record gets the number just read, which keeps
                    // the database value used on the next onCreate up to date; without a record
                    // nothing is saved.
                    NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
                    if (nfcCardDetail != null && !TextUtils.isEmpty(newCardNo)) { //更新aid对应的电子卡号
                        nfcCardDetail.setCardNo(newCardNo);
                        BusNfcDbHelper.saveNfcCard(nfcCardDetail);
                    }
                } else {
                    ToastUtils.showToast(AppUtil.getAppContext(),R.string.bus_get_card_info);
                    BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo loadcardInfo fail");
                }

                // Called on both branches so row visibility follows the profile flags even when
                // the read returned null.
                refreshViews();//更新直接界面
            }

            @Override
            public void onError(int errorCode, String msg) {
                hideContentLoading();
                ToastUtils.showToast(AppUtil.getAppContext(),R.string.bus_get_card_info);
                BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getCardNo loadcardInfo fail,code=" + errorCode + ",msg=" + msg);

            }
        };
        // The updater receives the wrapper, while cardInfoListener below keeps the unwrapped
        // callback.
        NfcCardUpdaters.WeakCallback<TrafficCardInfo> weakCardInfoCallback = new NfcCardUpdaters.WeakCallback<>(cardInfoCallback);
        NfcCardUpdaters.TrafficCardInfoUpdater trafficCardInfoUpdater = new NfcCardUpdaters.TrafficCardInfoUpdater(aid);
        trafficCardInfoUpdater.load(weakCardInfoCallback);
        cardInfoListener = cardInfoCallback;
        //获取交通卡服务信息，用于展示说明和下载
        loadCardInfo();
    }
    /**
     * 当前卡片是否有有效期
     */
    final boolean hasDeadline() {
        // Flag 1 of the parsed profile; false when no profile was parsed.
        if (apduHandler != null) {
            return apduHandler.hasSuccessFlag(1);
        }
        return false;
    }
    /**
     * 当前卡片有开卡日期
     */
    final boolean hasOpenCardDate() {
        // Flag 2 of the parsed profile; false when no profile was parsed.
        if (apduHandler != null) {
            return apduHandler.hasSuccessFlag(2);
        }
        return false;
    }
    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the activity drops its reference to the card-read
        // callback.
        cardInfoListener = null;
        super.onDestroy();
        unRegisterEventBus();
    }

    /**
     * Fetches the title, description and partner app for appCode. It is also called from
     * onAuthResult, retryQuery and onNetworkChanged, so more than one request can be in flight at
     * once.
     */
    private void loadCardInfo() {
        showContentLoading();
        BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getData start");
        CardInfoRequests.getCardInfo(appCode, new AuthTransactionListener<CardInfoRsp>() {
            @Override
            public void onSuccess(int action, CardInfoRsp cardInfoRsp) {
                BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getData suc");
                hideContentLoading();
                // A null response hides loading but changes no view and leaves cardInfoRsp null,
                // so a later network change can still trigger a reload.
                if (cardInfoRsp != null) {
                    NfcTrafficInfoActivity.this.cardInfoRsp = cardInfoRsp;
                    String cardTitle = cardInfoRsp.getCardName();
                    String cardDes = cardInfoRsp.getCardDes();
                    final String appName = cardInfoRsp.getAppName();
                    final String packageName = cardInfoRsp.getPkgName();
                    if (!TextUtils.isEmpty(cardTitle)) {
                        aboutTitleView.setText(getResources().getString(R.string.about, cardTitle));
                    }
                    if (!TextUtils.isEmpty(cardDes)) {
                        Spanned cardDescription;
                        // Text containing "\r" has its "\r\n" pairs turned into <br />; otherwise
                        // each bare "\n" is, and the result is parsed as HTML.
                        if (cardDes.contains("\r")) {
                            cardDescription = Html.fromHtml(cardDes.replace("\r\n", "<br />"));
                        } else {
                            cardDescription = Html.fromHtml(cardDes.replace("\n", "<br />"));
                        }
                        aboutMessageView.setText(cardDescription);
                    }

                    // The partner-app line appears only when both the app name and the package are
                    // present; otherwise it is hidden.
                    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
                        downloadGuideView.setVisibility(View.VISIBLE);
                        // A transparent highlight leaves no colored background when the link is
                        // tapped.
                        downloadGuideView.setHighlightColor(0);
                        String totalPartnerInfoString = getString(R.string.detail_bus_card_partner_info, appName);
                        SpannableString string = new SpannableString(totalPartnerInfoString);
                        // The span covers the first occurrence of appName in the formatted text;
                        // for a 5-character name found at index 12 it spans 12 to 17.
                        final int start = totalPartnerInfoString.indexOf(appName);
                        int end = start + appName.length();
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(R.color.color_006DE5));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {

                                // Opens the store details page for the package through a market
                                // URI.
                                Navigator.navigate(getActivity(), "market://details?id=" + packageName);
                            }
                        };
                        string.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        downloadGuideView.setText(string);
                        // Without a link movement method the ClickableSpan would never receive
                        // taps.
                        downloadGuideView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        downloadGuideView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAuthResult(boolean isAuth) {
                // After a successful auth the same request is sent again; a failed auth ends here.
                if (isAuth) {
                    loadCardInfo();
                }
            }

            @Override
            public void onFailureDispatch(int code, Object o) {
                // Description failures go through showLoadingResult instead of the toast used by
                // the card-number paths.
                showLoadingResult(getString(R.string.load_failed));
                BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getData onFail,code=" + code + ",msg=" + o);
            }

            @Override
            public void onFailure(int code, String msg) {
                showLoadingResult(code, String.valueOf(msg));
                BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getData onNetError,code=" + code + ",msg=" + msg);
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
            }

            @Override
            public void onFailureUI(boolean isNetworkError, int code, Object o, String msg) {
                showLoadingResult(getString(R.string.load_failed));
                BusLogger.logEvent("EVENT_BUS_CARD_SE_INFO", "getData onInnerError,code=" + code + ",msg=" + o);
            }

        });
    }

      /**
       * Reloads the description on the main thread when a RetryEvent arrives, but only while the
       * activity is still alive.
       */
      @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent taskDetailEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadCardInfo();
    }

      @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)){
            return;
        }
        // Once a description has loaded, network changes trigger no reload.
        if (cardInfoRsp != null) {
            return;
        }
        // A null event or one reporting no network is ignored.
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            loadCardInfo();
        }
    }

    //刷新界面
    final void refreshViews() {
        // Copies the shared fields into the views after each card-number or card-read result,
        // showing or hiding the deadline and open-date rows by the profile flags each time.
        cardNoView.setText(cardNo);
        if (hasDeadline()) {
            deadlineLabelView.setVisibility(View.VISIBLE);//有效期文字
            deadlineView.setVisibility(View.VISIBLE);
            deadlineView.setText(cardDeadline);
        } else {
            deadlineLabelView.setVisibility(View.GONE);
            deadlineView.setVisibility(View.GONE);
        }
        if (hasOpenCardDate()) {
            openCardDateLabelView.setVisibility(View.VISIBLE);//开卡日期文字
            openCardDateValueView.setVisibility(View.VISIBLE);
            openCardDateValueView.setText(openCardDate);
        } else {
            openCardDateLabelView.setVisibility(View.GONE);
            openCardDateValueView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Example: two calls raise the depth to 2 but show the indicator once; it stays visible
        // after the first hideLoading and disappears after the second.
        if (loadingDepth == 0) {
            super.showLoading();
        }
        loadingDepth++;
    }

    @Override
    public void hideLoading() {
        loadingDepth--;
        // An extra hide at depth 0 takes the count to -1, still calls super.hideLoading, and
        // resets the count to 0 so the next show works again.
        if (loadingDepth <= 0) {
            super.hideLoading();
            loadingDepth = 0;
        }
    }

}
