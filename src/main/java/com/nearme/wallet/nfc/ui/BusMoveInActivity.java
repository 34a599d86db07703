/*
 * Runs the screen that moves a transit card onto the device: it reads the card and order
 * parameters from the launching intent, waits for the inherited cplc to build the presenter and
 * card operator, then loads the card detail and checks the migrate amount. For commandType 5 it
 * shows an agreement dialog. It then creates a move order if one is still needed and runs the card
 * operation. On success it saves the card record, activates and shows the card, and may seed the
 * auto-switch list. Progress shown is either a weighted sum of stage percentages driving a sliding
 * bar, or a timed fake counter for command types 1 and 3. Failures switch the page to a retry
 * layout whose button re-enters operateCard.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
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
import com.nearme.wallet.bus.util.alarm.AlarmPlaceholderTwo;
import com.nearme.wallet.bus.util.operator.BusOperaterServiceImp;
import com.nearme.wallet.bus.widget.AutoSlideProgressView;
import com.nearme.wallet.bus.widget.ProgressImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.seupdate.CosUpdateListener;
import com.nearme.wallet.nfc.seupdate.SeUpgradeUtils;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CardOperator.CardOperationCallback so the operator built in onCplcReady reports step
 * progress back through onProgressUpdate; onClick serves both the retry button and the help view.
 */
