/*
 * Runs the screen that opens, tops up or migrates a transit card on the device. Intent extras are
 * read first, then the card detail is loaded once the CPLC is ready, then startOpening drives the
 * card operation through BusOperateCardManager and CardOperator. For commandType 3, an issue step
 * is followed by a top-up that uses the card number read back, except for two listed AIDs.
 * Progress is drawn in one of two ways: types 1 and 3 use the fixed-rate progressTicker, and other
 * types use the sliding view fed by onProgressChanged. Both use the shared handler, gated by the
 * finished and dotsRunning flags. Success saves and activates the card and then closes the screen;
 * failure switches the same views into a retry state.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.AutoCardEntry;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bus.cache.BusCardUrls;
import com.nearme.wallet.bus.present.BusOperateCardManager;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.ui.UserAgreementDialogs;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.event.OpenCardExitEvent;
import com.nearme.wallet.bus.util.operator.BusOperaterServiceImp;
import com.nearme.wallet.bus.widget.AutoSlideProgressView;
import com.nearme.wallet.bus.widget.ProgressImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.seupdate.CosUpdateListener;
import com.nearme.wallet.nfc.seupdate.SeUpgradeUtils;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.platform.usercenter.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives operation progress through onProgressChanged, as the CardOperationCallback passed to
 * busPresenter.operateCard, and all button clicks through onClick.
 */
