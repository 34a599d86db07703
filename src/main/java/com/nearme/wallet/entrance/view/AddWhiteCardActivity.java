/*
 * Drives the screen that creates an entrance card on the device, from a pre-check through issuing
 * to opening the follow-up page. On resume it runs a condition check with the app code and the
 * CPLC fetched in initViews. A clean result starts creation, while dispatched failure codes either
 * show a dialog, delete a pending card first, or show an error. Creation arms a 60-second timeout,
 * shows the progress panel, may resolve an available card, then calls createWhiteCard; on success
 * openRunnable records the card and opens the next page at once or on the next resume. The flags
 * isActive, pendingOpen, returnToOrder, cardAvailable and accountState carry state between these
 * callbacks and the lifecycle methods.
 */
package com.nearme.wallet.entrance.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.AvailableDoorCardRsp;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.RequestThrottle;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.card.CardDeleter;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddWhiteCardActivity extends EntranceBaseActivity implements AppletDeleter.ProgressListener {

    /**
     * Passed to createWhiteCard as the source string in place of "issuecard" when cardType is 3.
     */
    private static final String FRON_CARD_SHARE = "SHARECARD";
    /**
     * Replaced on each creation attempt by startTimeout, and cancelled when issueCard's result or
     * a negative available-card answer arrives.
     */
    private Timer timeoutTimer;
    private String shareCode;
    private LottieAnimationView animationView;
    /**
     * Tick counter shared by progressRunnable and startCardCreation; it runs one past 100 so the
     * runnable can stop, while the displayed value is clamped to 100.
     */
    private int progress = 0;
    private TextView progressText;
    /**
     * Holds progressRunnable and openRunnable; onDestroy removes both from it.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "orderNO" extra; together with aid it decides cardType, and it goes to
     * createWhiteCard and to openCategory when re-ordering.
     */
    private String orderNo = null;

    private RelativeLayout failLayout;
    private RelativeLayout createLayout;
    /**
     * From the "appCode" extra; an empty value ends the screen in initViews, and
     * checkAvailableCard overwrites it with the first available card's code.
     */
    String appCode;
    /**
     * From the "aid" extra; checkAvailableCard may replace it, and openRunnable stores and passes
     * on whatever value it holds last.
     */
    String aid;
    /**
     * 退出按钮的点击拦截
     */
    private RequestThrottle exitGuard;
    /**
     * 入门卡类型（0/1/2/3），由intent参数决定
     */
    private int cardType = -1;
    /**
     * 当前界面是否处于前台
     */
    private boolean isActive = true;
    /**
     * 创建成功后待开门，回到当前界面时继续开门
     */
    private boolean pendingOpen = false;
    /**
     * 订单失效后，重试时改为重新下单
     */
    private boolean returnToOrder = false;
    /**
     * Hidden while the progress panel shows and made visible on failure paths, so the exit item
     * stays reachable there.
     */
    NearToolbar toolbar;

    private NearButton retryButton;
    private TextView commonQuestionView;
    private TextView failTitleView;
    private TextView failMessageView;
    /**
     * Created in initViews; supplies the network check, the available-card query and
     * createWhiteCard.
     */
    private EntranceCardManager cardService;

    /**
     * 已查询到可用入门卡
     */
    boolean cardAvailable = false;

    public AddWhiteCardActivity() {
        super(R.layout.activity_add_white_card);
    }

    @Override
    public final int getThemeResId() {
        return R.style.AppNoTitleTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // A card was created while the screen was in the background (openRunnable saw isActive
        // false), so the follow-up page opens now and the condition check is skipped.
        if (pendingOpen) {
            pendingOpen = false;
            EntranceLauncher.openAddOrPreWrite(this, appCode, aid, false, "8014", cardType);
            LogUtil.w("Wallet_001002 009 502", "end1");
            return;
        }
        LogUtil.w("Wallet_001002 009 502", "end2");
        // Runs on every other resume, but checkCardCondition returns at once after accountState
        // becomes pending_card, so the server is asked only until a condition result has been
        // accepted.
        checkCardCondition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a shared menu: cancel_select becomes the exit item and select_all gets an empty,
        // disabled title, so exit is the only usable entry.
        getMenuInflater().inflate(R.menu.entrance_menu_card_theme, menu);
        MenuItem cancelSelect = menu.findItem(R.id.cancel_select);
        cancelSelect.setTitle(R.string.exit);
        MenuItem selectAll = menu.findItem(R.id.select_all);
        selectAll.setTitle("");
        selectAll.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cancel_select) {
            LogUtil.w("Wallet_001002 009 201", "click exit btn");
            // Created lazily on the first exit click and then kept, so its throttle state spans
            // later clicks.
            if (exitGuard == null) {
                exitGuard = new RequestThrottle();
            }
            // When the throttle reports a recent click, the item is still consumed by returning
            // true but finish is skipped.
            if (exitGuard.isThrottled()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 检查intent中获取的操作类型是否有效
     */
    @Override
    public final void initViews() {
        LogUtil.w("Wallet_001002 009 503", "start");
        if (getIntent() == null) {
            ToastUtils.showToast(getResources().getString(R.string.param_error));
            finish();
            LogUtil.w("Wallet_001002 009 503", "end1");
            return;
        }
        aid = getIntent().getStringExtra("aid");
        orderNo = getIntent().getStringExtra("orderNO");
        cardService = new EntranceCardManager(this);
        // Used by checkCardCondition's 253016 branch to delete a card before creation begins.
        cardHelper = new CardDeleter(this);
        if (getIntent().hasExtra("appCode")) {
            appCode = getIntent().getStringExtra("appCode");
        }
        shareCode = getIntent().getStringExtra("KEY_SHARE_CODE");
        if (TextUtils.isEmpty(appCode)) {
            ToastUtils.showToast(getResources().getString(R.string.param_error));
            finish();
            LogUtil.w("Wallet_001002 009 503", "end2");
            return;
        }
        if (getIntent().hasExtra("CARD_TYPE")) {
            cardType = getIntent().getIntExtra("CARD_TYPE", -1);
        }
        // Unless the intent says 3, cardType comes from the extras: aid "A1" with order "O1" gives
        // 1, no aid and no order gives 0, no aid with an order gives 2, and an aid without an
        // order is rejected with a toast and finish.
        if (cardType != 3) {
            if (!TextUtils.isEmpty(aid) && orderNo != null) {
                // 尝试入门卡--有卡
                cardType = 1;
                trackPage("QinLingOpeningPage");
            } else if (TextUtils.isEmpty(aid) && orderNo == null) {
                // 申请入门卡
                cardType = 0;
            } else if (orderNo != null) {
                // 尝试入门卡--挂失门禁卡
                cardType = 2;
                trackPage("QinLingOpeningPage");
            } else {
                ToastUtils.showToast(getResources().getString(R.string.param_error));
                finish();
                LogUtil.w("Wallet_001002 009 503", "end3");
            }
        }
        // 获取cplc，用于条件检查
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object ob) {
                cplc = (String) ob;
            }
        });
    }

    @Override
    public final void initData() {
        toolbar = findViewById(R.id.action_bar);
        progressText = findViewById(R.id.createWhiteCardProgress);
        failLayout = findViewById(R.id.lay_card_enter_fail);
        createLayout = findViewById(R.id.lay_card_create);
        retryButton = findViewById(R.id.btn_enter_retry);
        commonQuestionView = findViewById(R.id.tv_common_question);
        failTitleView = findViewById(R.id.tv_title_enter_fail);
        failMessageView = findViewById(R.id.tv_enter_fail_msg);
    }

    @Override
    public final void initListeners() {
        // Reads cardType, so it depends on initViews having set it; updateProgress makes the same
        // label choice on every later update.
        if (cardType != 0) {
            progressText.setText(R.string.entrance_create_ql_card_progress);
        }
        failTitleView.setText(getResources().getString(R.string.create_fail_retry));
        trackPage("8014");
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        // Installing the toolbar as the action bar is what puts the exit menu item and the up
        // button on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void loadContent() {
        // Routes clicks on the retry button and the common-question link to onClick.
        bindClickListener(retryButton);
        bindClickListener(commonQuestionView);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_enter_retry){
            LogUtil.w("Wallet_001002 009 201", "click retry btn");
            trackEventWithValue("8025", "8025_btn_1");
            // Without network the failure screen is shown again with code "3" in the reason text,
            // and no attempt starts.
            if (!cardService.hasNetwork()) {
                showFailure(AppUtil.getAppContext().getResources()
                    .getString(R.string.entrance_fail_reason, getString(R.string.network_not),
                        "3"));
                return;
            }
            // 重新申请订单
            if (returnToOrder) {
                finish();
                returnToOrder = false;
                EntranceLauncher.openCategory(this, orderNo, null);
                return;
            }
            // 开始创建流程
            startCardCreation();
        } else if(view.getId() == R.id.tv_common_question){
            LogUtil.w("Wallet_001002 009 201", "click common question btn");
            EntranceLauncher.openUseTips(this, EntranceCodes.anchorProblemUrl, false, "8014");
        }
    }

    /**
     * Runs one creation attempt: startTimeout arms the 60 s failure, progress is reset to 0 and
     * shown, and the progress panel replaces the failure panel. Type 1 already has its aid and
     * order and issues directly; types 0, 2 and 3 first need an available card.
     */
    final void startCardCreation() {
        startTimeout();
        progress = 0;
        updateProgress(0);
        showProgressPanel();
        if (cardType == 1) {
            issueCard();

        } else if (cardType == 0 || cardType == 2 || cardType == 3) {
            // 需要先检查是否存在可用入门卡
            checkAvailableCard(new CommunityResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // On false, checkAvailableCard has already shown the failure screen, so
                    // only the timeout is cancelled here.
                    if (null!=result && result) {
                        issueCard();
                    } else if (null != timeoutTimer) {
                        timeoutTimer.cancel();
                    }
                }
            });
        }
    }


    /**
     * Picks the source string, calls createWhiteCard with share code, app code and order, and
     * handles the result: "0" completes the progress and posts openRunnable, "252014" shows the
     * failure and switches retry to re-ordering, and any other code, null included, shows the
     * failure. The timeout is cancelled first so it cannot overwrite the outcome.
     */
    private void issueCard() {
        LogUtil.w("Wallet_001002 009 302", "start");
        String src = "issuecard";
        if(cardType == 3){
            src = FRON_CARD_SHARE;
        }
        cardService.createWhiteCard(shareCode, appCode, orderNo, src,
            new AddressSelectListener() {
                @Override
                public void onResult(Object responseCode, Object responseMessage) {
                    String code = (String) responseCode;
                    String message = (String) responseMessage;
                    if (null != timeoutTimer) {
                        timeoutTimer.cancel();
                    }
                    // 创建预写卡成功
                    if (null != code && "0".equals(code)) {
                        // Jumps the label to 100% and stops the ticking runnable, so a later tick
                        // cannot show a lower value.
                        updateProgress(100);
                        handler.removeCallbacks(progressRunnable);
                        // Going through the handler rather than calling directly lets onDestroy
                        // drop the open if the activity is torn down first.
                        handler.postDelayed(openRunnable, 0);
                        LogUtil.w("Wallet_001002 009 302", "end1");
                    } else if (null != code && "252014".equals(code)) {
                        showFailure(message);
                        LogUtil.w("Wallet_001002 009 302", "end2");
                        // Together with returnToOrder, this makes the next retry click re-order
                        // instead of issuing.
                        retryButton.setText(R.string.commit_again);
                        returnToOrder = true;
                    } else {
                        showFailure(message);
                        LogUtil.w("Wallet_001002 009 302", "end2");
                    }
                }
            });
    }

    /**
     * Resolves which card to issue. A cached positive result answers true at once. Otherwise the
     * query's first entry supplies appCode and aid; an empty list shows the failure with code "-1"
     * and a null first entry shows the parameter error, and both answer false. The positive answer
     * and cardAvailable are set on the UI thread.
     */
    private void checkAvailableCard(final CommunityResultCallback<Boolean> callback) {
        LogUtil.w("Wallet_001002 009 301", "start");
        if (cardAvailable) {
            callback.onResult(true);
            LogUtil.w("Wallet_001002 009 301", "end2");
            return;
        }
        cardService.queryAvailableCards(appCode, new CommunityResultCallback() {
            @Override
            public void onResult(Object model) {
                List<AvailableDoorCardRsp> cards = (List<AvailableDoorCardRsp>) model;
                if (Utilities.isNullOrEmpty(cards)) {
                    showFailure(AppUtil.getAppContext().getResources()
                        .getString(R.string.entrance_fail_reason, "have no available card",
                            "-1"));
                    callback.onResult(false);
                    LogUtil.w("Wallet_001002 009 301", "end3");
                    return;
                }
                // Only the first entry is used; any further entries are ignored.
                AvailableDoorCardRsp card = cards.get(0);
                if (card == null) {
                    showFailure(getResources().getString(R.string.param_error));
                    callback.onResult(false);
                    LogUtil.w("Wallet_001002 009 301", "end4");
                    return;
                }
                // Overwrites the intent's values, so issueCard and openRunnable use the found
                // card's code and aid.
                appCode = card.getAppCode();
                aid = card.getAid();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardAvailable = true;
                        callback.onResult(true);
                    }
                });
                LogUtil.w("Wallet_001002 009 301", "end5");
            }
        });
    }

    /**
     * Swaps to the failure panel: progress panel hidden, toolbar and failure panel shown, message
     * set and the fail animation started. The timeout path wraps this call in runOnUiThread.
     */
    private void showFailure(final String failMessage) {
        trackPage("8025");

        createLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.VISIBLE);

        failMessageView.setText(failMessage);

        playFailAnimation();
    }

    /**
     * Raises the shown progress by 1 every 70 ms. From 0 it shows 1 to 100 over about 7 s; the run
     * that sees 100 sets 101, shows 100 and posts once more, and the run that sees 101 stops. Each
     * run first removes pending copies so only one chain is active.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunnable);
            if (progress <= 100) {
                progress++;
                // 显示值不超过100
                int shown = progress;
                if (shown > 100) {
                    shown = 100;
                }
                updateProgress(shown);
                handler.postDelayed(progressRunnable, 70);
            }
        }
    };

    /**
     * 显示创建进度界面，隐藏失败界面
     */
    private void showProgressPanel() {
        createLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.w("Wallet_001002 009 505", "start");
            // pendingOpen stays set only when the screen is not active, so onResume opens the
            // page just once.
            pendingOpen = !isActive;
            LogUtil.w("Wallet_001002 009 501", "start");
            // Posts a CardDeleteEvent of type CREATE_WHITE_CARD through EventBus to any subscriber
            // of that event.
            CardDeleteEvent deleteEvent = new CardDeleteEvent();
            deleteEvent.type = "CREATE_WHITE_CARD";
            EventBus.getDefault().post(deleteEvent);
            if (isActive) {
                EntranceLauncher.openAddOrPreWrite(AddWhiteCardActivity.this, appCode, aid, false, "8014", cardType);
                LogUtil.w("Wallet_001002 009 505", "process");
            }
            // Types 1 and 2 are saved as SUC with event value 300, type 3 as SUC with value 500,
            // and type 0 keeps OPENING with no event.
            String status = "OPENING";
            if (cardType == 1 || cardType == 2) {
                trackEventWithValue("8070", "300");
                status = "SUC";
            }
            if (cardType == 3) {
                trackEventWithValue("8070", "500");
                status = "SUC";
            }
            EntranceCard card = new EntranceCard();
            card.setAppCode(appCode);
            card.setAid(aid);
            card.setStatus(status);
            // The stored record holds appCode and aid as last set, which checkAvailableCard may
            // have replaced.
            AidRegistry.saveCard(card);
        }
    };

    /**
     * 更新进度文字，并按91%的比例换算成动画进度
     *
     * @param process 进度百分比
     */
    private void updateProgress(int process) {
        int progressRes = R.string.entrance_create_white_card_progress;
        if (cardType != 0) {
            progressRes = R.string.entrance_create_ql_card_progress;
        }
        // The format argument is the number with a percent sign appended, for example "45%".
        progressText.setText(String.format(getResources().getString(progressRes), process + "%"));
        // Integer math happens before the cast: 50 gives 50*91/100 = 45 and 100 gives 91, so a
        // full label drives the animation to 0.91 of its length.
        float curProcess = (float) (process * 91 / 100); //动画进度
        setAnimationProgress(curProcess);
    }

    /**
     * Loads nfc_fail_blue.json from the images asset folder into the failure view each time a
     * failure is shown.
     */
    private void playFailAnimation() {
        LottieAnimationView animationFailView = Views
            .findViewById(AddWhiteCardActivity.this, R.id.lottie_animation_enter_fail);
        String animationJsonName = "nfc_fail_blue.json";
        String animationDir = "images";
        LottieAnimHelper
            .play(animationFailView, animationJsonName, animationDir, -1, -1, false);
    }

    /**
     * The first call finds and sets up the animation view: visible, asset folder images, the
     * identify animation with 24 dp side padding for type 3 or the add-card animation otherwise,
     * and hardware rendering. Later calls only set the progress.
     */
    private void setAnimationProgress(float process) {
        if (animationView == null) {
            animationView = Views
                .findViewById(AddWhiteCardActivity.this, R.id.createWhiteCardAnimation);
            animationView.setVisibility(View.VISIBLE);
            animationView.setImageAssetsFolder("images");
            if(cardType == 3){
                animationView.setAnimation("nfc_entrance_identify_entering.json");
                animationView.setPadding(ScreenUtils.dpToPx(this,24.0F),0,ScreenUtils.dpToPx(this,24.0F),0);
            }else{
                animationView.setAnimation("nfc_entrance_add_white_card1.json");
            }
            animationView.setRenderMode(RenderMode.HARDWARE);
        }

        // Maps 0..100 to 0..1; coming from updateProgress, 100% arrives here as 91 and becomes
        // 0.91.
        float progress = process / 100F; //进度[0,1]

        animationView.setProgress(progress);
    }

    @Override
    public void onDestroy() {
        // Removes both runnables so neither touches views or opens a page after destruction, then
        // stops the creation animation and drops its listeners.
        super.onDestroy();
        if (handler != null) {
            if (openRunnable != null) {
                handler.removeCallbacks(openRunnable);
            }

            if (progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }
        if (null != animationView) {
            animationView.cancelAnimation();
            animationView.removeAllAnimatorListeners();
        }
    }

    @Override
    public final void onProgress(int progress) {
        // A 0 restarts the 70 ms ticking from the current progress value; any other value is shown
        // directly. Removing first keeps two chains from running at once.
        if (progress == 0) {
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        } else {
            updateProgress(progress);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the progress panel is visible, back shows a toast and stays when the network is
        // available; without network it finishes instead.
        if (createLayout.getVisibility() == View.VISIBLE) {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.entering_card);
            } else {
                finish();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read by openRunnable: a success arriving after this point defers opening to onResume
        // through pendingOpen.
        isActive = false;
    }

    /**
     * A new Timer is created on each creation attempt. The 60-second task shows a "not response"
     * failure unless issueCard's callback cancels it first. An earlier attempt's timer is
     * cancelled before the new one is created.
     */
    private void startTimeout() {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the failure screen is switched on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailure(AppUtil.getAppContext().getResources()
                            .getString(R.string.entrance_fail_reason, "not response",
                                "0"));
                    }
                });
            }
        };
        // One-shot task, fired 60000 ms after the attempt starts unless the timer is cancelled
        // first.
        timeoutTimer.schedule(timerTask, 60000L);
    }

    String cplc;
    CardDeleter cardHelper;
    /**
     * Marks that a condition result has been accepted; once accountState holds it,
     * checkCardCondition does nothing.
     */
    private static final String STATE_PENDING_CARD = "pending_card";
    /**
     * Null until a condition result is accepted; set in onSuccess and after a successful card
     * delete.
     */
    String accountState = null;

    /**
     * 检查卡片有效性
     */
    public final void checkCardCondition() {
        // Guard so that resumes, network events and retries neither re-check nor start a second
        // creation once one has been accepted.
        if (!TextUtils.isEmpty(accountState) && accountState
            .equals(STATE_PENDING_CARD)) {
            return;
        }
        LogUtil.w("Wallet_001002 009 301", "start");
        showContentLoading();

        CheckConditionReq req = new CheckConditionReq();
        req.setAppCode(appCode);
        req.setCplc(cplc);
        CardDeleter.checkCondition(req, new AuthTransactionListener() {
            @Override
            public void onAuthResult(boolean authResult) {
                // A positive auth result re-runs the whole check; a negative one ends the screen.
                if (authResult) {
                    checkCardCondition();
                } else {
                    finish();
                }
            }

            @Override
            public void onSuccess(int state, Object data) {
                final ConditionRsp rsp = (ConditionRsp) data;
                // The response can arrive after the activity is gone, in which case nothing is
                // shown.
                if (!ActivityUtil.isContextAlive(AddWhiteCardActivity.this)) {
                    return;
                }
                hideContentLoading();
                LogUtil.w("Wallet_001002 009 ", "result=" + JsonUtils.getInstance().toJson(rsp));
                if (rsp != null && !TextUtils.isEmpty(rsp.getWhiteCardAppCode()) && !TextUtils.isEmpty(rsp.getWhiteCardAid())) {
                    // 存在预写卡在入门中，须先进行入门操作
                    accountState = STATE_PENDING_CARD;
                    String content = AppUtil.getAppContext().getResources().getString(R.string.has_unfinish_card_tips);
                    DialogUtils.buildDialog(AddWhiteCardActivity.this, content, "", null,
                        AppUtil.getAppContext().getResources().getString(R.string.check),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EntranceLauncher.openPreWriteData(AddWhiteCardActivity.this, rsp.getWhiteCardAppCode(), rsp.getWhiteCardAid(), "8014");
                                finish();
                            }
                        }, false);
                } else {
                    // Setting the state before startCardCreation keeps onResume and the network
                    // and retry handlers from starting a second attempt.
                    accountState = STATE_PENDING_CARD;
                    startCardCreation();
                }
            }

            @Override
            public void onFailureUI(boolean authResult, int resultCode, Object result, String tips) {
                // Shows the result and code as "text[code]" and restores the toolbar so the user
                // can exit.
                showLoadingResult(result + "[" + resultCode + "]");
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int resultCode, String resultDesc) {
                showLoadingResult(resultCode, resultDesc);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailureDispatch(int resultCode, Object result) {
                if (!ActivityUtil.isContextAlive(AddWhiteCardActivity.this)) {
                    return;
                }
                // 需先处理待挂失的卡，再启动流程
                if (resultCode == 253016) {
                    hideContentLoading();
                    // Deletes the card for the current CPLC; only a "SUC" result continues to
                    // creation, and any other successful result closes the screen.
                    cardHelper.deleteCard(cplc, new BusCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // This compares contents, so any returned string equal to the literal
                            // matches.
                            if ("SUC".equals(data)) {
                                accountState = STATE_PENDING_CARD;
                                startCardCreation();
                            } else {
                                // 返回就不走流程了
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Object num, Object message) {
                            // A failure shows "message[num]", while an error passes code and text
                            // to showLoadingResult separately.
                            showLoadingResult((String) message + "[" + (Integer) num + "]");
                        }

                        @Override
                        public void onError(Object num, Object message) {
                            showLoadingResult((Integer) num, (String) message);
                        }
                    });
                } else if (resultCode == 253004) {
                    // Code 253004 shows the returned result text in a dialog and leaves the screen
                    // once it is confirmed.
                    hideContentLoading();
                    // 弹窗提示错误信息，确认后退出
                    DialogUtils.buildDialog(AddWhiteCardActivity.this, "", String.valueOf(result), "",
                        getResources().getString(R.string.sure), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }, false);
                } else {
                    // 其他错误码统一显示错误信息
                    showLoadingResult(result + "[" + resultCode + "]");
                    toolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAuthFinished() {
                // Called when the auth step ends, so the loading view is cleared on that path too.
                hideContentLoading();
            }
        });
    }

    /**
     * 网络恢复后重新检查
     *
     * @param event 网络状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        LogUtil.w("Wallet_001002 009 510", "start");
        if (!ActivityUtil.isContextAlive(AddWhiteCardActivity.this)) {
            LogUtil.w("Wallet_001002 009 510", "end1");
            return;
        }
        // Only a change to a connected state re-runs the check; losing the network or a null event
        // does nothing.
        if (null != event && !event.isNoneNet()) {
            retryShowContentLoading();
            checkCardCondition();
        }
        LogUtil.w("Wallet_001002 009 510", "end2");
    }

    /**
     * 重试检查
     *
     * @param event 重试事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        LogUtil.w("Wallet_001002 009 505", "start");
        if (!ActivityUtil.isContextAlive(AddWhiteCardActivity.this)) {
            LogUtil.w("Wallet_001002 009 505", "end1");
            return;
        }
        // Re-runs the check on a RetryEvent while the activity is alive; after accountState is set
        // the call returns immediately.
        retryShowContentLoading();
        checkCardCondition();
        LogUtil.w("Wallet_001002 009 505", "end2");
    }
}
