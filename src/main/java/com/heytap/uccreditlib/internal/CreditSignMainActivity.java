/*
 * Shows the user's credit balance, a calendar of the current month marking the days already
 * signed, and a button to sign in for today. onCreate builds an empty calendar for the device's
 * month. If the user is logged in it shows cached sign info saved for that user name; if not it
 * shows placeholders and the cached rule guide. It then asks the network for fresh info. The
 * request callbacks live in another package and reach back through the static accessors and
 * setters here. Through them they update views and shared state such as currentDate, userName,
 * signToken, signBusy and signResult, which later requests read back.
 */
package com.heytap.uccreditlib.internal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privevik.AuthTokenHandler;
import com.privevik.CalendarGridAdapter;
import com.privevik.CaptchaVerifyHandler;
import com.privevik.DismissClickListener;
import com.privevik.FinishOnCancelListener;
import com.privevik.FlipDialogCallback;
import com.privevik.FlipDialogCloseListener;
import com.privevik.FlipDialogLinkClickListener;
import com.privevik.HeadZoomWindowListener;
import com.privevik.LoginSuccessHandler;
import com.privevik.ScrollToTopTask;
import com.privevik.SignAnimationListener;
import com.privevik.SignGuideAdapter;
import com.privevik.SignInfoCallback;
import com.privevik.StatisticsHelper;
import com.privevik.UserSignCallback;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.GetFlipDialogProtocol;
import com.heytap.uccreditlib.parser.GetSignInfoProtocol;
import com.heytap.uccreditlib.parser.UserSignProtocol;
import com.heytap.uccreditlib.router.LinkDataCredit;
import com.heytap.uccreditlib.widget.CustomGridView;
import com.heytap.uccreditlib.widget.ErrorLoadingView;
import com.heytap.uccreditlib.widget.HeadZoomScrollView;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.tools.ClientIdUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CreditSignMainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * One cell of the calendar grid: a weekday heading, a blank pad before day 1, or a day number;
     * status 1 marks a signed day and 0 everything else.
     */
    public static class DayCell
    {
        public String dayText = "";

        public int status = 0;

        public void setStatus(int status)
        {
            this.status = status;
        }
    }

    /**
     * Rebuilt in place by buildCalendar; the same list is given to the adapter at creation and
     * again in bindSignInfo.
     */
    public List<DayCell> dayCells = new ArrayList<DayCell>();

    public GridView calendarGrid;

    public Button signButton;

    public TextView monthText;

    public ErrorLoadingView errorLoadingView;

    public MenuItem historyMenuItem;

    public CalendarGridAdapter calendarAdapter;

    public TextView scoreText;

    public TextView scoreLabel;

    /**
     * Day of month of the date buildCalendar last used, handed to the adapter when it is created.
     */
    public int currentDay;

    /**
     * Balance plus next-round credit, worked out in bindSignInfo; e.g. amount 120 and next round 5
     * give 125.
     */
    public long totalCredit;

    public TextView signStatusTips;

    public TextView signStatusText;

    public TextView addCreditText;

    /**
     * Reported as SIGN_CREDIT by setSignResult whenever signResult is not 0.
     */
    public int nextRoundCredit = 0;

    public HeadZoomScrollView scrollView;

    public CustomGridView ruleGridView;

    /**
     * 0 until something sets it; bindSignInfo moves it to 2 only from 0, so a value set by a sign
     * callback is not overwritten.
     */
    public int signResult = 0;

    public String userName = "";

    /**
     * Null until a callback stores it through setSignToken; sent with each sign request.
     */
    public String signToken = null;

    /**
     * Time sent with the last sign request; handleUserSignResult caches nothing while it is 0.
     */
    public long signCurTime = 0L;

    /**
     * Server time from the last bound sign info; while null, requests send 0 as their time.
     */
    public Date currentDate;

    public NearRotatingSpinnerDialog loadingDialog;

    /**
     * While true, requestFlipDialog sends nothing.
     */
    public boolean signBusy = false;

    public UCRequestCallBack<CreditCommomResponse<GetSignInfoProtocol.GetSignInfoResult>> signInfoCallback = new SignInfoCallback(CreditSignMainActivity.this);

    public UCRequestCallBack<CreditCommomResponse<UserSignProtocol.UserSignResult>> userSignCallback = new UserSignCallback(CreditSignMainActivity.this);

    /**
     * Passed to the captcha dialog activity; CaptchaVerifyHandler handles what it receives.
     */
    public WeakHandler<CreditSignMainActivity> handler = WeakHandlerHelper.getWeakHandler(CreditSignMainActivity.this, new CaptchaVerifyHandler(CreditSignMainActivity.this));

    // Accessors used by the callback classes in com.privevik
    public static NearRotatingSpinnerDialog getLoadingDialog(CreditSignMainActivity activity)
    {
        return activity.loadingDialog;
    }

    public static CalendarGridAdapter getCalendarAdapter(CreditSignMainActivity activity)
    {
        return activity.calendarAdapter;
    }

    public static void callRequestSignInfo(CreditSignMainActivity activity)
    {
        activity.requestSignInfo();
    }

    public static void callDoSign(CreditSignMainActivity activity)
    {
        activity.doSign();
    }

    public static TextView getScoreText(CreditSignMainActivity activity)
    {
        return activity.scoreText;
    }

    public static TextView getScoreLabel(CreditSignMainActivity activity)
    {
        return activity.scoreLabel;
    }

    public static void callRequestFlipDialog(CreditSignMainActivity activity)
    {
        activity.requestFlipDialog();
    }

    public static TextView getAddCreditText(CreditSignMainActivity activity)
    {
        return activity.addCreditText;
    }

    public static long getTotalCredit(CreditSignMainActivity activity)
    {
        return activity.totalCredit;
    }

    public static ErrorLoadingView getErrorLoadingView(CreditSignMainActivity activity)
    {
        return activity.errorLoadingView;
    }

    public static HeadZoomScrollView getScrollView(CreditSignMainActivity activity)
    {
        return activity.scrollView;
    }

    public static MenuItem getHistoryMenuItem(CreditSignMainActivity activity)
    {
        return activity.historyMenuItem;
    }

    public static void callPlayAddCreditAnimation(CreditSignMainActivity activity)
    {
        activity.playAddCreditAnimation();
    }

    public static void callSaveSignInfo(CreditSignMainActivity activity, GetSignInfoProtocol.GetSignInfoResult result,
            String resultJson, Context context)
    {
        activity.saveSignInfo(result, resultJson, context);
    }

    /**
     * Like the other setters here, it returns the value it stored so a caller can use it in an
     * expression.
     */
    public static String setUserName(CreditSignMainActivity activity, String userName)
    {
        activity.userName = userName;
        return userName;
    }

    public static String setSignToken(CreditSignMainActivity activity, String signToken)
    {
        activity.signToken = signToken;
        return signToken;
    }

    public static void callUpdateSignStatus(CreditSignMainActivity activity, int todayStatus, int continuousTimes,
            int nextCredits)
    {
        activity.updateSignStatus(todayStatus, continuousTimes, nextCredits);
    }

    public static void callShowErrorDialog(CreditSignMainActivity activity, String msg)
    {
        activity.showErrorDialog(msg);
    }

    public static void callShowCaptchaDialog(CreditSignMainActivity activity, CaptchaPageResponse response)
    {
        activity.showCaptchaDialog(response);
    }

    public static void callBindSignInfo(CreditSignMainActivity activity, GetSignInfoProtocol.GetSignInfoResult result)
    {
        activity.bindSignInfo(result);
    }

    public static boolean setSignBusy(CreditSignMainActivity activity, boolean busy)
    {
        activity.signBusy = busy;
        return busy;
    }

    public static void callHandleUserSignResult(CreditSignMainActivity activity, UserSignProtocol.UserSignResult result,
            Context context)
    {
        activity.handleUserSignResult(result, context);
    }

    public static void callSetSignResult(CreditSignMainActivity activity, int result)
    {
        activity.setSignResult(result);
    }

    /**
     * Whether a popup for this page has been received; set once, so it is not asked for again when
     * the page is created anew with the user signed in.
     */
    public boolean dialogShown = false;

    /**
     * Writes dialogShown, which onCreate checks before asking for the popup.
     */
    public static boolean setFlipDialogPending(CreditSignMainActivity activity, boolean pending)
    {
        activity.dialogShown = pending;
        return pending;
    }

    /** The sign request got no answer: tells the user to check the network. */
    public void showNetError()
    {
        showToastRes(R.string.dialog_net_error_none_net);
    }

    public static void showSignMessage(CreditSignMainActivity activity, String msg)
    {
        activity.showToast(msg);
    }

    /** The balance in the header, hidden when the header is scrolled away. */
    public static View getHeaderContentView(CreditSignMainActivity activity)
    {
        return activity.scoreText;
    }

    /** The balance label in the header, hidden with the balance. */
    public static View getHeaderExtraView(CreditSignMainActivity activity)
    {
        return activity.scoreLabel;
    }

    /** The menu item at the right of the toolbar (the history), null before the menu exists. */
    public static MenuItem getRightMenuItem(CreditSignMainActivity activity)
    {
        return activity.historyMenuItem;
    }

    @Override
    public void onClick(View v)
    {
        // The offline toast does not end the click; a tap on the sign button still goes on to
        // doSign.
        if (!NetInfoHelper.isConnectNet(getActivity())) {
            showToastRes(R.string.dialog_net_error_none_net);
        }
        if (v.getId() == R.id.activity_credit_main_sign_btn)
        {
            doSign();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, so it already holds while the base onCreate runs.
        useTransparentStatusBar = true;
        super.onCreate(savedInstanceState);
        UCLogUtil.i("==creditLib sdk==", "CreditSignMainActivity onCreate");

        setContentView(R.layout.credits_activity_credits_sign);

        calendarGrid = (GridView) findViewById(R.id.activity_credit_main_calendar);

        signButton = (Button) findViewById(R.id.activity_credit_main_sign_btn);
        signButton.setOnClickListener(this);

        signStatusTips = (TextView) findViewById(R.id.credits_sign_status_tips);
        signStatusText = (TextView) findViewById(R.id.credits_sign_status);

        monthText = (TextView) findViewById(R.id.activity_credit_main_current_month);
        scrollView = (HeadZoomScrollView) findViewById(R.id.activity_credit_main_content);
        scoreText = (TextView) findViewById(R.id.credits_score);
        scoreLabel = (TextView) findViewById(R.id.credits_score_text);
        addCreditText = (TextView) findViewById(R.id.credites_add_anim);

        ruleGridView = (CustomGridView) findViewById(R.id.credits_sign_guide);

        loadingDialog = new NearRotatingSpinnerDialog(this);
        // Back cancels the dialog, a touch outside does not; the cancel listener is given this
        // activity.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(R.string.loading);
        loadingDialog.setOnCancelListener(new FinishOnCancelListener(this));

        ImageView iv = (ImageView) findViewById(R.id.image_header);
        // The header image is the view the scroll view zooms.
        scrollView.setZoomView(iv);
        Window window = getWindow();

        ViewGroup decor = (ViewGroup) window.getDecorView();
        boolean hasStatusBar = false;

        // On M and later the status bar counts as present if the theme asks for a translucent
        // status bar or the window flag checked below is set.
        if (Version.hasM()) {
            TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.windowTranslucentStatus });
            try {
                hasStatusBar = a.getBoolean(0, false);
            } finally {
                // Recycled in finally so the typed array is returned even if reading it throws.
                a.recycle();
            }
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits;
            // Above M the flag checked is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; on M itself it is
            // FLAG_TRANSLUCENT_STATUS.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                bits = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            } else {
                bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if ((winParams.flags & bits) != 0) {
                hasStatusBar = true;
            }
        }

        Resources resources = getResources();
        int statusHeight = 0;
        // System status bar height; if the resource is not found the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resourceId);
        }
        if (hasStatusBar) {
            // A hidden bar of status-bar height is laid over the top of the decor view; 0x99000000
            // is ARGB black at alpha 0x99, about 60% opaque.
            View statusView = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            params.gravity = Gravity.TOP;
            statusView.setLayoutParams(params);
            statusView.setBackgroundColor(0x99000000);
            statusView.setVisibility(View.GONE);
            decor.addView(statusView);
        }
        Window window2 = getWindow();

        scrollView.setOnScrollListener(new HeadZoomWindowListener(this, window2));
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        setupToolbar(true, container, container);
        toolbar.setTitle(getString(R.string.activity_credit_label));
        toolbar.setTitleTextColor(getResources().getColor(R.color.credits_actionbar_back_title_text_selector));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_white);
        errorLoadingView = (ErrorLoadingView) findViewById(R.id.credits_error_loading_view);

        // Publishes a result right away, so a caller gets RESULT_OK with SIGN_RESULT 0 and
        // SIGN_CREDIT 0 even if the page closes before any sign-in.
        setSignResult(0);
        // With no date and no list, the calendar shows the device clock's month with nothing
        // marked.
        buildCalendar(null, null);

        calendarAdapter = new CalendarGridAdapter(this, dayCells, currentDay);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setFocusable(false);

        scrollView.post(new ScrollToTopTask(this));

        // Logged in: cached info for this user name is shown first, then the network result
        // replaces it.
        if (AccountAgent.isLogin(CreditSignMainActivity.this, CreditConstants.APP_CODE)) {
            /*
             * 先利用本地保存的数据更新页面，再请求网络更新页面
             */
            userName = AccountAgent.getUserName(this, CreditConstants.APP_CODE);
            GetSignInfoProtocol.GetSignInfoResult result = SPreferenceCommonHelper.getSignInfoResult(CreditSignMainActivity.this, userName);
            if (result != null) {
                bindSignInfo(result);
            }
            /*
             * 请求翻牌信息
             */
            if (!dialogShown) {
                requestFlipDialog();
            }
        } else {
            // Logged out: no balance, the not-logged-in tip, the signed image shown, and the rule
            // grid from the old cached guide if one exists.
            scoreText.setText("--");
            signStatusText.setText(null);
            signStatusTips.setText(R.string.credits_sign_tips_unlogin);
            View imgSigned = findViewById(R.id.credits_signed_img);
            imgSigned.setVisibility(View.VISIBLE);

            GetSignInfoProtocol.GetSignInfoResult result = SPreferenceCommonHelper.getOldSignGuide(CreditSignMainActivity.this);
            if (result != null) {
                bindRuleGrid(result.getData());
            }
        }
        // Runs on both paths; when offline it only shows a toast.
        requestSignInfo();
        StatisticsHelper.reportPoint("53101", getActivity());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.credits_menu_credits_sign, menu);
        // Null until the menu is inflated; callbacks read it through getHistoryMenuItem and
        // getRightMenuItem.
        historyMenuItem = menu.findItem(R.id.credits_history_menu);

        return true;
    }

    @Override
    public void onDestroy()
    {
        userSignCallback = null;
        signInfoCallback = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (R.id.credits_history_menu == id)
        {
            Intent i = new Intent();
            i.setClass(this, SignRuleActivity.class);
            startActivity(i);
            // Both handled items return false after acting; other items go to the base class.
            return false;
        }

        if (android.R.id.home == id)
        {
            finish();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills dayCells with the weekday headings, then one blank per weekday before the 1st
     * (DAY_OF_WEEK counts Sunday as 1), then days 1 to the month length. Days listed in signedList
     * get status 1. Example: with seven headings, a 30-day month starting on Wednesday
     * (DAY_OF_WEEK 4) gives 7 + 3 + 30 = 40 cells.
     */
    public final void buildCalendar(Date curDate, List<Integer> signedList)
    {
        dayCells.clear();
        Calendar calendar = Calendar.getInstance();

        if (curDate != null) {
            calendar.setTime(curDate);
        }

        // Month length and currentDay are read before the calendar is moved to day 1 below; in the
        // other order currentDay would always be 1.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);

        currentDay = calendar.get(Calendar.DATE);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

        // The month label uses a year-month pattern in the default locale.
        monthText.setText(format.format(calendar.getTime()));
        // Moving to day 1 makes DAY_OF_WEEK give the weekday the month starts on.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        UCLogUtil.i("dayOfWeek = " + weekday + ", month = " + (calendar.get(Calendar.MONTH) + 1) + " . days = " + maxDays
                + ". mCurDay = " + currentDay);
        // add weekday row
        String[] weekdays = getResources().getStringArray(R.array.week_simple);
        for (int i = 0; i < weekdays.length; ++i)
        {
            DayCell dayCell = new DayCell();
            dayCell.dayText = weekdays[i];
            dayCells.add(dayCell);
        }
        // add blanks
        for (int i = 1; i < weekday; ++i)
        {
            DayCell dayCell = new DayCell();
            dayCell.dayText = "";
            dayCells.add(dayCell);
        }
        // add days
        for (int i = 1; i <= maxDays; ++i)
        {
            DayCell dayCell = new DayCell();
            dayCell.dayText = String.valueOf(i);
            if (signedList != null)
            {
                for (int j = 0; j < signedList.size(); ++j)
                {
                    // The Integer is unboxed, so this compares numbers; a day listed twice just
                    // sets status 1 again.
                    if (signedList.get(j) == i)
                    {
                        dayCell.setStatus(1);
                    }
                }
            }
            dayCells.add(dayCell);
        }
    }

    public final void requestFlipDialog()
    {
        // While signBusy is true no popup request is sent.
        if (!signBusy)
        {
            String token = CreditsHelper.getToken(this, CreditConstants.APP_CODE);
            String androidId = ClientIdUtils.getClientId(this);
            String brand = UCDeviceInfoUtil.getBrand();
            String clientIp = "";
            // first non-loopback IPv4 address of the device
            try {
                // The labeled break leaves both loops at the first IPv4 address that is not
                // loopback; if none is found or the lookup throws, an empty string is sent.
                outer:
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            clientIp = inetAddress.getHostAddress();
                            break outer;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            String packageName = getPackageName();
            String scenario = "CREDITS_SIGN_PAGE";
            GetFlipDialogProtocol.GetFlipDialogParam param = GetFlipDialogProtocol.GetFlipDialogParam.buildParams(
                    token, brand, androidId, clientIp, packageName, scenario);
            // The popup content returned goes to FlipDialogCallback, which gets this activity.
            GetFlipDialogProtocol.requestTask(param, new FlipDialogCallback(CreditSignMainActivity.this));
        }
    }

    public final void doSign()
    {
        // Logged in with a non-empty token: sends the sign request. Otherwise, with no login or an
        // empty token, it falls through to reqToken and LoginSuccessHandler.
        if (AccountAgent.isLogin(CreditSignMainActivity.this, CreditConstants.APP_CODE))
        {
            String token = CreditsHelper.getToken(this, CreditConstants.APP_CODE);
            if (!TextUtils.isEmpty(token))
            {
                if (!TextUtils.isEmpty(token))
                {
                    // Uses the server time from the last bound sign info, or 0 when none has
                    // arrived.
                    long curTime = (currentDate != null) ? currentDate.getTime() : 0;
                    UserSignProtocol.UserSignParam param = new UserSignProtocol.UserSignParam(CreditSignMainActivity.this, token, signToken);
                    param.mCurTime = curTime;
                    param.mUserName = userName;
                    // Only retitles the shared loading dialog; this method does not show it.
                    loadingDialog.setTitle(R.string.activity_credit_sign_in_loading);
                    // Kept so handleUserSignResult caches the sign under the same time that was
                    // sent.
                    signCurTime = curTime;
                    UserSignProtocol.requestTask(param, userSignCallback);
                }
                return;
            }
        }
        AccountAgent.reqToken(getActivity(), new LoginSuccessHandler(this), CreditConstants.APP_CODE);
    }

    public final void requestSignInfo()
    {
        // Only sends when connected; when offline it shows a toast and nothing else.
        if (NetInfoHelper.isConnectNet(CreditSignMainActivity.this))
        {
            long curTime = (currentDate != null) ? currentDate.getTime() : 0;
            String token = CreditsHelper.getToken(this, CreditConstants.APP_CODE);
            GetSignInfoProtocol.GetSignInfoParam param = new GetSignInfoProtocol.GetSignInfoParam(CreditSignMainActivity.this, token);
            param.mCurTime = curTime;
            param.mUserName = userName;
            GetSignInfoProtocol.requestTask(param, signInfoCallback);
        }
        else
        {
            Toast.makeText(this, R.string.dialog_net_error_none_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds fetched or cached info to the screen. A null result or data does nothing. An empty
     * rule list also stops before the balance, status and calendar are touched. When
     * continuousDate has entries, each timestamp becomes a day of month in the device time zone
     * and the calendar is rebuilt for currentDate.
     */
    public final void bindSignInfo(GetSignInfoProtocol.GetSignInfoResult result)
    {
        if (result == null)
        {
            return;
        }
        GetSignInfoProtocol.SignInfoResultData data = result.getData();
        if (data != null)
        {
            boolean rs = bindRuleGrid(data);
            if (rs) {
                return;
            }
            totalCredit = data.getAmount() + data.getNextRoundCredit();
            scoreText.setText(String.valueOf(data.getAmount()));
            // Stored before setSignResult below so SIGN_CREDIT carries the new next-round value.
            nextRoundCredit = data.getNextRoundCredit();
            if (data.getTodayStatus() == 1 && signResult == 0)
            {
                setSignResult(2);
            }
            // Later requests send this time, and the calendar is built around it.
            currentDate = new Date(result.getData().getCurrentTime());
            updateSignStatus(data.getTodayStatus(), data.getContinuousTimes(), data.getNextRoundCredit());

            UCLogUtil.i("cur date :" + currentDate.toString());
            List<Long> signedList = result.getData().getContinuousDate();
            if (signedList != null && signedList.size() > 0)
            {
                // One Date object is reused for every timestamp in the loop.
                Date signedDate = new Date(signedList.get(0));
                Calendar calendar = Calendar.getInstance();
                List<Integer> signDayList = new ArrayList<Integer>();
                for (int i = 0; i < signedList.size(); ++i)
                {
                    signedDate.setTime(signedList.get(i));
                    calendar.setTime(signedDate);
                    signDayList.add(calendar.get(Calendar.DATE));
                }
                buildCalendar(currentDate, signDayList);
                if (dayCells.size() > 0)
                {
                    // Points the adapter at the rebuilt list and redraws the grid.
                    calendarAdapter.items = dayCells;
                    calendarAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns true when there are no rules, which makes bindSignInfo stop; otherwise it sets one
     * column per rule, e.g. 4 rules give 4 columns.
     */
    public final boolean bindRuleGrid(GetSignInfoProtocol.SignInfoResultData data) {
        List<GetSignInfoProtocol.RuleEntity> listRuleResult = data.getRuleEntities();
        if (Utilities.isNullOrEmpty(listRuleResult)) {
            return true;
        }
        ruleGridView.setNumColumns(listRuleResult.size());
        ruleGridView.setAdapter(new SignGuideAdapter(this, listRuleResult));
        return false;
    }

    /**
     * Fades in the "+n" text that updateSignStatus set; SignAnimationListener is given this
     * activity for the animation events.
     */
    public final void playAddCreditAnimation()
    {

        Animation alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.credits_fade_in_fast);
        addCreditText.startAnimation(alphaInAnim);
        alphaInAnim.setAnimationListener(new SignAnimationListener(this));
    }

    public final void showErrorDialog(String msg) {
        // An empty message shows nothing; the dialog is only shown while isActiveAndNotFinishing
        // holds.
        if (!TextUtils.isEmpty(msg))
        {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.abnormal_behavior).setMessage(msg)
                    .setPositiveButton(R.string.get_it, new DismissClickListener(this)).create();
            if (isActiveAndNotFinishing())
            {
                dialog.show();
            }
        }
    }

    /**
     * Each call replaces the activity result. SIGN_CREDIT is 0 when the result is 0 and
     * nextRoundCredit otherwise; e.g. result 2 with nextRoundCredit 5 gives SIGN_RESULT 2,
     * SIGN_CREDIT 5.
     */
    public final void setSignResult(int result)
    {
        signResult = result;

        Intent data = new Intent();
        data.putExtra("SIGN_RESULT", signResult);
        data.putExtra("SIGN_CREDIT", signResult == 0 ? 0 : nextRoundCredit);
        setResult(RESULT_OK, data);
    }

    public final void saveSignInfo(GetSignInfoProtocol.GetSignInfoResult result, String resultJson, Context aContext)
    {
        // Saves only for result code 10000 with data and a known user name; the JSON is stored
        // under that user and the server time.
        if (result != null && result.getResult() == 10000 &&
                result.getData() != null && !TextUtils.isEmpty(userName))
        {
            GetSignInfoProtocol.SignInfoResultData resultData = result.getData();
            if (resultData != null)
            {
                // When today is already signed, the signed mark for that date is also saved.
                if (result.getData().getTodayStatus() == 1)
                {
                    SPreferenceCommonHelper.setCurDateUserSignedStatus(aContext, result.getData().getCurrentTime(), userName);
                }
                SPreferenceCommonHelper.setSignInfoResult(aContext, resultJson, userName, result.getData().getCurrentTime());
            }
        }
    }

    public void handleSignError(int statusCode, String msg)
    {
        // These three codes ask the account layer to sign in again, with AuthTokenHandler handling
        // the reply; any other code just shows the message.
        switch (statusCode)
        {
            case 3031:
            case 3040:
            case 10202:
                AccountAgent.reqReSignin(CreditSignMainActivity.this, new AuthTokenHandler(CreditSignMainActivity.this), CreditConstants.APP_CODE);
                break;
            default:
                showToast(msg);
                break;
        }
    }

    public final void handleUserSignResult(UserSignProtocol.UserSignResult result, Context aContext)
    {
        if (result == null)
        {
            return;
        }
        // Caching needs both a user name and the time sent with the sign; if either is missing it
        // does nothing.
        if (!(TextUtils.isEmpty(userName) || signCurTime == 0))
        {
            try
            {
                SPreferenceCommonHelper.setCurDateUserSignedStatus(aContext, signCurTime, userName);
                GetSignInfoProtocol.GetSignInfoResult signInfoResult = SPreferenceCommonHelper.getSignInfoResult(aContext, userName);
                if (signInfoResult != null && signInfoResult.getData() != null)
                {
                    // Patches the cached info so a later cached load shows today as signed: status
                    // 1 and the cached current time added to the continuous dates, then it is
                    // saved under signCurTime.
                    signInfoResult.getData().setTodayStatus(1);
                    signInfoResult.getData().getContinuousDate().add(signInfoResult.getData().getCurrentTime());
                    String resultJson = GetSignInfoProtocol.GetSignInfoResult.toJson(signInfoResult);
                    SPreferenceCommonHelper.setSignInfoResult(aContext, resultJson, userName, signCurTime);
                }
            }
            catch (Exception jsonEx)
            {
                jsonEx.printStackTrace();
            }
        }
    }

    public final void showCaptchaDialog(CaptchaPageResponse captchaPageResponse)
    {
        // Nothing is shown without a response carrying non-empty HTML; the handler receives the
        // captcha outcome.
        if (captchaPageResponse != null && !TextUtils.isEmpty(captchaPageResponse.html))
        {
            UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(CreditSignMainActivity.this, handler, captchaPageResponse.dialogSize, captchaPageResponse.html, true);
        }
    }

    /**
     * 更新签到状态
     */
    public final void updateSignStatus(int todayStatus, int continuousTimes, int nextCredits)
    {
        // Signed: the tip with nextCredits goes in as HTML, the signed image appears, the "+n"
        // animation text is prepared and the button is disabled. Unsigned: the number is shown,
        // the image is hidden but keeps its space, and the button is enabled.
        if (todayStatus == 1)
        {
            String statusTip = getString(R.string.credits_sign_status_tip_signed, nextCredits);
            signStatusTips.setText(Html.fromHtml(statusTip));
            signStatusText.setText(null);
            View imgSigned = findViewById(R.id.credits_signed_img);
            imgSigned.setVisibility(View.VISIBLE);

            addCreditText.setText("+" + String.valueOf(nextCredits));

            signButton.setText(R.string.activity_credit_signed_in_text);
            signButton.setEnabled(false);
        }
        else
        {
            signStatusTips.setText(R.string.credits_sign_status_tip_unsign);
            signStatusText.setText(String.valueOf(nextCredits));
            View imgSigned = findViewById(R.id.credits_signed_img);
            imgSigned.setVisibility(View.INVISIBLE);

            signButton.setText(R.string.activity_credit_sign_in_text);
            signButton.setEnabled(true);
        }
    }

    /**
     * Static helper that returns at once if the activity is finishing. Otherwise it reports a view
     * event, shows a dialog, and only then sets its content view. The layout is inflated with the
     * application context. The link button appears only for a non-empty index text, and only then
     * is the clickable area wired. The close icon is always wired.
     */
    public static void showFlipDialog(final CreditSignMainActivity activity, String content, String index, final LinkDataCredit linkDataCredit)
    {
        if (activity.isFinishing())
        {
            return;
        }
        HashMap<String, String> dialogRemarks = new HashMap<>();
        dialogRemarks.put("type", "view");
        StatisticsHelper.reportEvent(activity, "onload_dialog", dialogRemarks);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View inflate = View.inflate(activity.getApplication(), R.layout.credits_flip_dialog, null);
        //dialog显示
        dialog.show();
        dialog.setContentView(inflate);
        //textview赋值
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvContent.setText(content);
        //textview赋值
        if (!TextUtils.isEmpty(index))
        {
            TextView tvBtn = (TextView) inflate.findViewById(R.id.tv_btn);
            tvBtn.setVisibility(View.VISIBLE);
            tvBtn.setText(index);
            inflate.findViewById(R.id.layout_click).setOnClickListener(new FlipDialogLinkClickListener(activity, dialog, linkDataCredit));
        }
        //关闭dialog
        ImageView ivClosed = (ImageView) inflate.findViewById(R.id.iv_close);
        ivClosed.setOnClickListener(new FlipDialogCloseListener(activity, dialog));
    }

}