public class BusMoveInActivity extends BusBaseActivity implements View.OnClickListener,
        CardOperator.CardOperationCallback {

    /**
     * Card app code from the intent, passed unchanged to the detail request, the card operation,
     * order creation and activation.
     */
    private String appCode;
    /**
     * Package-private because the static handleFlowEnd reads it; if it is empty it is filled from
     * the card detail response.
     */
    String aid;
    /**
     * Order number from the intent; createMoveOrder replaces it with the new order before the
     * operation runs.
     */
    private String orderNo;

    /**
     * Phone number passed to the card operation; operateCard fills it with a fixed digit string
     * when the card needs one and the intent gave none.
     */
    private String mobile;

    /**
     * Selects the flow: 0 counts as missing, 5 shows the agreement dialog and first creates a move
     * order, 5 and 7 pick the page event names, 1 and 3 use the fake progress counter, and 4 and 6
     * pick the migrate-out tip text.
     */
    int commandType;
    /**
     * Null until the detail request succeeds; onNetworkChanged reloads only while it is still
     * null.
     */
    private CardDetailRsp cardDetail;

    private View failProblemView;

    private TextView titleView;

    private LottieAnimationView shiftAnimationView;

    private LottieAnimationView resultAnimationView;

    private TextView subTitleView;
    private Button nextButton;
    private ProgressImageView progressImage;

    private AutoSlideProgressView slidingProgress;

    /**
     * Amount from the intent; the flow continues only when it is below 5, otherwise a limit dialog
     * ends the screen.
     */
    private int migrateAmount;

    /**
     * Source page sent with analytics events; a retry overwrites it with "ImportingCardPage".
     */
    private String from;

    BusOperateCardManager presenter;

    private CardOperator operationHelper;

    private NearToolbar toolbar;

    /**
     * Set from a created move order; once non-empty, operateCard goes straight to the card
     * operation even for commandType 5, so order creation runs at most once per successful order.
     */
    private String newOrderNo;

    /**
     * Weight of the started-operation stage: operateCard sets it to 10, and a retry resets it to 0
     * before operateCard runs again.
     */
    private int initialProgress = 0;

    /**
     * Operation stage share, computed as operateStep * 80 / 100, so at most 76 when operateStep is
     * capped at 95.
     */
    private int operateProgress = 0;

    /**
     * Top-up stage share, computed as topupStep * 10 / 100 with integer division, so at most 9.
     */
    private int topupProgress = 0;

    private int curProgress;

    /**
     * Threshold at which updateProgress declares completion; startMigrateFlow adds 10 and 80 to
     * it, giving 90 on the first run.
     */
    private int targetProgress = 0;

    /**
     * True after an operation failure, or when there was no network in initViews; only then does
     * onBackPressed leave the screen.
     */
    private boolean failed = false;

    /**
     * Set when the operation succeeds; it stops the fake progress loop and keeps startLoadingDots
     * from starting again.
     */
    private boolean finished = false;

    /**
     * Card image for progressImage; it is taken from the detail response only if it is still
     * empty.
     */
    private String cardImg;

    /**
     * State of the animated subtitle: the runnable reposts itself, dots cycles up to three
     * characters, and dotsStarted keeps a second chain from starting.
     */
    Runnable loadingDotsRunnable;
    String dots = "";
    boolean dotsStarted;

    /**
     * Created with the thread the activity is built on, which for an activity is the main thread,
     * so posted runnables may update views.
     */
    Handler handler = new Handler();

    @Override
    public final void initViews() {
        // An intent without extras leaves the fields null or 0, which the required-parameter check
        // below then rejects.
        Intent intent = getIntent();
        if (intent != null) {
            appCode = intent.getStringExtra("appCode");
            aid = intent.getStringExtra("aid");
            commandType = intent.getIntExtra("commandType", 0);
            mobile = intent.getStringExtra("mobile");
            orderNo = intent.getStringExtra("orderNO");

            migrateAmount = intent.getIntExtra("MIGRATE_AMOUNT", 0);
            from = intent.getStringExtra("from");
            // Marks the page failed when offline at start so the back key works even though no
            // operation has run yet.
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                failed = true;
            }
        }
        // appCode, aid, a non-zero commandType and orderNo are all required; finish() does not
        // return from this method, so the view lookups below still run.
        if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(aid)
                || commandType == 0 || TextUtils.isEmpty(orderNo)) {

            // Only whether each value is empty goes into the logged text, never the values
            // themselves; for example an empty appCode, a present aid and an empty order yield
            // "appCode:null;appCode:null;aid:not null;" doubled, followed by "order:null;".
            String debugInfo = "appCode:";
            if (TextUtils.isEmpty(appCode)) {
                debugInfo += "null;";
            } else {
                debugInfo += "not null;";
            }
            String baiduStat = debugInfo + debugInfo;
            debugInfo = "aid:";
            if (TextUtils.isEmpty(aid)) {
                debugInfo += "null;";
            } else {
                debugInfo += "not null;";
            }
            baiduStat += debugInfo;
            baiduStat = baiduStat + baiduStat;
            debugInfo = "order:";
            if (TextUtils.isEmpty(orderNo)) {
                debugInfo += "null;";
            } else {
                debugInfo += "not null;";
            }
            baiduStat += debugInfo;
            BusLogger.logEvent("Wallet_001001 005 501", "param_error," + baiduStat);
            ToastUtils.showToast(this, R.string.param_error);
            finish();
        }

        failProblemView = findViewById(R.id.common_fail_problem);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        nextButton = (Button) findViewById(R.id.next);
        progressImage = (ProgressImageView) findViewById(R.id.progress_image);
        shiftAnimationView = (LottieAnimationView) Views
                .findViewById(BusMoveInActivity.this, R.id.animation_view_shift);
        resultAnimationView = (LottieAnimationView) Views
                .findViewById(BusMoveInActivity.this, R.id.operation_result_Anim);
        // Lottie resolves image assets under the "images" asset folder; the shift animation loops
        // while work is running and the result animation plays once.
        shiftAnimationView.setImageAssetsFolder("images");
        resultAnimationView.setImageAssetsFolder("images");

        shiftAnimationView.loop(true);
        resultAnimationView.loop(false);

        // Both views route to onClick; the base-class helper is used here in place of a plain
        // listener.
        setOnclickListenerNonDouble(nextButton);
        setOnclickListenerNonDouble(failProblemView);
    }

    @Override
    public final void onCplcReady() {
        // presenter and operationHelper are created here, and loadCardDetail, operateCard and
        // onDestroy all rely on them being set.
        presenter = new BusOperateCardManager();
        operationHelper = new CardOperator(this, cplc, (byte) 0);
        loadCardDetail(appCode, migrateAmount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // The event may arrive after the activity is gone, so it is ignored when the context is no
        // longer alive.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadCardDetail(appCode, migrateAmount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        //网络超时失败，自动拉起刷新一次界面
        if (cardDetail != null) return;
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            // Clears the offline flag from initViews, which makes back presses ignored again while
            // the reload runs.
            failed = false;
            loadCardDetail(appCode, migrateAmount);
        }
    }

    private void loadCardDetail(final String appCodeData, final int amountData) {
        BusLogger
                .logEvent("Wallet_001001 005 301", "start");
        showContentLoading();
        // The toolbar stays hidden while loading and working; every failure callback below shows
        // it again so the cancel menu item becomes reachable.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        TransitCardRequests
                .getCardDetailWithCache(appCodeData, cplc, new AuthTransactionListener<CardDetailRsp>() {
                    @Override
                    public void onAuthFinished() {
                        //需要在这里隐藏一下，不然鉴权失败后还会显示loading
                        hideContentLoading();
                        BusLogger.logEvent("Wallet_001001 005 301",
                                "doInAuthOperating");
                    }

                    @Override
                    public void onAuthResult(boolean result) {
                        // A successful authorization restarts the whole request with the same
                        // arguments; a refused one closes the screen.
                        if (result) {
                            loadCardDetail(appCodeData, amountData);
                        } else {
                            finish();
                        }
                        BusLogger.logEvent("Wallet_001001 005 301",
                                "onAuthResult,result=" + result);
                    }

                    @Override
                    public void onSuccess(int tag, final CardDetailRsp cardDetailRsp) {
                        hideContentLoading();
                        BusLogger.logEvent("Wallet_001001 005 301", "onSuccess");
                        // Stored before any dialog so operateCard can later merge its image and
                        // abf into the saved card record and build the auto-switch entry.
                        cardDetail = cardDetailRsp;
                        if (TextUtils.isEmpty(cardImg)) {
                            cardImg = cardDetailRsp.getCardImg();
                        }

                        if (TextUtils.isEmpty(aid)) {
                            aid = cardDetailRsp.getAid();
                        }

                        final Context act = getActivity();
                        final String cardName = cardDetailRsp.getCardName();
                        final String userAgreementUrl = cardDetailRsp.getUserAgreementUrl();
                        // Basic check before migrate
                        BusLogger
                                .logEvent("Wallet_001001 005 502", "Card Amount=" + amountData);
                        // Dialogs are only shown while the activity is alive, so a response
                        // arriving after close does nothing more than store the fields above.
                        if (ActivityUtil.isContextAlive(act)) {
                            // For example an amount of 4 continues into the migration, while 5 or
                            // more shows the limit dialog, whose button finishes the screen.
                            if (amountData < 5) {
                                // rebuild agreement model
                                NfcCardDetail model = new NfcCardDetail();
                                model.setCardName(cardName);
                                model.setUserAgreementUrl(userAgreementUrl);

                                String title = getResources()
                                        .getString(R.string.user_agreement, cardName);
                                final String AGREEMENT_HINT = getResources()
                                        .getString(R.string.migrate_agreement_desc1);
                                final String agreementText = getResources()
                                        .getString(R.string.migrate_agreement_content, title);

                                // Only commandType 5 needs agreement consent: confirming starts
                                // the migration, declining finishes the screen.
                                if (5 == commandType) {
                                    // Display agreement
                                    UserAgreementDialogs.showUserRightDialog(getActivity(),
                                            agreementText, AGREEMENT_HINT, title,
                                            userAgreementUrl, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    startMigrateFlow();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                } else {
                                    startMigrateFlow();
                                }
                            } else {
                                new AlertDialog.Builder(act).setTitle(R.string.cards_list_limit_title)
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            }
                        }
                    }

                    @Override
                    public void onFailureDispatch(int tag, Object msg) {
                        BusLogger.logEvent("Wallet_001001 005 301",
                                "onFail,code=" + tag + ", msg=" + msg);
                        // Failure shows the result text as "msg[tag]"; the toolbar becomes visible
                        // so the user can cancel from the menu.
                        toolbar.setVisibility(View.VISIBLE);
                        showLoadingResult(msg + "[" + tag + "]");
                    }

                    @Override
                    public void onFailure(int tag, String msg) {
                        BusLogger.logEvent("Wallet_001001 005 301",
                                "onNetError,code=" + tag + ", msg=" + msg);
                        toolbar.setVisibility(View.VISIBLE);
                        // Unlike the other failure paths, the code and message are passed
                        // separately here.
                        showLoadingResult(tag, String.valueOf(msg));
                    }

                    @Override
                    public void onFailureUI(boolean isClearInfo, int tag, Object msg, String id) {
                        BusLogger.logEvent("Wallet_001001 005 301",
                                "onInnerError,code=" + tag + ", msg=" + msg);
                        toolbar.setVisibility(View.VISIBLE);
                        showLoadingResult(msg + "[" + tag + "]");
                    }
                }, 0, 0);
    }

    /**
     * start the migrate-in progress and card operation
     */
    final void startMigrateFlow() {
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.VISIBLE);
        // A new sliding bar is built on each call; updateProgress and slidingListener then drive
        // it.
        slidingProgress = new AutoSlideProgressView();
        slidingProgress.addStage();
        slidingProgress.addMainStage();

        // The 10 matches initialProgress and the 80 the operation share; the top-up share is not
        // added to the target, so reaching 90 already counts as done.
        targetProgress += 10;
        targetProgress += 80;

        slidingProgress.callback = new AutoSlideProgressView.ProgressCallbackWrapper(slidingListener);
        progressImage.setPlaceHolderDrawable(R.drawable.bg_default_card);
        progressImage.setImageUrl(cardImg);
        startLoadingDots();

        // Shows 0% right away; the sliding bar and later stage reports raise the figure.
        showMigrateProgress(0);
        /** The progress slides over 60 seconds */
        slidingProgress.start(60000L);

        // For the two aids compared here an SE upgrade runs first, and operateCard starts from
        // onEnd whatever status it reports; every other aid goes straight to operateCard.
        if (TextUtils.equals("A00000004644574F50504F53484149", aid) || TextUtils
                .equals("A0000006320101060200290046445774", aid)) {
            new SeUpgradeUtils().startUpgrade(this, new CosUpdateListener() {
                @Override
                public void onStart() {
                    BusLogger.logEvent("Wallet_001001 005 401",
                            "SeUpgradeUtil start");
                }

                @Override
                public void onEnd(int status) {
                    BusLogger.logEvent("Wallet_001001 005 401",
                            "SeUpgradeUtil end," + status);
                    operateCard();
                }
            });
        } else {
            operateCard();
        }
    }


    @Override
    public final int getLayoutResId() {
        // Layout shared with the card-issuing flow; initViews binds its views.
        return R.layout.layout_waitting_open_card;
    }

    @Override
    public final String requestCplc() {
        // Returns the same prefix used as the tag in this screen's log and operation calls.
        return "Wallet_001001 005 ";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is installed as the action bar with an empty centered title and starts
        // hidden; it appears again only on load or operation failures.
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the cancel item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel leaves through exitOperation, which goes to the card package list rather than
        // just finishing.
        if (item.getItemId() == R.id.cancel_select) {
            BusLogger
                    .logEvent("Wallet_001001 005 201", "click cancel_select btn");
            exitOperation();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only commandType 5 and 7 report a page event; every other type reports nothing here.
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("cardAid", aid);
        if (commandType == 5) {
            reportPageEvent("ImportCardPage", eventMap);
        } else if (7 == commandType) {
            reportPageEvent("ImportingCardPage", eventMap);
        }


    }

    @Override
    public void onDestroy() {
        // Stops the sliding bar, releases the card operator, and removes pending dots and
        // fake-progress posts so they cannot touch views after destruction.
        if (slidingProgress != null) {
            slidingProgress.stop();
        }
        slidingListener = null;
        if (operationHelper != null) {
            operationHelper.release();
        }
        // Resets the counter so fakeProgressRunnable starts from 1 if it is ever posted again.
        fakeProgressCount = 1;
        handler.removeCallbacks(loadingDotsRunnable);
        handler.removeCallbacks(fakeProgressRunnable);
        presenterCallback = null;
        super.onDestroy();
        stopAnimation(shiftAnimationView);
        stopAnimation(resultAnimationView);
    }

    /**
     * Does nothing while an animation is already running, so the repeated calls from
     * showMigrateProgress do not restart it, and a different file is not swapped in mid-play.
     */
    private static void playAnimation(LottieAnimationView lottie, String fileName) {
        if (lottie != null && !lottie.isAnimating()) {
            lottie.setAnimation(fileName);
            lottie.playAnimation();
        }
    }


    /**
     * Pausing and then cancelling stops the animation and clears its running state, so a later
     * playAnimation call is not skipped.
     */
    private static void stopAnimation(LottieAnimationView lottie) {
        if (lottie != null) {
            lottie.pauseAnimation();
            lottie.cancelAnimation();
        }
    }


    /**
     * Final step after loadPayCardList: both outcomes clear the stored mobile and close the flow,
     * and only success switches to this card by aid first.
     */
    BusOperateCardManager.CardOperationCallback presenterCallback = new BusOperateCardManager.CardOperationCallback() {
        @Override
        public final void onSuccess(final String order) {
            hideLoading();
            NfcDbHelper.switchTo(aid);
            if (BusCardUtils.isMobileRequired(aid)) {
                SPreferenceCommonHelper.removeCardMobile(getActivity(), aid);
            }
            BusLogger.logEvent("Wallet_001001 005 404",
                    "finishOperaterCard,gotoSwipe:" + BusOperaterServiceImp.enabled
                            + ",mOpType:" + commandType);
            BusNavigator.closeAndNotify(getActivity());
            // The enabled flag is cleared before navigating, so the jump to the pay page with
            // extraStage=7 happens once.
            if (BusOperaterServiceImp.enabled) {
                BusOperaterServiceImp.enabled = false;
                BusLogger.logEvent("Wallet_001001 005 404",
                        "finishOperaterCard go to swipe");
                Router.navigate(BusMoveInActivity.this, "/bank/pay?extraStage=7");
            }
        }

        @Override
        public final void onFailed(int code, final String msg) {
            hideLoading();
            if (BusCardUtils.isMobileRequired(aid)) {
                SPreferenceCommonHelper.removeCardMobile(getActivity(), aid);
            }
            BusLogger.logEvent("Wallet_001001 005 404",
                    "finishOperaterCard,gotoSwipe:" + BusOperaterServiceImp.enabled
                            + ",mOpType:" + commandType);
            BusNavigator.closeAndNotify(getActivity());
            if (BusOperaterServiceImp.enabled) {
                BusOperaterServiceImp.enabled = false;
                BusLogger.logEvent("Wallet_001001 005 404",
                        "finishOperaterCard go to swipe");
                Router.navigate(BusMoveInActivity.this, "/bank/pay?extraStage=7");
            }
        }
    };

    /**
     * Ends the flow from the activation-failure path. It mirrors presenterCallback but does not
     * switch the default card.
     */
    private static void handleFlowEnd(BusMoveInActivity activity) {
        // Static and given the activity explicitly, so it reads aid and commandType through that
        // reference.
        if (BusCardUtils.isMobileRequired(activity.aid)) {
            SPreferenceCommonHelper.removeCardMobile(activity.getActivity(), activity.aid);
        }
        BusLogger.logEvent("Wallet_001001 005 404",
                "finishOperaterCard,gotoSwipe:" + BusOperaterServiceImp.enabled
                        + ",mOpType:" + activity.commandType);
        BusNavigator.closeAndNotify(activity.getActivity());
        if (BusOperaterServiceImp.enabled) {
            BusOperaterServiceImp.enabled = false;
            BusLogger.logEvent("Wallet_001001 005 404",
                    "finishOperaterCard go to swipe");
            Router.navigate(activity, "/bank/pay?extraStage=7");
        }
    }

    private void operateCard() {
        // For commandType 5 without newOrderNo, a move order is created first (else branch), and
        // its success calls this method again; newOrderNo is then set, so the second call reaches
        // the operation. All other types go straight to the operation.
        if (!TextUtils.isEmpty(newOrderNo) || 5 != commandType) {
            initialProgress = 10;
            // Moves the shown progress to at least 10 before the operation begins reporting its
            // own steps.
            updateProgress();
            if (mobile == null && BusCardUtils.isMobileRequired(aid)) {
                mobile = "00000000000";
            }
            BusLogger.logEvent("Wallet_001001 005 506", "operateType=" + commandType);
            // operationHelper reports progress through onProgressUpdate, and the outcome arrives
            // in the callback below.
            presenter.operateCard(null, operationHelper,
                    BusOperateCardManager.getOperateType(commandType), mobile, "Wallet_001001 005 ",
                    appCode, orderNo, new BusOperateCardManager.CardOperationCallback() {
                        @Override
                        public final void onSuccess(final String order) {

                            trackState("ExportCardResultPage",
                                    "ImportCompletedState", null, null, from);
                            BusLogger
                                    .logEvent("Wallet_001001 005 511", "onMigrateInFinished");
                            // Setting finished and removing the dots callback freezes the
                            // subtitle; fakeProgressRunnable also checks finished and stops
                            // reposting.
                            finished = true;
                            handler.removeCallbacks(loadingDotsRunnable);
                            BusOperateCardManager.postEvent("NFC_MOVE_IN");
                            String or = orderNo;

                            // An existing record for this aid keeps its fields and only takes the
                            // image and abf from the fresh detail; without one, a record is built
                            // from the detail. With neither, nothing is saved.
                            NfcCardDetail model = BusNfcDbHelper.queryNfcCardDetail(aid);
                            if (cardDetail != null) {
                                if (model != null) {
                                    model.setCardImg(cardDetail.getCardImg());
                                    model.setAbf(cardDetail.getAbf());
                                } else {
                                    model = CardDetailRsp.getNfcCardDetail(cardDetail);
                                }
                            }
                            if (model != null) {
                                // The saved record is marked "SUC" with the order number current
                                // at this point, which is the created move order when one was
                                // made.
                                model.setStatus("SUC");
                                model.setOrderNo(or);
                                BusNfcDbHelper.saveNfcCard(model);
                            }

                            showLoading();
                            BusLogger
                                    .logEvent("Wallet_001001 005 403", "start");

                            //Show交通卡
                            new TrafficActiveOperate().activate(aid, appCode, new OperateCallback() {
                                // On activation, the card is shown and the pay card list is
                                // reloaded. The flow then ends through presenterCallback; on
                                // failure the card is still shown and it ends through handleFlowEnd.
                                @Override
                                public void onComplete(String resp, String respCode) {
                                    BusLogger.logEvent(
                                            "Wallet_001001 005 403",
                                            "onSuccess");
                                    presenter
                                            .showCard(aid,
                                                    "Wallet_001001 005 ");
                                    presenter
                                            .loadPayCardList("Wallet_001001 005 ", cplc,
                                                    presenterCallback);
                                }

                                @Override
                                public void onFailure(String code, String msg) {
                                    BusLogger
                                            .logEvent("Wallet_001001 005 403",
                                                    "onFailed,code="
                                                            + code + ",msg="
                                                            + msg);
                                    hideLoading();

                                    presenter
                                            .showCard(aid,
                                                    "Wallet_001001 005 ");

                                    handleFlowEnd(BusMoveInActivity.this);
                                }
                            }, false, BusCardUtils.getCardCplc(aid));


                            // Only when the auto-switch list has no bus card is this card inserted
                            // at index 0, saved, and announced through an AutoCardEntry event; a
                            // copy is edited, not the list from AutoSwitchHelper.
                            if (cardDetail != null) {
                                AutoCards ac = AutoCards.copy(AutoSwitchHelper.getAutoCards());
                                if (ac != null) {
                                    if (ac.getBusSize() <= 0) {
                                        NfcCard card = new NfcCard();
                                        card.setDisplayName(cardDetail.getCardName());
                                        card.setBankLogo(cardDetail.getCardImg());
                                        card.setCardStatus(cardDetail.getStatus());
                                        card.setAid(cardDetail.getAid());
                                        card.setBizId(cardDetail.getAid());
                                        card.setCardType("5");
                                        card.setCardImg(cardDetail.getCardImg());
                                        card.setAppCode(cardDetail.getAppCode());
                                        card.setNfcCardModel(BusCardUtils.getNfcCardModel(cardDetail.getAid()));
                                        card.setSetTime(System.currentTimeMillis());
                                        ac.addCard(0, card);
                                        AutoSwitchHelper.saveAutoCards(ac, true, false);
                                        EventBus.getDefault().post(new AutoCardEntry(1, ac));
                                    }
                                }
                            }

                        }

                        @Override
                        public final void onFailed(int i, final String message) {
                            //免登录这里返回的msg是"CANCEL_LOGIN"
                            if (message != null && TextUtils.equals(message, "CANCEL_LOGIN")) {
                                exitOperation();
                            } else {
                                int code = i;
                                String msg = message;
                                trackState("ExportCardResultPage",
                                        "ImportFailedState",
                                        String.valueOf(code), msg,
                                        from);
                                BusOperateCardManager.reportStat(
                                        "7413", msg,
                                        from, aid, orderNo);
                                // Switches to the failure layout: back becomes allowed, the
                                // toolbar returns, timers and the sliding bar stop, dotsStarted is
                                // cleared so a retry can restart the dots, and the failure
                                // animation plays.
                                failed = true;
                                toolbar.setVisibility(View.VISIBLE);
                                String title = getString(R.string.migrate_in_fail_title_retry);
                                failProblemView.setVisibility(View.GONE);
                                shiftAnimationView.setVisibility(View.GONE);
                                slidingProgress.stop();
                                titleView.setText(title);
                                handler.removeCallbacks(loadingDotsRunnable);
                                handler.removeCallbacks(fakeProgressRunnable);
                                fakeProgressCount = 1;
                                dotsStarted = false;
                                // The subtitle shows the message with its code, for example
                                // "msg[1234]"; a null message shows as "null".
                                subTitleView.setText(msg + "[" + code + "]");
                                subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                                progressImage.setVisibility(View.GONE);
                                stopAnimation(shiftAnimationView);
                                resultAnimationView.setVisibility(View.VISIBLE);
                                playAnimation(resultAnimationView, "nfc_fail_blue.json");
                                // For these two codes the retry button is hidden but keeps its
                                // space, since INVISIBLE still lays it out; every other code shows
                                // it.
                                if ("91001112".equalsIgnoreCase(String.valueOf(code))
                                        || "91001114".equalsIgnoreCase(String.valueOf(code))) {
                                    nextButton.setVisibility(View.INVISIBLE);
                                } else {
                                    nextButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, this);
        } else {
            presenter.createMoveOrder(aid, appCode, cplc, commandType, orderNo,
                    "Wallet_001001 005 ", new BusOperateCardManager.CardOperationCallback() {
                        @Override
                        public final void onSuccess(final String order) {
                            // Both fields take the new order: newOrderNo steers the re-entry below
                            // to the operation branch, and orderNo is what the operation and the
                            // saved record use.
                            newOrderNo = order;
                            orderNo = order;
                            BusOperateCardManager.postMoveEvent(commandType);
                            operateCard();
                        }

                        @Override
                        public final void onFailed(int i, final String message) {
                            //免登录这里返回的msg是"CANCEL_LOGIN"
                            if (message != null && TextUtils.equals(message, "CANCEL_LOGIN")) {
                                exitOperation();
                            } else {
                                int code = i;
                                String msg = message;
                                // Same failure layout as the operation path, except String.valueOf
                                // turns a null message into "null" for analytics too.
                                trackState("ExportCardResultPage",
                                        "ImportFailedState",
                                        String.valueOf(code), String.valueOf(msg),
                                        from);
                                BusOperateCardManager.reportStat(
                                        "7413", String.valueOf(msg),
                                        from, aid, orderNo);
                                failed = true;
                                toolbar.setVisibility(View.VISIBLE);
                                String title = getString(R.string.migrate_in_fail_title_retry);
                                failProblemView.setVisibility(View.GONE);
                                shiftAnimationView.setVisibility(View.GONE);
                                slidingProgress.stop();
                                titleView.setText(title);
                                handler.removeCallbacks(loadingDotsRunnable);
                                handler.removeCallbacks(fakeProgressRunnable);
                                fakeProgressCount = 1;
                                dotsStarted = false;
                                subTitleView.setText(msg + "[" + code + "]");
                                subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                                progressImage.setVisibility(View.GONE);
                                stopAnimation(shiftAnimationView);
                                resultAnimationView.setVisibility(View.VISIBLE);
                                playAnimation(resultAnimationView, "nfc_fail_blue.json");
                                if ("91001112".equalsIgnoreCase(String.valueOf(code))
                                        || "91001114".equalsIgnoreCase(String.valueOf(code))) {
                                    nextButton.setVisibility(View.INVISIBLE);
                                } else {
                                    nextButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Common cancel path used by the menu, back-after-failure and login cancel: it clears the
     * stored mobile, resets the enabled flag so no pay-page jump follows, posts events, closes the
     * flow, and opens the card package list.
     */
    private void exitOperation() {
        if (BusCardUtils.isMobileRequired(aid)) {
            SPreferenceCommonHelper.removeCardMobile(getActivity(), aid);
        }
        //Op取消后改成跳转到卡包
        BusLogger.logEvent("Wallet_001001 005 504",
                "operate fail exit");

        String target = "/main/cardPackageList";

        EventBus.getDefault().post(new AlarmPlaceholderTwo());
        BusOperaterServiceImp.enabled = false;
        BusOperateCardManager.postEvent("NFC_MOVE_INING");
        BusNavigator.closeAndNotify(getActivity());
        Navigator.navigateWithFlags(this, target,
                null,
                -99999999,
                536870912, null);

    }

    /**
     * aid, StateID and from are always put, even when null; code and msg are added only when
     * non-empty.
     */
    private void trackState(final String fromPage,
                            final String stateId,
                            String code, String msg,
                            String from) {

        Map<String, String> eventMap = new HashMap<String, String>();

        eventMap.put("cardAid", aid);
        eventMap.put("StateID", stateId);
        if (!TextUtils.isEmpty(code)) {
            eventMap.put("code", code);
        }
        if (!TextUtils.isEmpty(msg)) {
            eventMap.put("msg", msg);
        }
        eventMap.put("from", from);
        reportPageEvent(fromPage, eventMap);
    }

    /**
     * Cast to long when posted, so each tick waits 585 ms; going from 1 to the cap of 95 takes 94
     * ticks, about 55 seconds.
     */
    float fakeProgressDelay = 585.1064F;

    /**
     * Used only for command types 1 and 3: it shows the current count, increments it, keeps it
     * within 0 to 95, and reposts itself until finished is set or the callback is removed, so the
     * figure stays at 95 until completion.
     */
    Runnable fakeProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (finished) return;
            showMigrateProgress(fakeProgressCount);
            fakeProgressCount++;
            if (fakeProgressCount < 0) {
                fakeProgressCount = 0;
            }
            if (fakeProgressCount > 95) {
                fakeProgressCount = 95;
            }
            handler.postDelayed(fakeProgressRunnable, (long) fakeProgressDelay);
        }
    };

    int fakeProgressCount = 1;

    /**
     * Only one self-reposting chain runs at a time because of dotsStarted; failure and retry clear
     * the flag after removing the callback.
     */
    private void startLoadingDots() {
        if (dotsStarted || finished) return;
        dotsStarted = true;
        loadingDotsRunnable = new Runnable() {
            @Override
            public void run() {
                // The suffix cycles "", ".", "..", "..." and back to "" every 500 ms.
                if (dots.length() >= 3) {
                    dots = "";
                } else {
                    dots = dots + ".";
                }
                // The tip text follows commandType: 5 and 7 migrate in, 4 and 6 migrate out,
                // anything else card issue.
                if (commandType == 5
                        || commandType == 7) {
                    String title = getString(R.string.migrate_in_tip) + dots;
                    subTitleView.setText(title);
                } else if (commandType == 4
                        || commandType == 6) {
                    String title = getString(R.string.migrate_out_tip) + dots;
                    subTitleView.setText(title);
                } else {
                    String title = getString(R.string.card_issue_tip) + dots;
                    subTitleView.setText(title);
                }
                subTitleView.setGravity(Gravity.LEFT);
                handler.postDelayed(loadingDotsRunnable, 500L);
            }
        };
        handler.post(loadingDotsRunnable);
    }

    /**
     * Command types 1 and 3 ignore the sliding bar because the fake counter drives their display.
     */
    AutoSlideProgressView.ProgressListener slidingListener = new AutoSlideProgressView.ProgressListener() {
        @Override
        public void onProgress(int progress) {

            if (commandType == 1
                    || commandType == 3) {
                return;
            }
            // The shown figure is one below the reported one, for example 100 shows as 99, so only
            // updateProgress's completion branch shows 100; a report of 0 is ignored.
            if (progress > 0) {
                showMigrateProgress(progress - 1);
            }
        }
    };

    /**
     * Shared by every progress source; it swaps the result animation and card image for the shift
     * animation. The dark or light file is chosen only when the animation starts, because
     * playAnimation skips a running one.
     */
    private void showMigrateProgress(int progress) {
        resultAnimationView.setVisibility(View.GONE);
        String title = getString(R.string.migrate_in_progress, progress);
        shiftAnimationView.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.GONE);
        if (DarkModeUtil.isSystemDarkModeOn(getActivity())) {
            playAnimation(shiftAnimationView, "nfc_traffic_shift_in_night.json");
        } else {
            playAnimation(shiftAnimationView, "nfc_traffic_shift_in.json");
        }
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.next) {
            BusLogger
                    .logEvent("Wallet_001001 005 201", "click restartOperateCard btn");
            // A retry clears the failure state and stage progress, then re-enters operateCard,
            // which creates a move order again only if newOrderNo is still empty.
            from = "ImportingCardPage";
            failed = false;
            dotsStarted = false;
            finished = false;
            nextButton.setVisibility(View.GONE);
            failProblemView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            resultAnimationView.setVisibility(View.INVISIBLE);
            fakeProgressCount = 1;
            initialProgress = 0;
            operateProgress = 0;
            topupProgress = 0;
            operateStep = 0;
            // operateCard sets initialProgress back to 10 in its operation branch before the
            // updateProgress call below.
            operateCard();
            reportClickEvent("ImportCardPage", "RetryButton");
            progressImage.setVisibility(View.VISIBLE);
            updateProgress();
            // restart reuses the bar built in startMigrateFlow, so a retry is only reachable after
            // that method has run.
            slidingProgress.restart();
            startLoadingDots();
            showMigrateProgress(0);
            StatisticsUtils.sendEvent("800174", "7407");
        } else if (id == R.id.common_fail_problem) {
            // The help view opens the skills page, passing the same URL in the bundle, with a
            // modal enter animation.
            Bundle data = new Bundle();
            data.putString("url", BusCardUrls.skillsUrl);
            Router.navigate(BusMoveInActivity.this, BusCardUrls.skillsUrl, data, 0, 0,
                    ModalEnterAnimationBean.getInstance());
        }
    }


    /**
     * Accumulated percentages for the operation and top-up stages; onProgressUpdate turns them
     * into operateProgress and topupProgress.
     */
    int operateStep = 0;
    int topupStep = 0;

    @Override
    public final void onProgressUpdate(int progress, String method) {
        // Type 1 ignores stage reports entirely; type 3 still updates the steps, but
        // updateProgress then follows its fake-counter path.
        if (commandType == 1) {
            return;
        }

        if (TextUtils.equals(method, "topup")) {
            // A report of 0 means "step made, no percentage": top-up advances by a random 0 to 39,
            // capped at 95. For example a step of 95 gives a topupProgress of 9.
            if (progress == 0) {
                topupStep += new Random().nextInt(40);
                if (topupStep > 95) {
                    topupStep = 95;
                }
            } else {
                topupStep = progress;
            }
            topupProgress = topupStep * 10 / 100;
        } else {
            // Operation reports of 0 advance by a fixed 10 up to 95; a non-zero report replaces
            // the step. For example 60 gives operateProgress 48.
            if (progress == 0) {
                operateStep += 10;
                if (operateStep > 95) {
                    operateStep = 95;
                }
            } else {
                operateStep = progress;
            }
            operateProgress = operateStep * 80 / 100;
        }
        updateProgress();
    }

    private void updateProgress() {
        // For types 1 and 3 the fake loop is removed before posting, so only one chain ticks at a
        // time.
        if (commandType == 1
                || commandType == 3) {
            handler.removeCallbacks(fakeProgressRunnable);
            handler.post(fakeProgressRunnable);
            return;
        }
        // For example 10 + 76 + 9 = 95 reaches the target of 90, so the bar stops and 100% shows;
        // 10 + 48 + 0 = 58 is passed on to the sliding bar.
        curProgress = initialProgress + operateProgress + topupProgress;
        Log.d("AutoSliding", "mCurProgress:" + curProgress);
        if (curProgress >= targetProgress) {
            slidingProgress.stop();
            showMigrateProgress(100);
        } else {
            slidingProgress.setProgress(curProgress);
        }
    }

    @Override
    public void onBackPressed() {
        // fail支持点击返回
        if (!failed) {
            //正在发卡中，不支持返回
            return;
        }
        BusLogger
                .logEvent("Wallet_001001 005 201", "onBackPressed fail");
        // On failure, back leaves through exitOperation, so it lands on the card package list
        // rather than the previous screen.
        exitOperation();
    }

    @Override
    public void finish() {
        // Every exit applies this transition, including parameter errors and dialog dismissals.
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }
}
