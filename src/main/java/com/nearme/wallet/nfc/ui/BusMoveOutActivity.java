/*
 * Runs the screen that moves a transit card off the device and shows its progress. Once
 * onCplcReady fires, it builds the card manager, the card operator and an auto-sliding progress
 * bar. It then calls startOperation, which creates a move order first for command type 4, fetches
 * the balance limit and runs the card operation. Two sources feed the progress title through
 * updateProgress: the slider's own ticks via sliderListener, and the operation's reports via
 * progressListener and refreshProgress. Success and failure callbacks switch the same views to a
 * result state and set exitAllowed. The next button then either exits or retries, and a Handler on
 * the UI thread drives the animated dots text.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.router.Router;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.present.BusOperateCardManager;
import com.nearme.wallet.bus.present.BusRecordPresenter;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.alarm.AlarmPlaceholderTwo;
import com.nearme.wallet.bus.util.operator.BusOperaterServiceImp;
import com.nearme.wallet.bus.widget.AutoSlideProgressView;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BusMoveOutActivity extends BusBaseActivity implements View.OnClickListener {

    private BusOperateCardManager presenter;
    private String aid;
    private String appCode;
    private String mobile;
    private String orderNo;
    private String from;
    private NearToolbar toolbar;
    private TextView titleView;
    private TextView subTitleView;
    private LottieAnimationView shiftAnimation;
    private LottieAnimationView resultAnimation;
    private ImageView resultLogo;
    private Button nextButton;

    /**
     * Command type from the intent: 0 rejects the launch, 6 needs an order number up front, 4
     * creates one in startOperation, 4 and 6 use the migrate-out tip and page events, and 5 or 7
     * use the migrate-in tip.
     */
    private int commandType;
    private CardOperator cardOperator;
    private AutoSlideProgressView progressSlider;
    /**
     * Set only by the operation's success callback; decides whether the next button and back exit
     * through exitAfterSuccess or retry and fail.
     */
    private boolean migrateSuccess;
    private int baseProgress = 0;     // fixed progress, set to 10 on retry
    private int callbackProgress = 0; // progress reported by the card operation, scaled to 80%
    private int curProgress;          // call refresh progress will change this
    private int extraProgress = 0;
    private int targetProgress = 0;   // progress at which the slider is stopped
    /**
     * Back is ignored until this is true; it is set when there is no network at launch and on
     * every success or failure, and cleared again on retry.
     */
    private boolean exitAllowed = false;
    /**
     * Set on success; it keeps progressRunnable from updating and stops startDotsAnimation from
     * starting a new chain.
     */
    private boolean completed = false;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_move_out;
    }

    @Override
    public final void initViews() {
        final Intent i = getIntent();
        if (i != null) {
            appCode = i.getStringExtra("appCode");
            aid = i.getStringExtra("aid");
            commandType = i.getIntExtra("commandType", 0);
            mobile = i.getStringExtra("mobile");
            orderNo = i.getStringExtra("orderNO");
            from = i.getStringExtra("from");
            // Without a network at launch, back works from the start, so onBackPressed does not
            // hold the user on this screen.
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                exitAllowed = true;
            }
        }

        // Only type 6 must arrive with an order number; type 4 gets one from createMoveOrder, so
        // an empty orderNo is accepted for it.
        boolean needOrder = 6 == commandType;
        boolean orderIsEmpty = TextUtils.isEmpty(orderNo);
        if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(aid) || (commandType == 0) || (orderIsEmpty && needOrder)) {
            // The log detail records only whether appCode, aid and the order are empty, never
            // their values.
            StringBuilder sb = new StringBuilder().append("appCode:").append(TextUtils.isEmpty(appCode) ? "null" : "not null")
                    .append(";");
            String str = sb.toString();
            String infoSb = new StringBuilder().append(str).append(str)
                    .append("aid:").append(TextUtils.isEmpty(aid) ? "null" : "not null")
                    .append(";").toString();
            infoSb = new StringBuilder().append(infoSb).append(infoSb)
                    .append("order:").append(!TextUtils.isEmpty(orderNo) ? "not null" : "null")
                    .append(";").toString();
            BusLogger.logEvent("Wallet_001001 005 501", "param_error," + infoSb);
            ToastUtils.showToast(this, R.string.param_error);
            // finish() does not return from initViews, so the view lookups below still run and the
            // fields are bound even on a rejected launch.
            finish();
        }

        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.VISIBLE);
        nextButton = findViewById(R.id.next);
        resultLogo = findViewById(R.id.result_logo);
        shiftAnimation = Views.findViewById(this, R.id.animation_view_shift);
        resultAnimation = Views.findViewById(this, R.id.operation_result_Anim);
        // Lottie looks up image assets in the "images" folder; the shift animation loops while
        // work runs, and the result animation plays once.
        shiftAnimation.setImageAssetsFolder("images");
        resultAnimation.setImageAssetsFolder("images");
        shiftAnimation.loop(true);
        resultAnimation.loop(false);

        // Registers the next button through the base-class helper; clicks arrive in onClick.
        setOnclickListenerNonDouble(nextButton);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar, which carries the cancel menu, stays hidden while the operation runs and is
        // shown only in the failure state.
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Cancel is reachable only while the toolbar is visible, which is after a failure, so it
        // always takes the failure exit.
        if (id == R.id.cancel_select) {
            BusLogger.logEvent("Wallet_001001 005 201", "click cancel_select btn");
            exitAfterFailure();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String requestCplc() {
        return "Wallet_001001 005 ";
    }

    @Override
    public final void onCplcReady() {
        // Everything startOperation and the callbacks use is built here, after cplc exists,
        // because CardOperator and the presenter calls need it.
        presenter = new BusOperateCardManager();
        cardOperator = new CardOperator(this, cplc);
        progressSlider = new AutoSlideProgressView();
        progressSlider.addStage();
        progressSlider.addMainStage();
        // targetProgress becomes 90 from its initial 0: 10 for the retry base plus 80 for the
        // scaled operation progress.
        targetProgress += 10;
        targetProgress += 80;
        // The slider callback is wired before start, so its first ticks already reach
        // sliderListener and update the title.
        progressSlider.callback = new AutoSlideProgressView.ProgressCallbackWrapper(sliderListener);
        startDotsAnimation();
        // Shows the 0% title and starts the shift animation before any progress report arrives.
        updateProgress(0);
        progressSlider.start(60000L);
        // Runs last because its callbacks touch presenter, cardOperator and progressSlider, all
        // created above.
        startOperation();
    }


    @Override
    public void onResume() {
        super.onResume();
        Map hashMap = new HashMap();
        hashMap.put("cardAid", aid);
        // Only the export types report a page view, each with its own page name; other types
        // report nothing here.
        if (this.commandType == 4) {
            reportPageEvent("ExportCardPage", hashMap);
        } else if (this.commandType == 6) {
            reportPageEvent("ExportingCardPage", hashMap);
        }
    }

    @Override
    public void onDestroy() {
        if (progressSlider != null) {
            progressSlider.stop();
        }

        // Dropping the listener and removing both runnables keeps late slider ticks or delayed
        // posts from touching views after destroy.
        sliderListener = null;

        if (cardOperator != null) {
            cardOperator.release();
        }

        step = 1;
        handler.removeCallbacks(dotsRunnable);
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
        stopAnimation(shiftAnimation);
        stopAnimation(resultAnimation);
    }

    /**
     * Loads and plays a file only when nothing is animating. Repeated updateProgress calls
     * therefore do not restart the looping shift animation, and a new file is ignored while
     * another still plays.
     */
    private static void playAnimation(LottieAnimationView animation, String file) {
        if (animation != null) {
            if (!animation.isAnimating()) {
                animation.setAnimation(file);
                animation.playAnimation();
            }
        }
    }

    /**
     * Null-safe; pause followed by cancel stops playback whether it is running or not.
     */
    private static void stopAnimation(LottieAnimationView animation) {
        if (animation != null) {
            animation.pauseAnimation();
            animation.cancelAnimation();
        }
    }

    private void exitAfterSuccess() {
        BusLogger.logEvent("Wallet_001001 005 503", "move out success exit");
        // If the card moved out was the default card, the default AID is replaced with the literal
        // "no_activite_aid".
        String defaultAid = NfcSpHelper.getDefaultAid();
        if (aid.equals(defaultAid)) {
            NfcSpHelper.setDefaultAid("no_activite_aid");
        }
        BusLogger.logEvent("Wallet_001001 005 404", "finishOperaterCard,gotoSwipe:" +
                BusOperaterServiceImp.enabled + ",mOpType:" + commandType);
        BusNavigator.closeAndNotify(getActivity());
        // Export types post an AlarmPlaceholderTwo event. Other types, when
        // BusOperaterServiceImp.enabled is set, clear that flag first so it triggers once and open
        // the bank pay route with extraStage 7.
        if (commandType == 4 || commandType == 6) {
            EventBus.getDefault().post(new AlarmPlaceholderTwo());
            BusLogger.logEvent("Wallet_001001 005 404", "finishOperaterCard move out finish");
        } else if (BusOperaterServiceImp.enabled) {
            BusOperaterServiceImp.enabled = false;
            BusLogger.logEvent("Wallet_001001 005 404",
                    "finishOperaterCard go to swipe");
            Router.open(this, "/bank/pay?extraStage=" + 7);
        }
    }

    /**
     * Failure exit used by cancel, by back after a failure and by CANCEL_LOGIN results: posts the
     * events, closes and opens the card package list.
     */
    private void exitAfterFailure() {
        BusLogger.logEvent("Wallet_001001 005 504", "operate fail exit");
        EventBus.getDefault().post(new AlarmPlaceholderTwo());
        BusOperateCardManager.postEvent("NFC_MOVE_OUTING");
        BusNavigator.closeAndNotify(getActivity());
        Navigator.navigate(this, "/main/cardPackageList", null, -99999999, 536870912, null);
    }

    /**
     * code and msg are left out of the map when empty; cardAid, StateID and from are always put,
     * even when null.
     */
    private void reportState(String page, String stateId, String code, String msg, String from) {
        Map hashMap = new HashMap();
        hashMap.put("cardAid", aid);
        hashMap.put("StateID", stateId);
        if (!TextUtils.isEmpty(code)) {
            hashMap.put("code", code);
        }
        if (!TextUtils.isEmpty(msg)) {
            hashMap.put("msg", msg);
        }
        hashMap.put("from", from);
        reportPageEvent(page, hashMap);
    }

    Runnable dotsRunnable;
    boolean dotsRunning;

    private void startDotsAnimation() {
        // Allows at most one self-reposting dots chain; failure and retry clear dotsRunning so a
        // new chain can start.
        if (dotsRunning || completed) {
            return;
        }

        dotsRunning = true;
        dotsRunnable = new Runnable() {
            @Override
            public void run() {
                // dotsText cycles ".", "..", "...", "" and repeats, one step every 500 ms, so the
                // tip ends with zero to three dots.
                if (BusMoveOutActivity.this.dotsText.length() >= 3) {
                    BusMoveOutActivity.this.dotsText = "";
                } else {
                    BusMoveOutActivity.this.dotsText += '.';
                }

                // Tip by command type: 5 or 7 migrate-in, 4 or 6 migrate-out, anything else
                // card-issue.
                if (BusMoveOutActivity.this.commandType == 5
                        || BusMoveOutActivity.this.commandType == 7) {
                    BusMoveOutActivity.this.subTitleView.setText(BusMoveOutActivity.this.getString(R.string.migrate_in_tip) + BusMoveOutActivity.this.dotsText);
                } else if (BusMoveOutActivity.this.commandType == 4
                        || BusMoveOutActivity.this.commandType == 6) {
                    BusMoveOutActivity.this.subTitleView.setText(BusMoveOutActivity.this.getString(R.string.migrate_out_tip) + BusMoveOutActivity.this.dotsText);
                } else {
                    BusMoveOutActivity.this.subTitleView.setText(BusMoveOutActivity.this.getString(R.string.card_issue_tip) + BusMoveOutActivity.this.dotsText);
                }

                BusMoveOutActivity.this.subTitleView.setGravity(Gravity.LEFT);
                // The chain reposts itself until removeCallbacks in the success, failure or
                // onDestroy path.
                handler.postDelayed(dotsRunnable, 500);
            }
        };

        handler.post(dotsRunnable);
    }

    String dotsText = "";
    /**
     * Built with no Looper argument on the thread that creates the activity, so posted runnables
     * run on the UI thread and may touch views.
     */
    Handler handler = new Handler();

    /**
     * Converts operation progress to the slider scale. A report of 0 carries no figure, so the
     * stored value grows by 10 per report up to 95; any other value replaces it. The result is
     * scaled to 80% with integer division, e.g. 50 gives 40, 95 gives 76 and 100 gives 80.
     */
    private CardOperator.CardOperationCallback progressListener = new CardOperator.CardOperationCallback() {
        @Override
        public final void onProgress(int progress, String description) {
            if (progress == 0) {
                BusMoveOutActivity.this.progress += 10;
                if (BusMoveOutActivity.this.progress > 95) {
                    BusMoveOutActivity.this.progress = 95;
                }
            } else {
                BusMoveOutActivity.this.progress = progress;
            }

            BusMoveOutActivity.this.callbackProgress = BusMoveOutActivity.this.progress * 80 / 100;
            refreshProgress();
        }
    };

    /**
     * Empty until createMoveOrder succeeds; once set, retries and the recursive call skip order
     * creation.
     */
    private String newOrderNo = "";

    private void startOperation() {
        // Only type 4 creates a move order, and only once per activity. On success the number is
        // stored and startOperation calls itself, now falling through to the balance step.
        if (TextUtils.isEmpty(newOrderNo) && 4 == commandType) {
            presenter.createMoveOrder(aid, appCode, cplc, commandType, orderNo, "Wallet_001001 005 ", new BusOperateCardManager.CardOperationCallback() {
                @Override
                public final void onSuccess(String result) {
                    newOrderNo = result;
                    orderNo = result;
                    BusOperateCardManager.postMoveEvent(commandType);
                    startOperation();
                }

                @Override
                public final void onFailed(int resultCode, String result) {
                    // CANCEL_LOGIN leaves at once through the failure exit, with no failure screen
                    // and no stats.
                    if (result != null && TextUtils.equals(result, "CANCEL_LOGIN")) {
                        exitAfterFailure();
                        return;
                    }
                    reportState("ExportCardResultPage", "ExportFailedState", String.valueOf(resultCode),
                            String.valueOf(result), from);
                    BusOperateCardManager.reportStat("7413", String.valueOf(result), from, aid, orderNo);
                    // Failure state: back is allowed, the slider and both runnables stop, and step
                    // and dotsRunning are reset so a retry can start new chains. The subtitle
                    // shows result and code, and the toolbar with cancel appears.
                    exitAllowed = true;
                    String title = getString(R.string.migrate_out_fail_title_retry);
                    shiftAnimation.setVisibility(View.GONE);
                    progressSlider.stop();
                    titleView.setText(title);
                    handler.removeCallbacks(dotsRunnable);
                    handler.removeCallbacks(progressRunnable);
                    step = 1;
                    dotsRunning = false;
                    subTitleView.setText(result + "[" + resultCode + "]");
                    subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                    resultAnimation.setVisibility(View.VISIBLE);
                    resultLogo.setVisibility(View.GONE);
                    playAnimation(resultAnimation, "nfc_fail_blue.json");
                    // Result code 91001112 hides the next button but keeps its space, leaving no
                    // retry; any other code shows it as the retry button.
                    if ("91001112".equalsIgnoreCase(String.valueOf(resultCode))) {
                        nextButton.setVisibility(View.INVISIBLE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                    stopAnimation(shiftAnimation);
                    toolbar.setVisibility(View.VISIBLE);
                }
            });

            return;
        }

        // The balance call supplies maxLimit, which is passed unchanged to executeOperation;
        // progress reports return through progressListener.
        presenter.updateBalance("Wallet_001001 005 ", aid, new BusOperateCardManager.ResultCallback() {
            @Override
            public final void onResult(Integer maxLimit) {
                presenter.executeOperation(null, maxLimit, commandType, aid, appCode, orderNo,
                        "Wallet_001001 005 ", mobile, cardOperator, from, new BusOperateCardManager.CardOperationCallback() {
                            @Override
                            public final void onSuccess(String result) {
                                // Set first so later updateProgress calls, onClick and
                                // onBackPressed all switch to their success behavior.
                                migrateSuccess = true;
                                BusLogger.logEvent("Wallet_001001 005 510", "onMigrateOutFinished");
                                BusRecordPresenter.getInstance().processRecords(aid, true);
                                BusOperateCardManager.postEvent("NFC_MOVE_OUT");
                                reportState("ExportCardResultPage", "ExportCompletedState", null, null, from);
                                // completed blocks further dots and progressRunnable updates, and
                                // exitAllowed lets back leave through exitAfterSuccess.
                                completed = true;
                                handler.removeCallbacks(dotsRunnable);
                                exitAllowed = true;
                                progressSlider.stop();
                                titleView.setText(R.string.migrate_out_finish_title);
                                subTitleView.setText(R.string.migrate_out_finish_tip_new);
                                subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                                // The subtitle is widened to full width so its centered finish
                                // text spans the screen.
                                ViewGroup.LayoutParams layoutParams = subTitleView.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                subTitleView.setLayoutParams(layoutParams);
                                resultLogo.setVisibility(View.VISIBLE);
                                Views.setViewMargin(resultLogo, -1, getResources().getDimensionPixelSize(R.dimen.open_card_migrate_logo_maring_top), -1, -1);
                                resultLogo.setImageResource(R.drawable.bg_traffic_migrate_in_pending);
                                stopAnimation(shiftAnimation);
                                shiftAnimation.setVisibility(View.GONE);
                                toolbar.setVisibility(View.GONE);
                                nextButton.setText(getResources().getString(R.string.finish));
                                nextButton.setVisibility(View.VISIBLE);
                                // The card is deactivated only after the success screen is in
                                // place.
                                presenter.deactivateCard(aid, cplc, "Wallet_001001 005 ");
                            }

                            @Override
                            public final void onFailed(int resultCode, String result) {
                                if (result != null && TextUtils.equals(result, "CANCEL_LOGIN")) {
                                    exitAfterFailure();
                                    return;
                                }
                                // Same failure handling as in order creation above; the two blocks
                                // show the same screen and must change together.
                                reportState("ExportCardResultPage", "ExportFailedState", String.valueOf(resultCode),
                                        String.valueOf(result), from);
                                BusOperateCardManager.reportStat("7413", String.valueOf(result), from, aid, orderNo);
                                exitAllowed = true;
                                String title = getString(R.string.migrate_out_fail_title_retry);
                                shiftAnimation.setVisibility(View.GONE);
                                progressSlider.stop();
                                titleView.setText(title);
                                handler.removeCallbacks(dotsRunnable);
                                handler.removeCallbacks(progressRunnable);
                                step = 1;
                                dotsRunning = false;
                                subTitleView.setText(result + "[" + resultCode + "]");
                                subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                                resultAnimation.setVisibility(View.VISIBLE);
                                resultLogo.setVisibility(View.GONE);
                                playAnimation(resultAnimation, "nfc_fail_blue.json");
                                if ("91001112".equalsIgnoreCase(String.valueOf(resultCode))) {
                                    nextButton.setVisibility(View.INVISIBLE);
                                } else {
                                    nextButton.setVisibility(View.VISIBLE);
                                }
                                stopAnimation(shiftAnimation);
                                toolbar.setVisibility(View.VISIBLE);
                            }
                        }, progressListener);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            // After success the button shows the finish text and exits; otherwise it acts as the
            // retry button.
            if (migrateSuccess) {
                BusLogger.logEvent("Wallet_001001 005 201", "click next btn");
                exitAfterSuccess();
            } else {
                BusLogger.logEvent("Wallet_001001 005 201", "click restartOperateCard btn");
                // Retry clears every progress counter and sets baseProgress to 10 so the scaled
                // operation progress can reach the target of 90. For type 4, an order already
                // created is reused because newOrderNo is kept.
                from = "ExportingCardPage";
                exitAllowed = false;
                dotsRunning = false;
                completed = false;
                nextButton.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                resultAnimation.setVisibility(View.INVISIBLE);
                step = 1;
                callbackProgress = 0;
                extraProgress = 0;
                progress = 0;
                baseProgress = 10;
                startOperation();
                reportClickEvent("ExportCardPage", "RetryButton");
                refreshProgress();
                // The slider restarts and updateProgress(0) shows 0% again, so any value
                // refreshProgress showed just before is overwritten.
                progressSlider.restart();
                startDotsAnimation();
                updateProgress(0);

                StatisticsUtils.sendEvent("800174", "7407");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the operation is still running
        if (!exitAllowed) {
            return;
        }
        // Once back is allowed it follows the same exit as the next button for the current result.
        if (migrateSuccess) {
            BusLogger.logEvent("Wallet_001001 005 201", "onBackPressed success");
            exitAfterSuccess();
            return;
        }
        BusLogger.logEvent("Wallet_001001 005 201", "onBackPressed fail");
        exitAfterFailure();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    /**
     * Shows step as the percent, then advances it by one per stepInterval ms, clamped to 0..95; it
     * returns without reposting once completed is set.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (completed) return;

            updateProgress(step);
            step++;
            if (step < 0) {
                step = 0;
            }

            if (step > 95) {
                step = 95;
            }

            handler.postDelayed(progressRunnable, (long) stepInterval);
        }
    };

    /**
     * Reset to 1 on destroy, on failure and on retry.
     */
    int step = 1;

    float stepInterval = 585.1064F;

    /**
     * Sums the three parts and stops at 90. First run: base 0 and a report of 100 give 80, below
     * 90, so the slider only moves to 80. After a retry, base 10 gives 90, which stops the slider
     * and shows 100.
     */
    private void refreshProgress() {
        curProgress = baseProgress + callbackProgress + extraProgress;
        Log.d("AutoSliding", "mCurProgress:" + curProgress);
        int i = this.curProgress;
        if (i >= this.targetProgress) {
            this.progressSlider.stop();
            updateProgress(100);
        } else {
            progressSlider.setProgress(i);
        }
    }

    int progress = 0;

    /**
     * Percent fills the migrate_out_progress title. After success the same call stops the slider
     * and shows the finish title and logo instead, so late ticks cannot bring the progress title
     * back.
     */
    private void updateProgress(int percent) {
        LogUtil.w(this.TAG, "progress=" + percent);
        resultLogo.setVisibility(View.GONE);
        resultAnimation.setVisibility(View.GONE);
        if (migrateSuccess) {
            this.progressSlider.stop();
            titleView.setText(R.string.migrate_out_finish_title);
            shiftAnimation.setVisibility(View.GONE);
            resultLogo.setVisibility(View.VISIBLE);
        } else {
            String title = getString(R.string.migrate_out_progress, percent);
            shiftAnimation.setVisibility(View.VISIBLE);
            // The night animation file is chosen by system dark mode; playAnimation skips loading
            // while the shift animation is already playing.
            if (DarkModeUtil.isSystemDarkModeOn(getActivity())) {
                playAnimation(shiftAnimation, "nfc_traffic_shift_out_night.json");
            } else {
                playAnimation(shiftAnimation, "nfc_traffic_shift_out.json");
            }
            titleView.setText(title);
        }
    }

    /**
     * Slider values are shown one lower and 0 is ignored, e.g. a tick of 100 displays 99; 100
     * appears only through refreshProgress reaching the target.
     */
    AutoSlideProgressView.ProgressListener sliderListener = new AutoSlideProgressView.ProgressListener() {
        @Override
        public final void onProgress(int value) {
            if (value > 0) {
                updateProgress(value - 1);
            }
        }
    };

}
