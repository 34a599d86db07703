/*
 * Guides the user from tapping a physical access card to having a matching card issued on the
 * phone, on one screen whose state is switched by setStatus. On resume, queryCardCondition runs a
 * server check. When it passes, a per-user whitelist flag is recorded and a timed waiting cycle
 * starts. Each tag that arrives in onNewIntent is read on a worker thread and classified. A usable
 * card goes through checkNetworkAndStart, startCheck, fetchAvailableCard and prepareCardInfo to
 * issueCard, which reports progress through onProgress. The busy flag blocks new taps and back
 * navigation while work runs, and cplc and cardWriter are filled asynchronously from initViews
 * before issuing can work.
 */
package com.nearme.wallet.entrance.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bean.NfcCardInfo;
import com.nearme.bean.CardSector;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.AvailableDoorCardRsp;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.nfc.domain.door.rsp.ListAvailableDoorCardRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.NfcCardReader;
import com.nearme.wallet.account.AccountLogoutEvent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.card.ActivityHolder;
import com.nearme.wallet.entrance.card.CardDeleter;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.entrance.card.RealNameAuthChecker;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.model.CardInfo;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AppletDeleter.ProgressListener, and the activity itself is passed to the
 * AppletDeleter constructor in initViews, so issuing progress can reach onProgress.
 */
public class IdentiCardActivity extends EntranceBaseActivity implements AppletDeleter.ProgressListener {
    /**
     * The eleven screen states held in status. getStatusCode and reportPageStatus map each to a
     * statistics code; STATUS_READING has no code, so both produce an empty string for it.
     */
    private static final int STATUS_INIT = 0, STATUS_RETRY = 1, STATUS_RETRY_FINISH = 2,
        STATUS_EXCEPTION_RETRY = 3, STATUS_ENCRYPT_OTHER = 4, STATUS_ENCRYPT_CPU = 5,
        STATUS_IDENTIFY_SUCCESS = 6, STATUS_LOADING = 7, STATUS_FAIL = 8,
        STATUS_ENCRYPT_OTHER_NEW = 9, STATUS_READING = 10;
    /**
     * Current screen state. It is assigned only inside setStatus, so a value requested through
     * postStatus is not visible here until the posted call has run on the main thread.
     */
    private int status = 0;
    /**
     * Card and device parameters shared across the flow. uid is set on the main thread in
     * onNewIntent, while sak and atqa are filled on the worker thread. cplc arrives from
     * NfcSettingHelper in initViews, appCode comes from the launching intent, and aid is taken
     * from the first available card.
     */
    private String uid, atqa, sak, cplc, appCode, aid;
    private Context context;
    /**
     * Copied from cardInfo.cardType; getCardData loops over the same number of sectors.
     */
    private int sectorCount;
    /**
     * Sector dump built by getCardData; it is put into cardInfoJson only when the last card took
     * the unencrypted path.
     */
    private String cardData;
    private String cardAppCode;
    /**
     * True between onResume and onStop. issueCard's success handler opens the detail page directly
     * while this is true, and otherwise leaves it to onResume through pendingAdd.
     */
    private boolean resumed2 = true;
    private AlertDialog dialog2;
    /**
     * Copied from the last card read; setCardAnimProgress also uses it to show the encryption tips
     * during issuing.
     */
    private boolean encrypted;
    private AppletDeleter cardWriter;
    /**
     * True when the last card was encrypted and not a CPU card; prepareCardInfo then leaves the
     * sector data out of the JSON.
     */
    private boolean encryptedPath;
    private ActivityHolder cardHelper;
    private CardDeleter issueHelper;
    /**
     * CardInfo serialized by prepareCardInfo and passed as the last argument to
     * cardWriter.executeAction.
     */
    private String cardInfoJson;
    /**
     * Consumed once by onResume, which opens the detail page for a card issued while the page was
     * in the background.
     */
    private boolean pendingAdd = false;
    /**
     * Blocks a second tap, a second startCheck and back navigation while a check or issue is
     * running. updateViews clears it at the end of every setStatus call, so code that needs it set
     * must set it again after switching state, as fetchAvailableCard and issueCard do.
     */
    private boolean busy = false;
    private NearButton retryButton;
    private TextView otherButton;
    private TextView faqButton;
    private TextView titleView, readingView, contentView;
    private LottieAnimationView addCardAnim,addPreCardAnim;
    private LinearLayout buttonLayout;
    private MifareClassic mifare;
    private RelativeLayout encryptTipsLayout;
    private ImageView encryptIcon;
    private NearToolbar toolbar;
    private LottieAnimationView mainAnim;
    /**
     * Counts fired waiting rounds. scheduleRetry shows STATUS_RETRY while this is below 3 and
     * STATUS_RETRY_FINISH after that.
     */
    private int retryCount = 0;
    /**
     * Carries only the waiting-cycle runnables, so cancelHandlerCallbacks can clear it wholesale
     * without touching the animHandler animations.
     */
    private Handler mainHandler = new Handler();
    /**
     * Created fresh by each startTimeoutTimer call; its one task clears busy after 60 seconds so a
     * stalled issue no longer blocks back navigation.
     */
    private Timer timeoutTimer;
    private String fromSource;
    /**
     * Set after the real-name web page is opened; the next onResume reruns verifyNfcEnvironment
     * with showResult false, so the page is not opened a second time.
     */
    private boolean pendingSetup = false;
    /**
     * Drives the reading-dots and issuing-progress runnables; onDestroy removes everything posted
     * to it.
     */
    private Handler animHandler = new Handler();
    private long startTime = 0;// 用于计算开卡时间
    /**
     * Whitelist outcome per account user name, written by onAccessSuccess. A present key makes
     * queryCardCondition return early. For an encrypted card, onNewIntent takes the
     * retryOtherMethod path only when the stored value is true.
     */
    Map<String, Boolean> checkResults = new HashMap<>();
    private int dotCount = 0;
    private boolean isDispatchEnabled = true;