public class BusOpenActivity extends BusBaseActivity
        implements View.OnClickListener, CardOperator.CardOperationCallback {

    /**
     * Value shown when an operation completes; onOpenSuccess and updateProgress pass it to
     * showProgress.
     */
    private static final int COMPLETE_PROGRESS = 100;
    private static final String TAG = "AutoSliding";
    /**
     * The three weighted parts summed into curProgress for sliding types: base is 10, issue is
     * scaled to 80 and top-up to 10, so a fully reported run adds up to 100.
     */
    private int baseProgress = 0;
    private int issueProgress = 0;
    private int topupProgress = 0;
    /**
     * Filled by startOpening with 10 + 80 + 10, so after one call it is 100; updateProgress treats
     * reaching it as completion.
     */
    private int targetProgress = 0;
    /**
     * Gates onBackPressed. It is set when no network is available at start, after success and
     * after a top-up failure. It is cleared when the network returns and on retry.
     */
    boolean backEnabled = false;
    /**
     * Set by onOpenSuccess so that a pending progressTicker stops and startDotsAnimation does
     * nothing; retry clears it.
     */
    private boolean finished = false;
    ProgressImageView progressImage;
    LottieAnimationView shiftAnimView;
    LottieAnimationView resultAnimView;
    Button nextButton;
    AutoSlideProgressView slidingProgress;
    View failProblemView;
    private NearToolbar toolbar;
    TextView titleView;
    TextView subTitleView;
    private int migrateAmount;
    private int curProgress;
    AsyncLoader.LoadCallback<Integer> progressListener = null;
    BusOperateCardManager busPresenter;
    private CardOperator cardOperator;
    private boolean topupStarted;
    private String mobile;
    private long startTime;
    private CardDetailRsp cardDetailRsp;
    /**
     * The dot animation re-posts itself every 500 ms; dotsRunning keeps a second chain from
     * starting and dotsSuffix holds the current dots.
     */
    Runnable dotRunnable;
    boolean dotsRunning;
    String dotsSuffix = "";
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread. Both runnables therefore update views there.
     */
    Handler handler = new Handler();
    /**
     * Used after the card list reload in onOpenSuccess. On either result it hides loading and
     * closes via finishOperaterCard; success first calls NfcDbHelper.switchTo(cardAid). onDestroy
     * nulls it.
     */
    BusOperateCardManager.CardOperationCallback opCallback = new BusOperateCardManager.CardOperationCallback() {
        @Override
        public void onSuccess(String cardResp) {
            hideLoading();
            NfcDbHelper.switchTo(cardAid);
            finishOperaterCard();
        }

        @Override
        public void onFailed(int errorStep, String message) {
            hideLoading();
            finishOperaterCard();
        }
    };
    //操作类型:开卡，开卡和充值，和迁移
    int commandType;
    private String appCode;
    //交通卡唯一标识
    String cardAid;
    //订单号
    private String orderNo;
    private String from;
    private String cardImg;
    /**
     * Skips a view that is already animating, so the repeated showProgress calls, once per tick,
     * do not restart the same animation from its first frame.
     */
    private static void playAnimation(LottieAnimationView animationView, String filename) {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.setAnimation(filename);
            animationView.playAnimation();
        }

    }


    /**
     * Stops the animation so that the next playAnimation call passes its isAnimating check and can
     * load a new file.
     */
    private static void releaseAnimation(LottieAnimationView animationView) {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
        }
    }

    /**
     * Installs the toolbar as the action bar but hides it; setToolbarVisible(true) shows it only
     * in the failure states, where the cancel menu item is reachable.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_waitting_open_card;
    }

    /**
     * Reads the operation parameters from the Intent. If any required value is missing, it logs
     * which ones, shows a toast and finishes. Back is enabled up front when there is no network,
     * because the detail load cannot progress then.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            appCode = intent.getStringExtra("appCode");
            cardAid = intent.getStringExtra("aid");
            commandType = intent.getIntExtra("commandType", 0);
            mobile = intent.getStringExtra("mobile");
            orderNo = intent.getStringExtra("orderNO");
            migrateAmount = intent.getIntExtra("MIGRATE_AMOUNT", 0);
            from = intent.getStringExtra("from");
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                backEnabled = true;
            }
        }

        // commandType defaults to 0 when the extra is absent, so 0 counts as missing here
        // alongside the empty strings.
        if (TextUtils.isEmpty(appCode)
                || TextUtils.isEmpty(cardAid)
                || commandType == 0
                || TextUtils.isEmpty(orderNo)) {
            // The log records only whether each value is present ("null" or "not null"), never the
            // values themselves.
            String param = "appCode:" + (TextUtils.isEmpty(appCode) ? "null" : "not null") + ";";
            param += param + "aid:" + (TextUtils.isEmpty(cardAid) ? "null" : "not null") + ";";
            param += param + "order:" + (!TextUtils.isEmpty(orderNo) ? "not null" : "null") + ";";
            BusLogger.logEvent("Wallet_001001 005 501", "param_error," + param);
            ToastUtils.showToast(this, R.string.param_error);
            finish();
        }

        failProblemView = findViewById(R.id.common_fail_problem);
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        nextButton = findViewById(R.id.next);
        progressImage = findViewById(R.id.progress_image);
        shiftAnimView = Views.findViewById(this, R.id.animation_view_shift);
        resultAnimView = Views.findViewById(this, R.id.operation_result_Anim);
        // Lottie loads any images referenced by the JSON files from the "images" assets folder.
        shiftAnimView.setImageAssetsFolder("images");
        resultAnimView.setImageAssetsFolder("images");
        // The shift animation loops while work runs; the result animation plays once to show the
        // outcome.
        shiftAnimView.loop(true);
        resultAnimView.loop(false);
        // Both views route their clicks to onClick.
        setOnclickListenerNonDouble(nextButton);
        setOnclickListenerNonDouble(failProblemView);
    }


    /**
     * Creates the presenter and card operator before the detail load. startOperateCard,
     * readCardNumber and onOpenSuccess all use busPresenter and cardOperator, so they must exist
     * before startOpening can run.
     */
    @Override
    public void onCplcReady() {
        busPresenter = new BusOperateCardManager();
        cardOperator = new CardOperator(this, cplc, (byte) 0);
        loadCardDetail(appCode, migrateAmount);
    }

    /**
     * Runs on the main thread for a posted RetryEvent and ignores it once the activity is no
     * longer alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadCardDetail(appCode, migrateAmount);
    }
    /**
     * Retries the detail load when connectivity returns. Once cardDetailRsp is set, any later
     * network change is ignored, so an operation already under way is never restarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        //卡片详情已加载，不再重试
        if (cardDetailRsp != null) {
            return;
        }
        if (netStateChangeEvent != null && !netStateChangeEvent.isNoneNet()) {
            retryShowContentLoading();
            backEnabled = false;
            loadCardDetail(appCode, migrateAmount);
        }
    }

    /**
     * Fetches card details for appCode. A successful auth re-runs this same method; a failed auth
     * finishes the activity. On success it checks the card limit and either starts opening
     * directly or, for commandType 5, first asks the user to accept the agreement.
     */
    private void loadCardDetail(String appCode, int amount) {
        BusLogger.logEvent("Wallet_001001 005 301", "start");
        showContentLoading();
        TransitCardRequests.getCardDetailWithCache(appCode, cplc, new AuthTransactionListener(){

            @Override
            public void onAuthFinished() {
                BusOpenActivity.this.hideContentLoading();
                BusLogger.logEvent("Wallet_001001 005 301", "doInAuthOperating");
            }

            @Override
            public void onAuthResult(boolean result) {
                if (result) {
                    loadCardDetail(appCode, amount);
                } else {
                    BusOpenActivity.this.finish();
                }
                BusLogger.logEvent("Wallet_001001 005 301", "onAuthResult,result=" + result);
            }

            @Override
            public void onSuccess(int op, Object result) {
                // Storing the response stops further network-triggered retries. cardImg and
                // cardAid are filled from it only when the Intent left them empty.
                CardDetailRsp cardDetailRsp = (CardDetailRsp) result;
                BusOpenActivity.this.hideContentLoading();
                BusLogger.logEvent("Wallet_001001 005 301", "onSuccess");
                BusOpenActivity.this.cardDetailRsp = cardDetailRsp;
                if (TextUtils.isEmpty(BusOpenActivity.this.cardImg)) {
                    BusOpenActivity.this.cardImg = cardDetailRsp.getCardImg();
                }
                if (TextUtils.isEmpty(BusOpenActivity.this.cardAid)) {
                    BusOpenActivity.this.cardAid = cardDetailRsp.getAid();
                }
                BusOpenActivity activity = BusOpenActivity.this;
                Context context = activity.getActivity();
                String cardName = cardDetailRsp.getCardName();
                String agreementUrl = cardDetailRsp.getUserAgreementUrl();
                BusLogger.logEvent("Wallet_001001 005 502", "Card Amount=" + amount);
                // Continues only while the activity is alive. amount is the MIGRATE_AMOUNT extra:
                // for example 4 proceeds, while 5 or more shows the limit dialog, whose button
                // finishes the screen.
                if (ActivityUtil.isContextAlive(context)) {
                    //卡片数量达到上限时禁止添加
                    if (amount < 5) {
                        NfcCardDetail cardDetail = new NfcCardDetail();
                        cardDetail.setCardName(cardName);
                        cardDetail.setUserAgreementUrl(agreementUrl);
                        String agreementTitle = activity.getResources().getString(R.string.user_agreement, cardName);
                        String agreementDesc = activity.getResources().getString(R.string.migrate_agreement_desc1);
                        String agreementContent = activity.getResources().getString(R.string.migrate_agreement_content, agreementTitle);
                        // For commandType 5, accepting the agreement dialog starts opening and
                        // declining finishes the activity. Every other type starts at once.
                        if (5 == activity.commandType) {
                            UserAgreementDialogs.showUserRightDialog(activity.getActivity(), agreementContent, agreementDesc, agreementTitle, agreementUrl, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    activity.startOpening();
                                }

                            }, (dialog, which) -> {
                                dialog.dismiss();
                                activity.finish();
                            });
                        } else {
                            activity.startOpening();
                        }
                    } else {
                        // Single-button dialog shown when the card count is at the limit;
                        // confirming closes the screen without any operation.
                        AlertDialog.Builder builder = new AlertDialog.AlertDialogBuilder(context)
                                .setTitle(R.string.cards_list_limit_title)
                                .setPositiveButton(R.string.sure, (dialog, which) -> {
                                    dialog.dismiss();
                                    activity.finish();
                                });
                        builder.show();
                    }
                }
            }

            // Network-level failure: the error is shown through the loading view's result state
            // rather than the progress views.
            @Override
            public void onFailure(int op, String errorMsg) {
                BusLogger.logEvent("Wallet_001001 005 301", "onNetError,code=" + op + ", msg=" + errorMsg);
                showLoadingResult(op, String.valueOf(errorMsg));
            }

            @Override
            public void onFailureUI(boolean isServer, int code, Object msg, String internalTip) {
                // For server errors the internal tip replaces msg. Either way the text is shown as
                // "msg[code]".
                if (isServer) {
                    msg = internalTip;
                }
                BusLogger.logEvent("Wallet_001001 005 301", "onInnerError,code=" + code + ", msg=" + msg);
                showLoadingResult(msg + "[" + code + "]");
            }

            @Override
            public void onFailureDispatch(int op, Object errorMsg) {
                BusLogger.logEvent("Wallet_001001 005 301", "onFail,code=" + op + ", msg=" + errorMsg);
                showLoadingResult(errorMsg + "[" + op + "]");
            }
        }, 0, 0);
    }


    /**
     * Prepares the progress view and card image, shows the tip and 0% title, then starts the
     * operation. For two listed AIDs it first runs an SE upgrade and starts the operation from
     * onEnd, whatever result value is reported.
     */
    void startOpening() {

        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.VISIBLE);
        // The stages added here go alongside targetProgress steps of 10, 80 and 10, matching the
        // weights that startOperateCard and onProgressChanged use.
        slidingProgress = new AutoSlideProgressView();
        slidingProgress.addStage();
        slidingProgress.addMainStage();
        //进度递增10
        this.targetProgress += 10;
        //进度递增80
        targetProgress += 80;
        slidingProgress.addStage();
        this.targetProgress += 10;
        // The wrapper forwards sliding updates to slidingListener, which redraws the title for
        // sliding types.
        slidingProgress.callback = new AutoSlideProgressView.ProgressCallbackWrapper(slidingListener);
        progressImage.setPlaceHolderDrawable(R.drawable.bg_default_card);
        progressImage.setImageUrl(cardImg);
        showOpeningTip();

        // Draws the initial title and starts the matching animation before any operation callback
        // arrives.
        showProgress(0);
        slidingProgress.start(60000L);
        if (TextUtils.equals("A00000004644574F50504F53484149", cardAid) || TextUtils.equals("A0000006320101060200290046445774", cardAid)) {
            new SeUpgradeUtils().startUpgrade(this, new CosUpdateListener() {
                @Override
                public void onStart() {
                    BusLogger.logEvent("Wallet_001001 005 401", "SeUpgradeUtil start");
                }

                @Override
                public void onEnd(int result) {
                    BusLogger.logEvent("Wallet_001001 005 401", "SeUpgradeUtil end," + result);
                    BusOpenActivity.this.startOperateCard();
                }
            });
        } else {
            startOperateCard();
        }
    }

    /**
     * Reports elapsed time only for commandType 3. startTime is set when the top-up begins in
     * readCardNumber; for example, 2500 ms is sent as "2.5s".
     */
    final void reportExposureTime() {
        if (3 == commandType) {
            long exposureTime = System.currentTimeMillis() - startTime;
            Map<String, String> map = new HashMap<>();
            map.put("exposureTime", String.valueOf(exposureTime / 1000.0F) + "s");
            reportPageEvent("ActivateCardProgressPage", map);
        }
    }

    /**
     * Stops the sliding view, releases the operator and removes both handler runnables, so no tick
     * or dot update touches views after destruction. Callbacks are nulled to drop their references
     * to the activity.
     */
    @Override
    public void onDestroy() {
        if (slidingProgress != null) {
            slidingProgress.stop();
        }
        slidingListener = null;
        if (cardOperator != null) {
            cardOperator.release();
        }
        progressListener = null;
        tickProgress = 1;
        handler.removeCallbacks(dotRunnable);
        handler.removeCallbacks(progressTicker);
        opCallback = null;
        super.onDestroy();
        releaseAnimation(shiftAnimView);
        releaseAnimation(resultAnimView);
    }




    /**
     * Finishes a successful operation. It shows 100%, stops both animations' runnables, merges and
     * saves the card detail, activates the card and, if no bus card is in the auto-switch list,
     * adds this one.
     */
    final void onOpenSuccess() {
        BusLogger.logEvent("Wallet_001001 005 503", "operate success exit");
        backEnabled = true;
        // finished is set before showing 100, so a tick already queued returns early instead of
        // overwriting the final title.
        finished = true;
        showProgress(COMPLETE_PROGRESS);
        handler.removeCallbacks(dotRunnable);
        handler.removeCallbacks(progressTicker);
        tickProgress = 1;
        dotsRunning = false;
        String orderNo = BusOpenActivity.this.orderNo;
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardAid);
        CardDetailRsp cardDetailRsp = BusOpenActivity.this.cardDetailRsp;
        // An existing database row takes the image and abf from the fresh response; with no row,
        // one is built from the response. With no response, the stored row is kept as it is.
        if (cardDetailRsp != null) {
            if (nfcCardDetail != null) {
                nfcCardDetail.setCardImg(cardDetailRsp.getCardImg());
                nfcCardDetail.setAbf(cardDetailRsp.getAbf());
            } else {
                nfcCardDetail = CardDetailRsp.getNfcCardDetail(cardDetailRsp);
            }
        }
        NfcCardDetail cardDetail = nfcCardDetail;
        if (cardDetail != null) {
            cardDetail.setStatus("SUC");
            cardDetail.setOrderNo(orderNo);
            // For types 4 and 6 the detail is reset to "ALLOW_OPEN". When no default AID is set,
            // or it is this card, the default becomes "no_activite_aid".
            if (commandType == 4 || commandType == 6) {
                cardDetail.resetDetail("ALLOW_OPEN");
                String aid = NfcSpHelper.getDefaultAid();
                if (TextUtils.isEmpty(aid) || TextUtils.equals(cardDetail.getAid(), aid)) {
                    NfcSpHelper.setDefaultAid("no_activite_aid");
                }
            }
            BusNfcDbHelper.saveNfcCard(cardDetail);
        }
        // Loading stays visible until activation ends. The success path reloads the pay card list
        // with opCallback, which closes the screen; the failure path shows the card and closes
        // directly.
        showLoading();
        BusLogger.logEvent("Wallet_001001 005 403", "start");
        new TrafficActiveOperate().activate(BusOpenActivity.this.cardAid, BusOpenActivity.this.appCode, new OperateCallback() {
            @Override
            public void onSuccess(String result) {
                BusLogger.logEvent("Wallet_001001 005 403", "onSuccess");
                busPresenter.showCard(BusOpenActivity.this.cardAid, requestCplc());
                busPresenter.loadPayCardList(requestCplc(), cplc, opCallback);
            }

            @Override
            public void onFailed(String errorCode, String message) {
                BusLogger.logEvent("Wallet_001001 005 403", "onFailed,code=" + errorCode + ",msg=" + message);
                hideLoading();
                busPresenter.showCard(BusOpenActivity.this.cardAid, requestCplc());
                finishOperaterCard();
            }

        }, false, BusCardUtils.getActivateParam(BusOpenActivity.this.cardAid));
        // Works on a copy of the auto-switch cards. When it holds no bus card, this card is
        // inserted first, saved and broadcast as an AutoCardEntry, so other screens can update.
        if (cardDetailRsp != null) {
            AutoCards autoCards = AutoCards.copy(AutoSwitchHelper.getAutoCards());
            if (autoCards != null && autoCards.getBusSize() <= 0) {
                NfcCard nfcCard = new NfcCard();
                nfcCard.setDisplayName(cardDetailRsp.getCardName());
                nfcCard.setBankLogo(cardDetailRsp.getCardImg());
                nfcCard.setCardStatus(cardDetailRsp.getStatus());
                nfcCard.setAid(cardDetailRsp.getAid());
                nfcCard.setBizId(cardDetailRsp.getAid());
                nfcCard.setCardType("5");
                nfcCard.setCardImg(cardDetailRsp.getCardImg());
                nfcCard.setAppCode(cardDetailRsp.getAppCode());
                nfcCard.setNfcCardModel(BusCardUtils.getNfcCardModel(cardDetailRsp.getAid()));
                nfcCard.setSetTime(System.currentTimeMillis());
                autoCards.addCard(0, nfcCard);
                AutoSwitchHelper.saveAutoCards(autoCards, true, false);
                EventBus.getDefault().post(new AutoCardEntry(1, autoCards));
            }
        }
    }



    /**
     * Leaves after a failure or cancel. It removes the stored mobile for cards that need one and
     * posts the exit and "NFC_OPENING" events. It clears BusOperaterServiceImp.enabled so no pay
     * page is opened, closes and returns to the card package list with FLAG_ACTIVITY_SINGLE_TOP.
     */
    final void exitOnFail() {
        if (BusCardUtils.needsCardMobile(cardAid)) {
            SPreferenceCommonHelper.removeCardMobile(getActivity(), cardAid);
        }
        BusLogger.logEvent("Wallet_001001 005 504", "operate fail exit");
        EventBus.getDefault().post(new OpenCardExitEvent());
        BusOperaterServiceImp.enabled = false;
        BusOperateCardManager.postEvent("NFC_OPENING");
        BusNavigator.closeAndNotify(BusOpenActivity.this.getActivity());
        Navigator.navigate(this, "/main/cardPackageList", null,
                -99999999, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
    }



    private void setToolbarVisible(boolean show) {
        if (show) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Releasing the shift animation lets the next showProgress call reload it, because
     * playAnimation skips views that are still animating.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        releaseAnimation(shiftAnimView);
    }


    /**
     * Starts the main card operation with baseProgress at 10. For sliding types this puts
     * curProgress at 10 straight away; for ticker types it restarts the ticker.
     */
    private void startOperateCard() {
        baseProgress = 10;
        updateProgress();
        reportEvent("7411");
        BusLogger.logEvent("Wallet_001001 005 506", "operateType=" + commandType);
        String operateType = BusOperateCardManager.getOperateType(BusOpenActivity.this.commandType);
        // For commandType 3, the mapped operation type is replaced by "issuecard" for all AIDs
        // except the two that run the SE upgrade. Their top-up then follows in readCardNumber.
        if (3 == commandType) {
            if (!TextUtils.equals("A00000004644574F50504F53484149", BusOpenActivity.this.cardAid)
                    && !TextUtils.equals("A0000006320101060200290046445774", BusOpenActivity.this.cardAid)) {
                //开卡时直接走issue接口
                operateType = "issuecard";
            }
        }
        busPresenter.operateCard(null, cardOperator,
                operateType,
                mobile,
                requestCplc(),
                appCode, orderNo, new BusOperateCardManager.CardOperationCallback() {
                    @Override
                    public void onSuccess(String cardResp) {
                        BusLogger.logEvent("Wallet_001001 005 303", "onSuccess");
                        hideLoading();
                        if (commandType == 3
                                && (TextUtils.equals("A00000004644574F50504F53484149", BusOpenActivity.this.cardAid)
                                || TextUtils.equals("A0000006320101060200290046445774", BusOpenActivity.this.cardAid))) {
                            BusLogger.logEvent("Wallet_001001 005 512", "only open card success");
                            BusOperateCardManager.postEvent("NFC_OPEN");
                            reportResult("ActivateCardResultPage", "Success", null, null);
                            BusOpenActivity.this.onOpenSuccess();

                        } else if (BusOpenActivity.this.commandType != 3) {
                            BusLogger.logEvent("Wallet_001001 005 512", "only open card success");
                            BusOperateCardManager.postEvent("NFC_OPEN");
                            reportResult("ActivateCardResultPage", "Success", null, null);
                            BusOpenActivity.this.onOpenSuccess();
                        } else if (commandType == 3) {
                            readCardNumber();
                        }
                    }

                    @Override
                    public void onFailed(int errorStep, String message) {
                        // A "CANCEL_LOGIN" message leaves the flow entirely instead of showing the
                        // retry state.
                        if (message != null && TextUtils.equals(message, "CANCEL_LOGIN")) {
                            exitOnFail();
                        } else {
                            String code = String.valueOf(errorStep);
                            String msg = message;
                            reportResult("ActivateCardResultPage", "fail", code, msg);
                            String tip = null;
                            // Picks the failure title by type. The problem-help link is shown only
                            // for types other than 4, 5, 6 and 7.
                            if (commandType == 5 || commandType == 7) {
                                tip = getString(R.string.migrate_in_fail_title_retry);
                                BusOpenActivity.this.failProblemView.setVisibility(View.GONE);
                            } else if (commandType == 4 || commandType == 6) {
                                tip = getString(R.string.migrate_out_fail_title_retry);
                                BusOpenActivity.this.failProblemView.setVisibility(View.GONE);
                            } else {
                                tip = getString(R.string.issue_fail_title_retry);
                                BusOpenActivity.this.failProblemView.setVisibility(View.VISIBLE);
                            }
                            // Switches the screen to its failure state. It stops the shift
                            // animation, sliding view and both runnables, and shows the message as
                            // "msg[code]" with the failure animation, retry button and toolbar.
                            // tickProgress goes back to 1 so a retry restarts the ticker from the
                            // start.
                            BusOpenActivity.this.shiftAnimView.setVisibility(View.GONE);
                            slidingProgress.stop();
                            BusOpenActivity.this.titleView.setText(tip);
                            handler.removeCallbacks(dotRunnable);
                            handler.removeCallbacks(progressTicker);
                            tickProgress = 1;
                            dotsRunning = false;
                            BusOpenActivity.this.subTitleView.setText(msg + "[" + code + "]");
                            BusOpenActivity.this.subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                            BusOpenActivity.this.progressImage.setVisibility(View.GONE);
                            BusOpenActivity.this.resultAnimView.setVisibility(View.VISIBLE);
                            BusOpenActivity.this.nextButton.setVisibility(View.VISIBLE);
                            releaseAnimation(shiftAnimView);
                            playAnimation(resultAnimView, "nfc_fail_blue.json");
                            setToolbarVisible(true);
                        }
                    }

                }, this);
    }

    /**
     * Sends a page event with the result. code and msg are added only when non-empty, so success
     * reports carry just operationResult.
     */
    final void reportResult(String id, String result, String code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("operationResult", result);
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);
        }
        if (!TextUtils.isEmpty(msg)) {
            map.put("msg", msg);
        }
        reportPageEvent(id, map);
    }

    /**
     * Reads the card number and tops up the card with it. The detail row is queried before the
     * read, then updated with the number after the top-up call is made, when both the row and a
     * non-empty number exist.
     */
    private void readCardNumber() {
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(BusOpenActivity.this.cardAid);
        BusLogger.logEvent("Wallet_001001 005 514", "start");
        BusCardUtils.queryCardNo(BusOpenActivity.this.cardAid, new BusCardUtils.CardInfoCallback() {
            @Override
            public void onCardNo(String cardNo) {
                BusLogger.logEvent("Wallet_001001 005 514", "end1");
                BusLogger.logEvent("Wallet_001001 005 304", "start");
                // Makes a later retry in onClick repeat only the top-up, not the issue step.
                topupStarted = true;
                // Start of the top-up timing reported by reportExposureTime.
                startTime = System.currentTimeMillis();
                busPresenter.operateCard(cardNo, cardOperator,
                        "topup",
                        mobile,
                        requestCplc(),
                        appCode, orderNo, new BusOperateCardManager.CardOperationCallback() {
                            @Override
                            public void onSuccess(String cardResp) {
                                BusLogger.logEvent("Wallet_001001 005 304", "onSuccess");
                                BusLogger.logEvent("Wallet_001001 005 508", "onTopupSuccess");
                                BusOperateCardManager.postEvent("NFC_OPEN_RECHARGE");
                                reportResult("OpenAndRechargeCardResultPage", "Success", null, null);
                                reportExposureTime();
                                reportEvent("7412");
                                BusOpenActivity.this.onOpenSuccess();
                            }

                            // A top-up failure keeps the issued card but shows the retry state,
                            // with the raw message as subtitle. Back is enabled here so the user
                            // can leave.
                            @Override
                            public void onFailed(int code, String msg) {
                                BusLogger.logEvent("Wallet_001001 005 304", "onFailed,code=" + code + ",msg=" + msg);
                                if (msg != null && TextUtils.equals(msg, "CANCEL_LOGIN")) {
                                    exitOnFail();
                                } else {
                                    String msg2 = code + "";
                                    String msg3 = msg;
                                    reportResult("OpenAndRechargeCardResultPage", "fail", msg2, msg3);
                                    reportExposureTime();
                                    backEnabled = true;
                                    handler.removeCallbacks(progressTicker);
                                    handler.removeCallbacks(dotRunnable);
                                    slidingProgress.stop();
                                    BusOpenActivity.this.titleView.setText(R.string.issue_suc_totup_fail_title_retry);
                                    BusOpenActivity.this.subTitleView.setText(msg3);
                                    BusOpenActivity.this.subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                                    BusOpenActivity.this.progressImage.setVisibility(View.GONE);
                                    BusOpenActivity.this.resultAnimView.setVisibility(View.VISIBLE);
                                    BusOpenActivity.this.nextButton.setVisibility(View.VISIBLE);
                                    BusOpenActivity.this.shiftAnimView.setVisibility(View.GONE);
                                    releaseAnimation(shiftAnimView);
                                    playAnimation(resultAnimView, "nfc_fail_blue.json");
                                    failProblemView.setVisibility(View.VISIBLE);
                                    setToolbarVisible(true);
                                }
                            }
                        }, null);
                if (nfcCardDetail != null && !TextUtils.isEmpty(cardNo)) {
                    nfcCardDetail.setCardNo(cardNo);
                    BusNfcDbHelper.saveNfcCard(nfcCardDetail);
                }
            }

        });
    }

    /**
     * Closing step after success: removes the stored mobile where required and closes. If
     * BusOperaterServiceImp.enabled was set, it clears the flag and opens the pay page.
     */
    private void finishOperaterCard() {
        if (BusCardUtils.needsCardMobile(cardAid)) {
            SPreferenceCommonHelper.removeCardMobile(getActivity(), cardAid);
        }
        BusLogger.logEvent("Wallet_001001 005 404", "finishOperaterCard,gotoSwipe:" + BusOperaterServiceImp.enabled + ",mOpType:" + commandType);
        BusNavigator.closeAndNotify(BusOpenActivity.this.getActivity());
        if (BusOperaterServiceImp.enabled) {
            BusOperaterServiceImp.enabled = false;
            BusLogger.logEvent("Wallet_001001 005 404", "finishOperaterCard go to swipe");
            Router.openUrl(BusOpenActivity.this, "/bank/pay?extraStage=7");
        }
    }

    /**
     * Types 1, 2 and 3 show a static tip stretched to full width. All other types show a tip with
     * animated dots instead.
     */
    private void showOpeningTip() {
        if (commandType == 1
                || commandType == 3
                || commandType == 2) {
            String subTip = getString(R.string.card_opening_tip);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            subTitleView.setText(subTip);
        } else {
            startDotsAnimation();
        }
    }

    /**
     * Starts one self-reposting runnable at most, and none once finished. Each run the suffix goes
     * "" → "." → ".." → "..." → "", then it re-posts after 500 ms.
     */
    private void startDotsAnimation() {
        if (!dotsRunning && !finished) {
            dotsRunning = true;
            dotRunnable = new Runnable() {
                @Override
                public void run() {
                    if (dotsSuffix.length() >= 3) {
                        dotsSuffix = "";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(dotsSuffix).append(".");
                        dotsSuffix = sb.toString();
                    }
                    if (commandType == 5 || commandType == 7) {
                        String tip = getString(R.string.migrate_in_tip) + dotsSuffix;
                        subTitleView.setText(tip);
                    } else if (commandType == 4 || commandType == 6) {
                        String tip = getString(R.string.migrate_out_tip) + dotsSuffix;
                        subTitleView.setText(tip);
                    } else {
                        String tip = getString(R.string.card_issue_tip) + dotsSuffix;
                        subTitleView.setText(tip);
                    }
                    subTitleView.setGravity(Gravity.LEFT);
                    handler.postDelayed(dotRunnable, 500L);
                }
            };
            handler.post(dotRunnable);
        }
    }

    /**
     * Sets the percentage title and the animation for the type, with night variants when dark mode
     * is on. Every branch hides progressImage and the result animation. The last branch
     * repositions the shift view with 70/210/70/90 dp margins, aligned to the bottom and centred.
     */
    private void showProgress(int progress) {
        resultAnimView.setVisibility(View.GONE);
        String title = null;
        if (commandType == 5 || commandType == 7) {
            title = getString(R.string.migrate_in_progress, progress);
            shiftAnimView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            if (DarkModeUtil.isSystemDarkModeOn(getActivity())) {
                playAnimation(shiftAnimView, "nfc_traffic_shift_in_night.json");
            } else {
                playAnimation(shiftAnimView, "nfc_traffic_shift_in.json");
            }
        } else if (commandType == 4 || commandType == 6) {
            title = getString(R.string.migrate_out_progress, progress);
            shiftAnimView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            if (DarkModeUtil.isSystemDarkModeOn(getActivity())) {
                playAnimation(shiftAnimView, "nfc_traffic_shift_out_night.json");
            } else {
                playAnimation(shiftAnimView, "nfc_traffic_shift_out.json");
            }
        } else {
            title = getString(R.string.card_issue_progress, progress);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shiftAnimView.getLayoutParams();
            lp.setMargins(DensityUtil.dpToPx(this, 70), DensityUtil.dpToPx(this, 210),
                    DensityUtil.dpToPx(this, 70), DensityUtil.dpToPx(this, 90));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            shiftAnimView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            if (DarkModeUtil.isSystemDarkModeOn(this)) {
                playAnimation(shiftAnimView, "open_card_night.json");
            } else {
                playAnimation(shiftAnimView, "open_card.json");
            }
        }

        titleView.setText(title);
    }

    /**
     * Retry button: clears the failure views and flags. If the top-up had started, only the top-up
     * part is reset and re-run; otherwise all progress parts and issueCounter are reset and the
     * main operation re-runs. The sliding view, tip and 0% title then restart.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            BusLogger.logEvent("Wallet_001001 005 201", "click restartOperateCard btn");
            reportClickEvent("ActivateCardResultPage", "RetryButton");
            backEnabled = false;
            dotsRunning = false;
            finished = false;
            nextButton.setVisibility(View.GONE);
            failProblemView.setVisibility(View.GONE);
            setToolbarVisible(false);
            resultAnimView.setVisibility(View.INVISIBLE);
            tickProgress = 1;
            if (topupStarted) {
                topupProgress = 0;
                readCardNumber();
            } else {
                baseProgress = 0;
                issueProgress = 0;
                topupProgress = 0;
                issueCounter = 0;
                startOperateCard();
            }
            progressImage.setVisibility(View.VISIBLE);
            updateProgress();
            slidingProgress.restart();
            showOpeningTip();
            showProgress(0);
            StatisticsUtils.sendEvent("800174", "7407");
        } else if (id == R.id.common_fail_problem) {
            Bundle bundle = new Bundle();
            bundle.putString("url", BusCardUrls.skillsUrl);
            Router.openPage(this, BusCardUrls.skillsUrl, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
        }
    }

    /**
     * Sends a statistics event tagged with the entry source, card AID and order number.
     */
    private void reportEvent(String action) {
        HashMap<String, String> map = Maps.newHashMap();
        if (!TextUtils.isEmpty(null)) {
            map.put(StatisticsUtils.result, null);
        }
        map.put("from", from);
        map.put("card_aid", cardAid);
        map.put("order", orderNo);
        StatisticsUtils.sendEventWithParams("800174", action, map);
    }

    /**
     * For sliding types it redraws the title one below the reported value, for example 51 shows as
     * 50; a value of 0 is ignored. Types 1 and 3 are skipped because progressTicker owns their
     * title.
     */
    AutoSlideProgressView.ProgressListener slidingListener = new AutoSlideProgressView.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            if (commandType != 1 && commandType != 3 && progress > 0) {
                showProgress(progress - 1);
            }
        }
    };
    /**
     * Ticker position, starting at 1 and rising by one per tick to a cap of 95; success shows 100
     * separately.
     */
    int tickProgress = 1;
    /**
     * Delay between ticks. Climbing from 1 to 95 takes 94 ticks, 94 × 585.1064 ≈ 55000 ms, about
     * 55 seconds.
     */
    float tickDelayMs = 585.1064F;
    /**
     * Raw 0–95 progress counts for the issue and top-up stages before scaling to their 80 and 10
     * weights.
     */
    int issueCounter = 0;
    int topupCounter = 0;

    /**
     * Maps operator progress onto the weighted parts. A reported 0 means no real value: issue adds
     * 10 and top-up adds a random 0–39, both capped at 95. For example, three zero issue reports
     * give issueCounter 30, so issueProgress is 30 × 80 / 100 = 24.
     */
    @Override
    public void onProgressChanged(int progress, String org) {
        //该操作类型的进度由定时器单独控制
        if (commandType == 1) {
            return;
        }
        if (TextUtils.equals(org, "topup")) {
            if (progress == 0) {
                //没有更新进度的情况下，自己随机递增
                topupCounter += new Random().nextInt(40);
                if (topupCounter > 95) {
                    topupCounter = 95;
                }
            } else {
                topupCounter = progress;
            }
            // Scales top-up to its 10-point weight, for example 50 gives 5 and the cap of 95 gives
            // 9.
            topupProgress = topupCounter * 10 / 100;
        } else {
            if (progress == 0) {
                issueCounter += 10;
                if (issueCounter > 95) {
                    //最多走到95%
                    issueCounter = 95;
                }
            } else {
                issueCounter = progress;
            }
            // With both counters capped at 95, the sum stays at 10 + 76 + 9 = 95. The target of
            // 100 is reached only when real values of 100 are reported.
            issueProgress = issueCounter * 80 / 100;
        }
        updateProgress();
    }

    /**
     * For types 1 and 3 it removes and re-posts the ticker, so one chain runs. Other types sum the
     * three parts: at or above targetProgress the sliding view stops and 100 is shown, otherwise
     * the sum is passed to the sliding view.
     */
    private void updateProgress() {
        if (commandType == 1
                || commandType == 3) {
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        } else {
            curProgress = baseProgress + issueProgress + topupProgress;
            Log.d(TAG, "mCurProgress:" + curProgress);
            if (curProgress >= targetProgress) {
                slidingProgress.stop();
                showProgress(COMPLETE_PROGRESS);
            } else {
                slidingProgress.setProgress(curProgress);
            }
        }
    }

    /**
     * Draws the current tick, advances it, keeps it within 0–95 and reschedules itself. It stops
     * once finished is set.
     */
    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            showProgress(tickProgress);
            tickProgress += 1;
            if (tickProgress < 0) {
                tickProgress = 0;
            }
            if (tickProgress > 95) {
                tickProgress = 95;
            }
            handler.postDelayed(this, (long) tickDelayMs);
        }
    };

    /**
     * Inflates the menu containing the cancel item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    /**
     * The cancel item exits through exitOnFail; the event is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.cancel_select) {
            BusLogger.logEvent("Wallet_001001 005 201", "click cancel_select btn");
            exitOnFail();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back does nothing while an operation may be running. Once enabled, it exits through
     * exitOnFail like the cancel item.
     */
    @Override
    public void onBackPressed() {
        if (!backEnabled) {
            return;
        }
        BusLogger.logEvent("Wallet_001001 005 201", "onBackPressed fail");
        exitOnFail();
    }

    /**
     * Every finish, including the one in initViews, uses the zoom-fade and push-down transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    @Override
    public String requestCplc() {
        return "Wallet_001001 005 ";
    }
}