    // 读卡中的省略号动画
    Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (dotCount < 3) {
                StringBuilder builder = new StringBuilder(AppUtil.getAppContext().getResources()
                        .getString(R.string.entrance_reading));
                // The loop appends dotCount + 1 dots; for example, dotCount 1 yields two.
                for (int i = 0; i <= dotCount; i++) {
                    builder.append(".");
                }
                readingView.setText(builder.toString());
                dotCount++;
            } else {
                dotCount = 0;
                readingView.setText(AppUtil.getAppContext().getResources()
                        .getString(R.string.entrance_reading) + ".");
            }
            // Reposting keeps the chain going. removeCallbacks(dotsRunnable) in updateViews drops
            // every pending post of it at once.
            animHandler.postDelayed(dotsRunnable, 300);
        }
    };

    public IdentiCardActivity() {
        super(R.layout.layout_identifying);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setOpenNfcDispatch(true);
        super.onCreate(bundle);
        // Paired with unRegisterEventBus in onDestroy; the @Subscribe methods below handle logout,
        // network changes and RetryEvent.
        registerEventBus();
        StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceClose, "8101", StatisticsUtils.eventId7016);
    }

    /**
     * 设置页面当前的状态
     *
     * @param status 状态
     */
    private void setStatus(int status, String extra) {
        // Each change is logged and reported first. Shared views are then reset to a neutral
        // layout (main animation shown, card animations, other button and encryption tips hidden),
        // so each case only turns on what it needs.
        LogUtil.w("Wallet_001002 004 506", "status=" + status);
        reportPageStatus(status);

        // Both animations are loaded on every call but started only when animate2 is set, which
        // happens in the success and both encrypted states.
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_entrance_trans_in);
        Animation elasticIn = AnimationUtils.loadAnimation(this, R.anim.anim_entrance_pop_enter);
        this.status = status;
        String title = null;
        String content = null;
        String faq = null;
        String button = null;
        boolean animate2 = false;
        mainAnim.setVisibility(View.VISIBLE);
        if (addCardAnim != null) {
            addCardAnim.setVisibility(View.GONE);
        }
        if (addPreCardAnim != null) {
            addPreCardAnim.setVisibility(View.GONE);
        }
        otherButton.setVisibility(View.GONE);
        encryptTipsLayout.setVisibility(View.GONE);
        encryptIcon.setVisibility(View.GONE);
        String reading = null;
        // In the cases below, an empty faq keeps the FAQ button visible, while leaving it null
        // hides it, so IDENTIFY_SUCCESS, LOADING and ENCRYPT_OTHER_NEW show no FAQ. A null button
        // hides the retry button, as in INIT, RETRY, EXCEPTION_RETRY, LOADING and READING.
        switch (status) {
            case STATUS_INIT:
                title = getResources().getString(R.string.identifing_text);
                content = getResources().getString(R.string.identify_not_content);
                toolbar.setVisibility(View.VISIBLE);
                playIdentifyingAnim();
                faq = "";
                break;
            case STATUS_RETRY:
                title = getResources().getString(R.string.identify_not_text);
                content = getResources().getString(R.string.identify_not_content);
                toolbar.setVisibility(View.VISIBLE);
                playIdentifyingAnim();
                faq = "";
                break;
            case STATUS_RETRY_FINISH:
                title = getResources().getString(R.string.identify_connect_fail);
                button = getResources().getString(R.string.retry);
                toolbar.setVisibility(View.VISIBLE);
                playConnectFailAnim();
                faq = "";
                break;
            case STATUS_EXCEPTION_RETRY:
                title = getResources().getString(R.string.identify_connect_fail_title);
                toolbar.setVisibility(View.VISIBLE);
                playIdentifyingAnim();
                // Restarts the waiting cycle from zero: after 5 seconds scheduleNext returns to
                // STATUS_INIT, and the 10-second rounds of scheduleRetry begin again.
                retryCount = 0;
                scheduleNext();
                faq = "";
                break;
            case STATUS_ENCRYPT_OTHER:
                title = getResources().getString(R.string.identify_encryp_text_new);
                button = getResources().getString(R.string.exit);
                toolbar.setVisibility(View.VISIBLE);
                playEncryptAnim();
                animate2 = true;
                faq = "";
                break;
            case STATUS_ENCRYPT_CPU:
                title = getResources().getString(R.string.identify_exception_text);
                button = getResources().getString(R.string.retry);
                toolbar.setVisibility(View.VISIBLE);
                playDisableAnim();
                faq = "";
                break;
            case STATUS_IDENTIFY_SUCCESS:
                title = getResources().getString(R.string.identify_success_text);
                button = getResources().getString(R.string.start_enter);
                toolbar.setVisibility(View.VISIBLE);
                // progress only ever grows in onProgress, so it is zeroed here and in STATUS_FAIL
                // before the next issue starts counting.
                progress = 0;
                playSuccessAnim();
                animate2 = true;
                break;
            case STATUS_LOADING:
                // Starts at 0%; updateProgress overwrites the title as onProgress reports.
                title =
                    String.format(getResources().getString(R.string.entring_schedule),
                        "0%");
                content = getResources().getString(R.string.entering_text);
                toolbar.setVisibility(View.GONE);
                // updateViews clears busy again at the end of this method; prepareCardInfo and
                // issueCard set it back afterwards.
                busy = true;
                cancelAnimations();
                // Hides mainAnim and plays the issuing intro on the separate addPreCardAnim view.
                showSuccessAnim();
                break;
            case STATUS_FAIL:
                title =
                    String.format(getResources().getString(R.string.enter_fail_content));
                // String.valueOf turns a null extra into the text "null" rather than leaving the
                // content empty.
                content = String.valueOf(extra);
                button = getResources().getString(R.string.retry);
                toolbar.setVisibility(View.VISIBLE);
                busy = false;
                progress = 0;
                cancelAnimations();
                playFailAnim();
                faq = "";
                break;
            case STATUS_ENCRYPT_OTHER_NEW:
                title = getResources().getString(R.string.identify_encryp_title);
                button = getResources().getString(R.string.identify_encryp_enroll);
                toolbar.setVisibility(View.VISIBLE);
                // The only state in which the other-method button is shown.
                otherButton.setVisibility(View.VISIBLE);
                playEncryptAnim();
                animate2 = true;
                break;
            case STATUS_READING:
                // A non-empty reading string makes updateViews start the dots animation.
                reading = getResources().getString(R.string.entrance_reading);
                content = getResources().getString(R.string.entrance_reading_desc);
                toolbar.setVisibility(View.VISIBLE);
                playReadingAnim();
                faq = "";
                break;
            default:
                break;
        }
        // Runs for every state, including unknown values, which get everything hidden except the
        // FAQ button, since faq stays null.
        updateViews(title, reading, content, faq, button);
        if (animate2) {
            titleView.startAnimation(fadeIn);
            retryButton.startAnimation(elasticIn);
            otherButton.startAnimation(elasticIn);
        }
    }

    /**
     * 从当前状态码映射到打点statusCode
     * @return 返回打点的状态码
     */
    private String getStatusCode() {
        // Passed as the source code to the FAQ and detail pages. Any state without a case, such as
        // STATUS_READING, yields an empty string.
        switch (status) {
            case STATUS_INIT:
                return "8002";
            case STATUS_RETRY:
                return "8010";
            case STATUS_RETRY_FINISH:
                return "8006";
            case STATUS_EXCEPTION_RETRY:
                return "8007";
            case STATUS_ENCRYPT_OTHER:
                return "8008";
            case STATUS_ENCRYPT_CPU:
                return "8009";
            case STATUS_IDENTIFY_SUCCESS:
                return "8003";
            case STATUS_LOADING:
                return "8004";
            case STATUS_FAIL:
                return "8011";
            case STATUS_ENCRYPT_OTHER_NEW:
                return "8027";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each button click is first tracked with the current state's code plus a button suffix,
        // then acts. The FAQ page is opened with getStatusCode for the current state.
        if (v.getId() == R.id.identifyingFAQBtn) {
            LogUtil.w("Wallet_001002 004 201", "click faq btn");
            //打点
            if (STATUS_INIT == status) {
                trackEventWithValue("8002", "8002_btn_1");
            } else if (STATUS_RETRY == status) {
                trackEventWithValue("8010", "8010_btn_2");
            } else if (STATUS_FAIL == status) {
                trackEventWithValue("8011", "8011_btn_2");
            } else if (STATUS_RETRY_FINISH == status) {
                trackEventWithValue("8006", "8006_btn_1");
            } else if (STATUS_EXCEPTION_RETRY == status) {
                trackEventWithValue("8007", "8007_btn_1");
            } else if (STATUS_ENCRYPT_OTHER == status) {
                trackEventWithValue("8008", "8008_btn_2");
            } else if (STATUS_ENCRYPT_CPU == status) {
                trackEventWithValue("8009", "8009_btn_2");
            }
            EntranceLauncher.openUseTips(this, EntranceCodes.anchorProblemUrl, false,
                    getStatusCode());
        } else if (v.getId() == R.id.identifyingRetryBtn) {
            LogUtil.w("Wallet_001002 004 201", "click retry btn");
            //打点
            if (STATUS_RETRY == status) {
                trackEventWithValue("8010", "8010_btn_1");
            } else if (STATUS_ENCRYPT_CPU == status) {
                trackEventWithValue("8009", "8009_btn_1");
                //重试
                resetAndSchedule();
            } else if (STATUS_ENCRYPT_OTHER == status) {
                trackEventWithValue("8008", "8008_btn_1");
                //重试
                resetAndSchedule();
            } else if (STATUS_IDENTIFY_SUCCESS == status) {
                retryIdentifyFlow();
            } else if (STATUS_RETRY_FINISH == status) {
                trackEventWithValue("8006", "8006_btn_3");
                resetAndSchedule();
            } else if (STATUS_FAIL == status) {
                trackEventWithValue("8011", "8011_btn_1");
                // Zeroed so the failed attempt's percentage does not carry into the next issue.
                progress = 0;
                checkNetworkAndStart();
            } else if (STATUS_ENCRYPT_OTHER_NEW == status) {
                //重新注册
                retryOtherMethod();
            }
        } else if (v.getId() == R.id.identifyingOtherBtn) {// 使用其他注册方式
            // This button is visible only in STATUS_ENCRYPT_OTHER_NEW; it sends the user back to
            // waiting for a new tap.
            trackEventWithValue("8027", "8027_btn_1");
            // 重新扫描
            resetAndSchedule();
        }
    }

    private void checkNetworkAndStart() {
        // Gate in front of startCheck. With no network it shows STATUS_FAIL, with the reason
        // formatted from network_not and "3", and stops there.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            //无网
            setStatus(STATUS_FAIL, AppUtil.getAppContext().getResources().getString(R.string.entrance_fail_reason,
                    getString(R.string.network_not), "3"));
            return;
        }
        startCheck();
    }

    private void queryCardCondition() {
        // Skips the server check once the current user has a whitelist entry. That entry is
        // written only by onAccessSuccess, so the check repeats on each resume, network change and
        // RetryEvent until the whitelist answer has arrived.
        if (checkResults.containsKey(AccountManager.Holder.INSTANCE.userName)) {
            return;
        }
        // Removed in onAuthFinished, in onSuccess and in the two special error codes below.
        showContentLoading();
        CheckConditionReq rsp = new CheckConditionReq();
        rsp.setAppCode(appCode);
        rsp.setCplc(cplc);
        // The request carries appCode from the intent and cplc from the asynchronous fetch started
        // in initViews.
        CardDeleter.checkCondition(rsp, new AuthTransactionListener() {
            @Override
            public void onFailureUI(boolean onGoing,
                                    int errorCode,
                                    Object errorMessage,
                                    String message) {
                showLoadingResult(errorMessage + "[" + errorCode + "]");
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
            }

            @Override
            public void onSuccess(int code, Object data) {
                ConditionRsp result = (ConditionRsp) data;
                hideContentLoading();
                JsonUtils.getInstance();
                LogUtil.w("Wallet_001002 004 ", "result=" + JsonUtils.toJson(result));
                // A passing condition records the whitelist flag and puts the screen into the
                // waiting cycle, where the user is prompted to tap the card.
                onAccessSuccess();
                resetAndSchedule();
            }

            @Override
            public void onFailureDispatch(int errorCode,
                                          Object errorMessage) {
                // 253016 first deletes the card held under this cplc. A "SUC" reply then continues
                // exactly like a passing check, and any other reply closes the page. 253004 shows
                // the server message in a dialog whose confirm button closes the page.
                if (errorCode == 253016) {
                    hideContentLoading();
                    issueHelper.deleteCard(cplc, new BusCallback() {
                        @Override
                        public void onError(Object o, Object o2) {
                            Integer code = (Integer) o;
                            String message = (String) o2;
                            showLoadingResult(code.intValue(), message);
                        }

                        @Override
                        public void onFailure(Object o, Object o2) {
                            Integer code = (Integer) o;
                            String message = (String) o2;
                            showLoadingResult(message + "[" + code + "]");
                        }

                        @Override
                        public void onSuccess(Object o) {
                            String res = (String) o;
                            // This compares contents, so any returned string equal to this
                            // literal matches.
                            if ("SUC".equals(res)) {
                                onAccessSuccess();
                                resetAndSchedule();
                            } else {
                                finish();
                            }
                        }
                    });
                } else if (errorCode == 253004) {
                    hideContentLoading();
                    DialogUtils.buildDialog(IdentiCardActivity.this, "", String.valueOf(errorMessage), "",
                            getResources().getString(R.string.sure), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, false);
                } else {
                    showLoadingResult(errorMessage + "[" + errorCode + "]");
                }
            }

            @Override
            public void onFailure(int s, String s1) {
                showLoadingResult(s, s1);
            }

            @Override
            public void onAuthResult(boolean success) {
                // A completed sign-in reruns the whole check; a declined one closes the page.
                if (success) {
                    queryCardCondition();
                } else {
                    finish();
                }
            }
        });
    }

    // 查询白名单结果并记录到checkResults
    private void onAccessSuccess() {
        // Only -1 counts as not whitelisted; any other integer stores true, for example 0 stores
        // true. The key is the user name read when the answer arrives.
        LogUtil.w("Wallet_001002 004 305", "start");
        cardHelper.queryWhiteList(new CommunityResultCallback() {
            @Override
            public void onResult(Object data) {
                Integer result = (Integer) data;
                LogUtil.w("Wallet_001002 004 305", "result=" + result);
                boolean available = result.intValue() != -1;
                checkResults.put(AccountManager.Holder.INSTANCE.userName, available);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a card issued from now on open its detail page directly instead of through
        // pendingAdd.
        resumed2 = true;
        // A card issued while the page was in the background opens its detail page now, and the
        // condition check is skipped for this resume.
        if (pendingAdd) {
            pendingAdd = false;
            EntranceLauncher.openDetail(this, cardAppCode, aid, "add",
                    getStatusCode(), "3");
            LogUtil.w("Wallet_001002 004 501", "end1");
            return;
        }
        queryCardCondition();
        // Returning from the real-name page reruns the check without reopening the page if it
        // still fails.
        if(pendingSetup){
            pendingSetup = false;
            verifyNfcEnvironment(false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags are ignored while dispatch is turned off in STATUS_ENCRYPT_OTHER_NEW.
        if(!isDispatchEnabled && status == STATUS_ENCRYPT_OTHER_NEW){
            LogUtil.w("Wallet_001002 004 511", "end1");
            return;
        }

        // While a check or issue is running, a new tap only produces a toast, and none of the card
        // fields are replaced.
        if (busy || status == STATUS_LOADING) {
            ToastUtils.showToast(this, R.string.entering_card);
            LogUtil.w("Wallet_001002 004 511", "end2");
            return;
        }
        if (status == STATUS_EXCEPTION_RETRY || status == STATUS_RETRY) {
            // 处于短暂停留页面中，停止后续的重试，避免干扰用户
            cancelHandlerCallbacks();
        }
        LogUtil.logIntent("Wallet", intent);
        // Clears any pending waiting-cycle step so a timer cannot overwrite the reading screen
        // that follows.
        cancelHandlerCallbacks();

        LogUtil.w("Wallet_001002 004 511", "process,action:" + intent.getAction());
        // Posted rather than applied directly; the READING screen appears once the main thread
        // runs the post.
        postStatus(STATUS_READING);
        final Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag's own id is preferred. When the tag, or its id, is missing or empty, the
        // adapter's EXTRA_ID bytes are used instead, both through bytesToHexUpper.
        if (tag == null || tag.getId() == null || tag.getId().length == 0) {
            uid = WalletStringUtils.bytesToHexUpper(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));
            LogUtil.w("Wallet_001002 004 511", "process2,id=" + uid);
        } else {
            uid = WalletStringUtils.bytesToHexUpper(tag.getId());
            LogUtil.w("Wallet_001002 004 511", "process1,id=" + uid);
        }
        // Start point for the elapsed time that issueCard reports on success.
        startTime = System.currentTimeMillis();
        // NfcCardReader.readCard runs on the shared executor, off the main thread. Everything this
        // block shows goes through postStatus or the runOnMain helpers.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NfcCardInfo cardInfo = NfcCardReader.readCard(tag);
                // An unreadable card shows STATUS_EXCEPTION_RETRY, which returns to waiting by
                // itself after 5 seconds.
                if (cardInfo == null) {
                    postStatus(STATUS_EXCEPTION_RETRY);
                    LogUtil.w("Wallet_001002 004 511", "end3");
                    return;
                }
                // Both SAK and ATQA are required; missing either one ends at STATUS_ENCRYPT_CPU
                // with statistics event 8103.
                boolean able = (!TextUtils.isEmpty(cardInfo.sak)
                        && !TextUtils.isEmpty(cardInfo.atqa));
                if (!able) {
                    postStatus(STATUS_ENCRYPT_CPU);
                    StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceClose, "8103", StatisticsUtils.eventId7016);
                    LogUtil.w("Wallet_001002 004 511", "end4");
                    return;
                }
                // These fields are written on the worker thread and read later on the main thread
                // by prepareCardInfo.
                cardInfo.id = uid;
                cardData = getCardData(cardInfo);
                sectorCount = cardInfo.cardType;
                sak = cardInfo.sak;
                atqa = cardInfo.atqa;
                encrypted = cardInfo.isEncrypt;

                HashMap<String, String> map = new HashMap<>();
                // An encrypted card that is not a CPU card goes on to issuing only if this user's
                // stored whitelist flag is true. With no entry, or with false, it stops at
                // STATUS_ENCRYPT_OTHER. Event 8104 tags that stop as type 2 and both proceeding
                // paths as type 1.
                if (cardInfo.isEncrypt && !cardInfo.isCpuCard) {
                    LogUtil.w("Wallet_001002 004 511", "end5");
                    if (checkResults.containsKey(AccountManager.Holder.INSTANCE.userName) ? !(checkResults.get(AccountManager.Holder.INSTANCE.userName) == true) : !false) {
                        postStatus(STATUS_ENCRYPT_OTHER);
                        map.put("type", "2");
                    } else {
                        retryOtherMethod();
                        map.put("type", "1");
                    }
                    StatisticsUtils.sendEventWithPageParams(StatisticsUtils.eventCodeServiceClose, "8104", StatisticsUtils.eventId7016, map);
                    encryptedPath = true;
                } else {
                    LogUtil.w("Wallet_001002 004 511", "end6");
                    retryIdentifyFlow();
                    map.put("type", "1");
                    StatisticsUtils.sendEventWithPageParams(StatisticsUtils.eventCodeServiceClose, "8104", StatisticsUtils.eventId7016, map);
                    encryptedPath = false;
                }
            }
        });
    }

    private void startCheck() {
        LogUtil.w("Wallet_001002 004 301", "start");
        // A second start while one is running is rejected. busy then stays set until the next
        // setStatus or an explicit reset.
        if (this.busy || status == STATUS_LOADING) {
            ToastUtils.showToast(this, R.string.entering_card);
            LogUtil.w("Wallet_001002 004 301", "end1");
            return;
        }
        busy = true;

        new EntranceCardManager(this).queryRealName(new CommunityResultCallback() {
            @Override
            public void onResult(Object data) {
                // A null answer counts as not verified and falls back to verifyNfcEnvironment with
                // the real-name prompt enabled.
                Boolean result = false;
                if (data != null) {
                    result = (Boolean) data;
                }
                LogUtil.w("Wallet_001002 004 301", "end2,result=" + result);
                if (result) {
                    fetchAvailableCard();
                } else {
                    verifyNfcEnvironment(true);
                }
            }
        });
    }

    private void verifyNfcEnvironment(boolean showResult) {
        LogUtil.w("Wallet_001002 004 302", "start");
        RealNameAuthChecker mOperator = new RealNameAuthChecker(IdentiCardActivity.this);
        mOperator.checkRealNameAuth(new AddressSelectListener() {
            @Override
            public void onResult(Object o, Object o2) {
                boolean res = (boolean) o;
                LogUtil.w("Wallet_001002 004 302", "end,result=" + res);
                // Passing goes straight to fetching a card. Failing with no message opens the
                // real-name web page only when showResult is true, sets pendingSetup so the check
                // reruns on return, and puts the screen back into waiting. Failing with a message
                // shows STATUS_FAIL and toasts the message.
                if (res) {
                    fetchAvailableCard();
                } else {
                    if (o2 == null) {
                        if(showResult) {
                            Navigator.openUrl(AppUtil.getAppContext(), WalletH5Urls.realnameAuthEntryUrl);
                            pendingSetup = true;
                            resetAndSchedule();
                        }
                    } else {
                        String msg = (String) o2;
                        busy = false;
                        setStatus(STATUS_FAIL, "");
                        ToastUtils.showToast(msg);
                    }
                }
            }
        });
    }

    private void fetchAvailableCard() {
        LogUtil.w("Wallet_001002 004 303", "start");
        // cplc comes from the asynchronous fetch in initViews; until it has arrived, only a toast
        // is shown and busy is released.
        if (TextUtils.isEmpty(cplc)) {
            ToastUtils.showToast(this, R.string.entrance_card_cplc_empty);
            busy = false;
            LogUtil.w("Wallet_001002 004 303", "end0.1");
            return;
        }
        busy = true; // 标记业务处理中
        setStatus(STATUS_LOADING,  "");
        // Codes kept from an earlier fetch are reused, so a retry after an issuing failure skips
        // this server call.
        if (!TextUtils.isEmpty(cardAppCode) && !TextUtils.isEmpty(aid)) {
            prepareCardInfo();
            LogUtil.w("Wallet_001002 004 303", "end0.2");
            return;
        }
        LogUtil.w("Wallet_001002 004 303", "end0.3");
        new EntranceCardManager(this).fetchAvailableCards(appCode, new AuthTransactionListener() {
            @Override
            public void onSuccess(int code, Object data) {
                ListAvailableDoorCardRsp listAvailableDoorCardRsp = (ListAvailableDoorCardRsp) data;
                // A null response is treated like an empty card list and shows the failure page.
                if(listAvailableDoorCardRsp == null){
                    busy = false;
                    setStatus(IdentiCardActivity.STATUS_FAIL,"not can available door card");
                    reportIssueFailure();
                    LogUtil.w("Wallet_001002 004 303", "end1.1");
                    return;
                }
                List<AvailableDoorCardRsp> availableCardList = listAvailableDoorCardRsp.getAvailableCardList();
                // Only the first entry of the list is used; its app code and aid replace any
                // earlier values.
                if (availableCardList != null && availableCardList.size() > 0 && availableCardList.get(0) != null) {
                    cardAppCode = availableCardList.get(0).getAppCode();
                    aid = availableCardList.get(0).getAid();
                    prepareCardInfo();
                    LogUtil.w("Wallet_001002 004 303", "end1.2");
                } else {
                    busy = false;
                    setStatus(IdentiCardActivity.STATUS_FAIL,"not can available door card");
                    reportIssueFailure();
                    LogUtil.w("Wallet_001002 004 303", "end1.3");
                }
            }

            @Override
            public void onFailureDispatch(int i, Object o) {
                // Every failure path below clears busy, shows STATUS_FAIL with the server text or
                // code, and sends event 8202.
                busy = false;
                setStatus(IdentiCardActivity.STATUS_FAIL,o + "[" + i + "]");
                reportIssueFailure();
                LogUtil.w("Wallet_001002 004 303", "end2");
            }

            @Override
            public void onFailureUI(boolean b, int i, Object o, String s1) {
                busy = false;
                setStatus(IdentiCardActivity.STATUS_FAIL,o + "[" + i + "]");
                reportIssueFailure();
                LogUtil.w("Wallet_001002 004 303", "end4");
            }

            @Override
            public void onFailure(int i, String s1) {
                busy = false;
                setStatus(IdentiCardActivity.STATUS_FAIL,s1);
                reportIssueFailure();
                LogUtil.w("Wallet_001002 004 303", "end3");
            }

            @Override
            public void onAuthResult(boolean b) {

            }
        });
    }

    private void prepareCardInfo(){
        LogUtil.w("Wallet_001002 004 504", "start");
        // Both codes must be present; otherwise it toasts the parameter error and releases busy
        // without starting the issue.
        if (TextUtils.isEmpty(cardAppCode) || TextUtils.isEmpty(aid)) {
            ToastUtils.showToast(this, R.string.error_param);
            LogUtil.w("Wallet_001002 004 504", "end1");
            busy = false;
            return;
        }
        CardInfo bean = new CardInfo();
        bean.setUid(uid);
        bean.setAtqa(atqa);
        bean.setSak(sak);
        bean.setSectorCount(sectorCount);
        bean.setEncrypted(encrypted);
        // On the encrypted path the sector dump is left out, and only uid, ATQA, SAK, the sector
        // count and the encrypted flag are sent.
        if (!encryptedPath) {
            bean.setData(cardData);
        }
        cardInfoJson = JSON.toJSONString(bean);
        busy = true;
        LogUtil.i("extraInfo=" + cardInfoJson);
        issueCard();
        LogUtil.w("Wallet_001002 004 504", "end2");
    }

    /**
     * Issues the card through AppletDeleter under a 60 second timer that only clears busy. cardWriter
     * is null until the asynchronous cplc query has completed.
     */
    private void issueCard() {
        LogUtil.w("Wallet_001002 004 304", "start");
        // Started before the cardWriter check, so the null branch below also cancels the timer.
        startTimeoutTimer();
        busy = true;
        titleView.setText(String.format(getResources().getString(R.string.entring_schedule), "0%"));
        // cardWriter is created only once the cplc callback from initViews has returned.
        if (cardWriter == null) {
            busy = false;
            setStatus(STATUS_FAIL, getResources().getString(R.string.entrance_fail_reason));
            reportIssueFailure();
            cancelTimeoutTimer();
            LogUtil.w("Wallet_001002 004 304", "end0");
            return;
        }
        // "issuecard" with cardAppCode selects the operation, and cardInfoJson describes the
        // physical card. Percentages arrive separately through onProgress.
        cardWriter.executeAction(cardAppCode, "", "issuecard", new AppletDeleter.CardApiCallback() {

            @Override
            public void onAuthing() {
                LogUtil.w("Wallet_001002 004 304", "process1");
                // Released while authentication is in progress, so back navigation works during
                // it.
                busy = false;
            }

            @Override
            public void onAuthResult(boolean success) {
                LogUtil.w("Wallet_001002 004 304", "end3,suc=" + success);
                // After a successful sign-in, the whole issue is started again, including a new
                // 60-second timer.
                if (success) {
                    issueCard();
                } else {
                    finish();
                }
            }

            @Override
            public void onSuccess(String aidy) {
                LogUtil.w("Wallet_001002 004 304", "end1");

                busy = true;
                cancelTimeoutTimer();
                hideLoading();
                EntranceCard card = new EntranceCard();
                card.setAppCode(cardAppCode);
                card.setAid(aid);
                // Saved to AidRegistry with status "SUC" before other pages are told about the new
                // card.
                card.setStatus("SUC");
                AidRegistry.saveCard(card);
                busy = false;
                // Set so that onResume can open the detail page if the activity was in the
                // background. When resumed2 is already true the page is opened here instead.
                pendingAdd = !resumed2;
                LogUtil.w("Wallet_001002 004 512", "end3");

                //通知其它关注加卡的页面卡的状态更新
                CardDeleteEvent cardDeleteEvent = new CardDeleteEvent();
                cardDeleteEvent.type = "CREATE_CARD";
                EventBus.getDefault().post(cardDeleteEvent);
                if (resumed2) {
                    EntranceLauncher.openDetail(IdentiCardActivity.this, cardAppCode, aid, "add", getStatusCode(), "3");
                }
                // Measured from the tap in onNewIntent; for example, a success 8.5 seconds after
                // the tap reports "8500".
                long timeElapsed = System.currentTimeMillis() - startTime;
                HashMap<String, String> params = new HashMap<>();
                params.put("time", String.valueOf(timeElapsed));
                StatisticsUtils.sendEventWithPageParams(StatisticsUtils.eventCodeServiceClear, "8201", StatisticsUtils.eventId7019, params);
                StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceClear, "8203", StatisticsUtils.eventId7019);
            }

            @Override
            public void onFailure(String code, String msg) {
                LogUtil.w("Wallet_001002 004 304", "end2,code=" + code+",msg="+msg);
                busy = false;
                // The failure text is entrance_fail_reason formatted with the message first and
                // the code second.
                String defaultMsg = getResources().getString(R.string.entrance_fail_reason, msg, code);
                setStatus(IdentiCardActivity.STATUS_FAIL, defaultMsg);
                reportIssueFailure();
                cancelTimeoutTimer();
            }

        }, cardInfoJson);
    }

    private static void reportIssueFailure() {
        // Shared failure event 8202, sent by every issuing failure path.
        StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceClear, "8202", StatisticsUtils.eventId7019);
    }

    private void resetAndSchedule() {
        // Entry point of the waiting cycle: the count is zeroed, the INIT prompt is shown, and the
        // first 10-second round is scheduled.
        retryCount = 0;
        setStatus(STATUS_INIT, "");
        scheduleRetry();
    }

    private void scheduleRetry() {
        // Each round first clears mainHandler, so only one cycle is ever pending. Timeline from
        // resetAndSchedule: 10 s RETRY (count 0 to 1), 15 s INIT, 25 s RETRY (1 to 2), 30 s INIT,
        // 40 s RETRY (2 to 3), 45 s INIT, 55 s RETRY_FINISH (3 to 4), after which nothing is
        // rescheduled.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelHandlerCallbacks();
                if (retryCount < 3) {
                    setStatus(STATUS_RETRY, "");
                    scheduleNext();
                } else {
                    setStatus(STATUS_RETRY_FINISH, "");
                    cancelHandlerCallbacks();

                }
                retryCount++;
                // Event 8102 is sent once per fired round, including the final one.
                StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceClose, "8102", StatisticsUtils.eventId7016);
            }
        }, 10 * 1000);
    }

    private void scheduleNext() {
        // Waits 5 seconds on the current prompt, then returns to INIT and schedules another
        // 10-second round; STATUS_EXCEPTION_RETRY also enters the cycle here.
        cancelHandlerCallbacks();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelHandlerCallbacks();
                setStatus(STATUS_INIT, "");
                scheduleRetry();
            }
        }, 5 * 1000);
    }

    private void cancelHandlerCallbacks() {
        if (mainHandler != null) {
            // A null token makes Handler remove every pending callback and message, which here
            // means both kinds of cycle step.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startTimeoutTimer() {
        // java.util.Timer runs its task on the timer's own thread, so the busy update is handed to
        // the UI thread, where busy is read.
        timeoutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                    }
                });
            }
        };
        timeoutTimer.schedule(timerTask, 60 * 1000);
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            // A cancelled Timer cannot be rescheduled, which is why startTimeoutTimer creates a
            // new one each time.
            timeoutTimer.cancel();
        }
    }

    private void postStatus(final int status) {
        // Lets the worker thread in onNewIntent change the screen, since setStatus touches views.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setStatus(status, "");
            }
        });
    }

    private void cancelAnimations() {
        // Restores the MATCH_PARENT by WRAP_CONTENT size that playFailAnim shrinks to 80 dp.
        if (mainAnim != null) {
            mainAnim.cancelAnimation();
            mainAnim.removeAllAnimatorListeners();
            // 恢复布局
            RelativeLayout.LayoutParams mainParam =
                (RelativeLayout.LayoutParams) mainAnim.getLayoutParams();
            mainParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mainParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mainAnim.setLayoutParams(mainParam);
        }
        if (addPreCardAnim != null) {
            addPreCardAnim.cancelAnimation();
            addPreCardAnim.removeAllAnimatorListeners();
        }
        if (addCardAnim != null) {
            addCardAnim.cancelAnimation();
            addCardAnim.removeAllAnimatorListeners();
        }
        // Also stops the issuing progress counter, so leaving the loading state freezes the
        // percentage.
        if (animHandler != null && progressRunnable != null) {
            animHandler.removeCallbacks(progressRunnable);
        }
    }

    private void showSuccessAnim() {
        mainAnim.setVisibility(View.GONE);
        addPreCardAnim = (LottieAnimationView) Views.findViewById(this, R.id.addPreCardAnim);
        addPreCardAnim.setVisibility(View.VISIBLE);
        // Uses the same asset as playSuccessAnim, but with 25 and 54 instead of 0 and 24, and on
        // addPreCardAnim instead of mainAnim.
        LottieAnimHelper.play(addPreCardAnim, "nfc_entrance_identify_success.json",
            "images", 25, 54, false);
    }

    private void playIdentifyingAnim() {
        // Each play method cancels every running animation first, so only one Lottie file drives
        // mainAnim at a time.
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "entrance_identifying.json",
            "images", -1, -1, true);
    }

    private void playReadingAnim() {
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "entrance_reading.json",
                "images", -1, -1, true);
    }

    private void playConnectFailAnim() {
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "nfc_entrance_identify_fail.json",
            "images", 0, 24, false);
    }

    private void playDisableAnim() {
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "nfc_entrance_identify_disable.json",
            "images", 0, 20, false);
    }

    private void playEncryptAnim() {
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "nfc_entrance_identify_encrypt.json",
            "images", 0, 24, false);
    }

    private void playSuccessAnim() {
        cancelAnimations();
        LottieAnimHelper.play(mainAnim, "nfc_entrance_identify_success.json",
            "images", 0, 24, false);
    }

    private void playFailAnim() {
        cancelAnimations();
        RelativeLayout.LayoutParams mainParam =
            (RelativeLayout.LayoutParams) mainAnim.getLayoutParams();
        // This 80 dp size stays in place until the next cancelAnimations call restores the full
        // width.
        mainParam.width = ScreenUtils.dpToPx(this, 80.0F);
        mainParam.height = ScreenUtils.dpToPx(this, 80.0F);
        mainAnim.setLayoutParams(mainParam);
        LottieAnimHelper.play(mainAnim, "nfc_fail_blue.json",
            "images", -1, -1, false);
    }

    private void setCardAnimProgress(float value) {
        if (addCardAnim == null) {
            // Looked up and loaded on first use only; later calls just move the progress.
            addCardAnim = (LottieAnimationView) Views.findViewById(this, R.id.addCardAnim);
            addCardAnim.setImageAssetsFolder("images");
            addCardAnim.setAnimation("nfc_entrance_identify_entering.json");
        }
        // Converts a percentage to Lottie's 0 to 1 range; for example, 45 becomes 0.45.
        value = value / 100;
        addCardAnim.getMaxFrame();
        addCardAnim.setProgress(value);
        // 更改布局
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) addCardAnim.getLayoutParams();
        // The existing params object is resized in place to 312 by 192, scaled to the screen
        // width.
        layoutParams.width = ScreenUtils.scaleByScreenWidth(this, 312);
        layoutParams.height = ScreenUtils.scaleByScreenWidth(this, 192);
        addCardAnim.setVisibility(View.VISIBLE);

        // During issuing, an encrypted card also shows the encryption tips under the animation.
        if (encrypted) {
            encryptTipsLayout.setVisibility(View.VISIBLE);
            encryptIcon.setVisibility(View.VISIBLE);
        }
    }

    // 按扇区拼接卡数据：扇区号 + 块掩码 + 块数据
    private String getCardData(NfcCardInfo cardInfo) {
        StringBuffer sb = new StringBuffer();
        // Returns empty when there is no card, when there are zero sectors or when the card is a
        // CPU card.
        if (cardInfo == null || cardInfo.cardType == 0 || cardInfo.isCpuCard) {
            return "";
        }
        int secStatus = 0;
        for (int i = 0; i < cardInfo.cardType; i++) {
            // Two-digit lowercase hex sector number; for example, sector 10 becomes "0a".
            String formatName = Integer.toHexString(i);
            if (formatName.length() == 1) {
                formatName = "0" + formatName;
            }
            sb.append(formatName);
            // A null sector, or one without block data, contributes only its number, with no mask
            // and no data.
            CardSector cs = cardInfo.sectors.get(i);
            StringBuffer cd = new StringBuffer();
            if (cs != null && cs.blockData != null) {
                // The last entry of each sector's block list is skipped, as is entry 0 of sector
                // 0. With four entries, sector 0 sets bits 1 and 2, giving mask 0006. The mask is
                // declared outside the sector loop, so a following four-entry sector 1 adds bit 0
                // and writes 0007.
                for (int j = 0; j < cs.blockData.size() - 1; j++) {
                    if (i == 0 && j == 0) {
                        continue;
                    }
                    secStatus = secStatus | (1 << j);

                    cd.append(cs.blockData.get(j));
                }

                // The mask is written as four lowercase hex digits ahead of the concatenated block
                // strings.
                sb.append(String.format("%04x", secStatus));
                sb.append(cd.toString());
            }
        }
        return sb.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountExit(AccountLogoutEvent event) {
        // Only releases busy; the screen state is left as it is.
        busy = false;
        LogUtil.w("Wallet_001002 004 507", "end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("Wallet_001002 004 509", "end");
        // A result of 301 for request 300 goes straight back to fetching an available card.
        if (requestCode == 300 && resultCode == 301) {
            fetchAvailableCard();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Turns on the toolbar's up button; no menu items are inflated.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home action is refused with a toast while a check or issue runs.
            if (busy || status == STATUS_LOADING) {
                ToastUtils.showToast(this, R.string.entering_card);
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same logic as the toolbar navigation.
        onBackClick();
    }

    void onBackClick() {
        LogUtil.w("Wallet_001002 004 201", "click back btn");
        //打点
        if (STATUS_RETRY_FINISH == status) {
            trackEventWithValue("8006", "8006_btn_2");
        } else if (STATUS_EXCEPTION_RETRY == status) {
            trackEventWithValue("8007", "8007_btn_2");
        }

        // While busy, back is refused with a toast when the network is available; offline, the
        // page closes anyway.
        if (busy || status == STATUS_LOADING) {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, R.string.entering_card);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on pause so the page is not left locked when the user comes back.
        busy = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any connected MifareClassic handle before the page goes out of sight.
        if (mifare != null && mifare.isConnected()) {
            try {
                mifare.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The waiting cycle is stopped here. A screen left in INIT, RETRY or EXCEPTION_RETRY would
        // then wait with no timer behind it, so it is switched to RETRY_FINISH, which offers a
        // retry button.
        cancelHandlerCallbacks();
        resumed2 = false;
        if(status == STATUS_EXCEPTION_RETRY || status == STATUS_RETRY || status == STATUS_INIT){
            setStatus(STATUS_RETRY_FINISH, "");
        }
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Stops the dots and progress runnables and all animations before the base class tears
        // down.
        unRegisterEventBus();
        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
        }
        cancelAnimations();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        context = this;
        // cplc and cardWriter arrive in this callback; queryCardCondition, fetchAvailableCard and
        // issueCard depend on them having been set.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object result) {
                cplc = (String) result;
                cardWriter = new AppletDeleter(IdentiCardActivity.this, cplc);
            }
        });
        cardHelper = new ActivityHolder(this);

        issueHelper = new CardDeleter(this);
        // appCode stays null when the intent carries no extra.
        if (getIntent().hasExtra("appCode")) {
            appCode = getIntent().getStringExtra("appCode");
        }
    }

    @Override
    public void initData() {
        // setStatus and updateViews use these views, so state changes need this lookup to have run
        // first.
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        titleView = (TextView) findViewById(R.id.identifyingTitle);
        readingView = (TextView) findViewById(R.id.identifyingTitle1);
        contentView = (TextView) findViewById(R.id.identifyingContent);
        mainAnim = (LottieAnimationView) findViewById(R.id.identifyingAnim);
        buttonLayout = (LinearLayout) findViewById(R.id.identifyingBtnLayout);
        faqButton = (TextView) findViewById(R.id.identifyingFAQBtn);
        retryButton = (NearButton) findViewById(R.id.identifyingRetryBtn);
        otherButton = (TextView) findViewById(R.id.identifyingOtherBtn);
        encryptTipsLayout = (RelativeLayout) findViewById(R.id.encryptTipsLayout);
        encryptIcon = (ImageView) findViewById(R.id.encryptIcon);
    }

    @Override
    public void initClickListeners() {
        // All three buttons route to onClick, which branches on the view id.
        bindClickListener(faqButton);
        bindClickListener(retryButton);
        bindClickListener(otherButton);
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        setSupportActionBar(toolbar);

        // -1 is DialogInterface.BUTTON_POSITIVE. A positive answer returns early when NFC payment
        // is ready, and otherwise nothing more happens. -4 shows the unsupported-phone dialog,
        // whose confirm closes the page, and any other value closes it at once.
        checkNfcAndShowDialog(AppUtil.getAppContext(), new SecurityAlertDialog.OnSelectedListener() {
            @Override
            public void onSelected(DialogInterface dialog, int which, boolean dontShowAgain) {
                if(which == -1){
                    if (NfcSettingHelper.isNfcPaymentReady(AppUtil.getAppContext())) {
                        return;
                    }
                }else if(which == -4){
                    DialogUtils.showDialog(IdentiCardActivity.this, "",
                            getResources().getString(R.string.hint_phone_not_support_nfc), "",
                            getResources().getString(R.string.sure), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }else {
                    finish();
                }
            }
        });
    }

    private void retryIdentifyFlow() {
        // Runs on the main thread because onNewIntent's worker thread also calls it. The
        // 8003_btn_1 event is sent for both automatic starts and button clicks.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                trackEventWithValue("8003", "8003_btn_1");
                checkNetworkAndStart();
            }
        });
    }

    private void retryOtherMethod() {
        // Same as retryIdentifyFlow but tracked as 8008_btn_3; it is also reached automatically
        // from the worker thread for whitelisted encrypted cards.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                LogUtil.w("Wallet_001002 004 201", "click otherMethod btn");
                trackEventWithValue("8008", "8008_btn_3");
                checkNetworkAndStart();
            }
        });
    }

    private void updateViews(String title, String reading, String content, String faq, String button) {
        // Empty title, reading, content or button text hides its view, while faq hides the FAQ
        // button only when null.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(reading)) {
            readingView.setText(reading);
            readingView.setVisibility(View.VISIBLE);
            // Starts one more dots chain each time a reading text is shown.
            if(animHandler!=null) {
                animHandler.postDelayed(dotsRunnable, 300);
            }
        } else {
            readingView.setVisibility(View.GONE);
            if(animHandler!=null) {
                animHandler.removeCallbacks(dotsRunnable);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }else{
            contentView.setVisibility(View.GONE);
        }
        if (faq != null) {
            faqButton.setVisibility(View.VISIBLE);
        } else {
            faqButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(button)) {
            retryButton.setText(button);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        // Every setStatus call ends here, so busy is false after any state change.
        busy = false;
    }

    /**
     * Highest percentage seen for the current issue; zeroed by STATUS_IDENTIFY_SUCCESS,
     * STATUS_FAIL and the retry click on failure.
     */
    private int progress;

    @Override
    public void onProgress(int progress2) {
        // Keeps the maximum, so a lower report cannot move the bar back. A report of 0 restarts
        // the automatic counter, while any other value redraws at the maximum. For example, with
        // the counter at 30, a report of 50 jumps to 50 and counting continues at 51, and a report
        // of 20 redraws 30.
        if(progress2>progress){
            progress = progress2;
        }
        if (progress2 == 0) {
            animHandler.removeCallbacks(progressRunnable);
            animHandler.post(progressRunnable);
        }else{
            updateProgress(progress);
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears pending copies first, so only one counting chain runs.
            animHandler.removeCallbacks(progressRunnable);
            // Adds 1 every 70 ms, so 0 to 100 takes about 7 seconds. At 100 it steps to 101, still
            // displays 100, and then stops posting.
            if (progress <= 100) {
                progress++;
                int progress2 = progress;
                if (progress > 100) {
                    progress2 = 100;
                }
                updateProgress(progress2);
                animHandler.postDelayed(progressRunnable, 70);
            }
        }
    };

    private void updateProgress(int progress) {
        // Clamped to 100 for the title, and the animation receives progress*91/100 in integer
        // math. For example, 50 gives 45 (0.45), 33 gives 30, and 100 gives 91, so the entering
        // animation ends at 91% of its length.
        if (progress > 100) progress = 100;
        titleView.setText(String.format(getResources().getString(R.string.entring_schedule), progress + "%"));
        setCardAnimProgress((float)(progress*91/100));
    }

    private void reportPageStatus(int status) {
        String value = "";

        switch (status) {
            case STATUS_INIT:
                value = "8002";
                break;
            case STATUS_RETRY:
                value = "8010";
                break;
            case STATUS_RETRY_FINISH:
                value = "8006";
                break;
            case STATUS_EXCEPTION_RETRY:
                value = "8007";
                break;
            case STATUS_ENCRYPT_OTHER:
                value = "8008";
                break;
            case STATUS_ENCRYPT_CPU:
                value = "8009";
                break;
            case STATUS_IDENTIFY_SUCCESS:
                value = "8003";
                break;
            case STATUS_LOADING:
                value = "8004";
                break;
            case STATUS_FAIL:
                value = "8011";
                break;
            case STATUS_ENCRYPT_OTHER_NEW:
                value = "8027";
                break;
            case STATUS_READING:
                value = "";
                break;
            default:
                break;
        }

        Map<String, String> params = new HashMap<>();
        // The "from" extra is reread on every state change and, when present, sent with event
        // 7002.
        if(getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
            params.put("from", fromSource);
        }
        // The value is the state's code and is empty for STATUS_READING and unknown states.
        EntranceStatistics.getInstance().onEvent("906000", "7002", value, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        LogUtil.w("Wallet_001002 004 510", "start");
        // Events can arrive after the activity has ended; the check is skipped then.
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 004 510", "end1");
            return;
        }
        // Only a change to a connected state reruns the condition check, which returns early once
        // this user's whitelist flag is stored.
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            queryCardCondition();
        }
        LogUtil.w("Wallet_001002 004 510", "end2");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        LogUtil.w("Wallet_001002 004 505", "start");
        // Same alive guard as onNetworkChanged before RetryEvent reruns the condition check.
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 004 505", "end1");
            return;
        }
        retryShowContentLoading();
        queryCardCondition();
        LogUtil.w("Wallet_001002 004 505", "end2");
    }
}
