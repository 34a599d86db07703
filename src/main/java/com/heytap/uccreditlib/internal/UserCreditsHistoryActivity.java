/*
 * Shows a user's credit history as date groups in an expandable list, with a balance header and a
 * load-more footer. The base class loads the credit-center result into onCreditsLoaded. That
 * method shows a clear notice at most once per account and then requests the first history page
 * from time 0 and index 0. Each page response reaches processResponse through dispatchResponse,
 * which appends groups, stores the next-page recordParam and updates the footer. The static
 * accessors let the listener and callback classes read that state and resend recordParam through
 * requestRecords. loadCredits empties the adapter first, so a reload starts from an empty list.
 */
package com.heytap.uccreditlib.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.CreditsCenterRequestCallback;
import com.privevik.CreditsHistoryAdapter;
import com.privevik.CreditsHistoryClickListener;
import com.privevik.CreditsHistoryRequestCallback;
import com.privevik.DismissDialogListener;
import com.privevik.HistoryCallback;
import com.privevik.HistoryGroupClickListener;
import com.privevik.LoadMoreHelper;
import com.privevik.ResetInstructionsClickListener;
import com.privevik.ScrollListenerManager;
import com.privevik.StatisticsHelper;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.CreditsCenterProtocol;
import com.heytap.uccreditlib.parser.CreditsHistoryRecordProtocol;
import com.heytap.uccreditlib.widget.ErrorLoadingView;
import com.heytap.uccreditlib.widget.RefreshFooterView;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.HashMap;

/**
 * 个人积分历史记录页面
 */
public class UserCreditsHistoryActivity extends AbsCreditsCenterActivity {

    public ErrorLoadingView errorView;

    public ExpandableListView recordListView;

    public CreditsHistoryAdapter adapter;

    public ScrollListenerManager scrollHelper;

    public LoadMoreHelper footerController;

    public CreditsHistoryRecordProtocol.CreditsRecordParam recordParam;

    public UCRequestCallBack<CreditCommomResponse<CreditsHistoryRecordProtocol.CreditsRecordResult>> requestCallback;

    /**
     * Created when the field is initialized, so it already exists when initViews hands it to the
     * footer controller.
     */
    public final LoadMoreHelper.LoadMoreCallback footerListener = new HistoryCallback(this);

    // 供 com.privevik 中的监听与回调类访问
    public static CreditsHistoryRecordProtocol.CreditsRecordParam getRecordParam(UserCreditsHistoryActivity activity) {
        return activity.recordParam;
    }

    public static CreditsHistoryAdapter getAdapter(UserCreditsHistoryActivity activity) {
        return activity.adapter;
    }

    public static LoadMoreHelper getFooterController(UserCreditsHistoryActivity activity) {
        return activity.footerController;
    }

    public static ErrorLoadingView getErrorView(UserCreditsHistoryActivity activity) {
        return activity.errorView;
    }

    public static void requestRecords(UserCreditsHistoryActivity activity) {
        // Sends whichever recordParam was built last. After a page has loaded, that is the
        // next-page cursor set in processResponse.
        CreditsHistoryRecordProtocol.requestTask(activity.recordParam, activity.requestCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatisticsHelper.onEvent("53301", getActivity());
        UCLogUtil.i("==creditLib sdk==", "UserCreditsHistoryActivity onCreate");
        // Both callbacks are set before super.onCreate, so they are non-null for the whole of the
        // base setup.
        requestCallback = new CreditsHistoryRequestCallback(this);
        creditsCallback = new CreditsCenterRequestCallback(this);
        super.onCreate(savedInstanceState);
        setupToolbarWithGroup(false, (ExpandableListView) findViewById(R.id.user_credits_listview));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_normal);
        setAppBarBackgroundColor(Color.parseColor("#ffffffff"));
        toolbar.setTitle(getTitle());
        // errorView is only assigned in initViews, so this line needs super.onCreate to have run
        // that setup first.
        errorView.setOnClickListener(new CreditsHistoryClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.credits_menu_credits_history, menu);

        return true;
    }

    @Override
    public void onDestroy() {

        creditsCallback = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.credits_history_menu) {
            Intent it = new Intent(UserCreditsHistoryActivity.this, CreditsInstructionsActivity.class);
            startActivity(it);
        } else if (android.R.id.home == item.getItemId()) {
            finish();
        }
        // Both branches still fall through to the base handler.
        return super.onOptionsItemSelected(item);
    }

    public static void dispatchResponse(UserCreditsHistoryActivity activity, CreditCommomResponse response) {
        activity.processResponse(response);
    }

    @Override
    public void onCreditsLoaded(CreditsCenterProtocol.CreditsCenterResult credits) {
        // 这里可能需要进行展示弹框通知行为，进行是否已经通知过的判断
        String cancellWordings = credits.getClearNotification();
        // The flag is checked first and set only after the dialog is actually shown. If the
        // activity is finishing, the flag stays unset and the notice appears again next time.
        if (!TextUtils.isEmpty(cancellWordings)) {
            if (!SPreferenceCommonHelper.hasShowClearNodifiedAlready(getApplicationContext(), accountName)) {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)

                            .setMessage(cancellWordings)
                            .setPositiveButton(R.string.activity_login_more_error_sure, new DismissDialogListener(this));
                    if (!isFinishing()) {
                        builder.show();
                        StatisticsHelper.onEvent("53303", getActivity());
                        SPreferenceCommonHelper.markCreditsClearNotifyFlag(getApplicationContext(), accountName);
                    }
                }
            }
        }
        String token = CreditsHelper.getToken(getActivity(), CreditConstants.APP_CODE);
        if (!TextUtils.isEmpty(token)) {
            // The first page uses request time 0L, index 0 and the first-load flag true. Later
            // pages use the same builder with the time and index the server returns.
            recordParam = CreditsHistoryRecordProtocol.CreditsRecordParam.buildParam(this, token, 0L, 0, true);
            CreditsHistoryRecordProtocol.requestTask(recordParam, requestCallback);
        } else {
            // Without a token no history can be requested, so the user is sent to sign in again.
            reSignIn();
        }
    }

    @Override
    public View createContentView() {
        return View.inflate(UserCreditsHistoryActivity.this, R.layout.credits_activity_user_credits_history_layout, null);
    }

    public static void saveCredits(UserCreditsHistoryActivity activity, CreditsCenterProtocol.CreditsCenterResult result,
            String resultJson, Context context) {
        activity.saveCreditsResult(result, resultJson, context);
    }

    public final void saveCreditsResult(CreditsCenterProtocol.CreditsCenterResult result, String resultJson,
            Context context) {
        // Only a result code of 10000 with non-null data is stored. For example, 10000 with null
        // data, or any other code, leaves both the stored JSON and the clear-notify set untouched.
        if (result != null && result.getResult() == 10000 && result.getData() != null) {
            SPreferenceCommonHelper.clearCreditClearNotifySet(context);
            SPreferenceCommonHelper.setKeyCreditsDetailResult(context, resultJson);
        }
    }

    @Override
    public void showCachedCredits() {
    }

    @Override
    public void initViews(View containerView) {
        // Inflated with no parent, so it is only attached when added as the list header below.
        View headerView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.credits_widget_credits_balance_header_layout, null);
        resetInstructionsView = (TextView) headerView.findViewById(R.id.user_credits_reset_instructions);
        balanceView = (TextView) headerView.findViewById(R.id.user_credits_balance_detail);
        resetInstructionsView.setOnClickListener(new ResetInstructionsClickListener(this));
        recordListView = (ExpandableListView) findViewById(R.id.user_credits_listview);
        errorView = (ErrorLoadingView) findViewById(R.id.credits_error_loading_view);
        errorView.setBackgroundColor(getResources().getColor(R.color.credits_app_background));
        // The error view doubles as the list's empty view and is shown while the adapter has no
        // rows.
        recordListView.setEmptyView(errorView);
        recordListView.setOnGroupClickListener(new HistoryGroupClickListener(this));

        scrollHelper = new ScrollListenerManager();
        // 加入统一的滑动监听器（可以扩展其他滑动监听）
        recordListView.setOnScrollListener(scrollHelper.createScrollListener());
        // 加载更多的逻辑处理
        footerController = new LoadMoreHelper();
        // The list must be set on the controller before the footer is added, because the footer is
        // attached through footerController.listView.
        footerController.listView = recordListView;
        footerController.footerView = new RefreshFooterView(this);
        footerController.listView.addFooterView(footerController.footerView);
        footerController.listView.invalidate();
        // 设置Footer关联的事件监听处理类
        footerController.callback = footerListener;
        // 将Footer注册到统一的滑动监听管理类
        scrollHelper.addListener(footerController);
        // 设置footer点击事件的监听
        footerController.footerView.setOnClickListener(footerController.clickListener);

        // Header and footer are both added before setAdapter. On older platform versions, adding a
        // header after an adapter is set throws.
        recordListView.addHeaderView(headerView);

        adapter = new CreditsHistoryAdapter(this, recordListView);
        recordListView.setAdapter(adapter);
    }

    @Override
    public void loadCredits(String token) {
        // When offline, the error view is shown and the method stops without requesting or
        // clearing anything already on screen.
        if (!NetInfoHelper.isConnectNet(this)) {
            errorView.setType(2);
            errorView.showError();
            return;
        }
        errorView.startLoading();
        // 如果已经显示了历史数据，先重置
        if (adapter != null && !adapter.isEmpty()) {
            HashMap<Long, CreditsHistoryRecordProtocol.RecordGroupEntity> groupMap = adapter.groupsByDate;
            if (groupMap != null) {
                groupMap.clear();
            }
            if (!Utilities.isNullOrEmpty(adapter.groups)) {
                adapter.groups.clear();
            }
            adapter.childCount = 0;
            adapter.notifyDataSetChanged();
        }
        super.requestCredits(token);
    }

    public final void processResponse(CreditCommomResponse<CreditsHistoryRecordProtocol.CreditsRecordResult> response) {
        // A null response is ignored, and any loading state stays as it is.
        if (null == response) {
            return;
        }
        int returnCode = response.getResult();
        CreditsHistoryRecordProtocol.CreditsRecordResult result = response.data;
        // Codes 10000 and 10203 both take the data path. Here result is used without a null check.
        if (returnCode == 10000
                || returnCode == 10203) {
            errorView.endLoading(true);
            boolean isFirstLoad = result.isFirstLoad;
            // An auto-load page is appended and the next page is requested at once, without
            // expanding groups or updating the footer. The chain continues until a response
            // without autoLoadNext arrives, and that response does the full update below.
            if (result.autoLoadNext) {
                adapter.addGroups(result.recordData);
                String token = CreditsHelper.getToken(getActivity(), CreditConstants.APP_CODE);
                if (!TextUtils.isEmpty(token)) {
                    recordParam = CreditsHistoryRecordProtocol.CreditsRecordParam.buildParam(this, token,
                            result.nextRequestTime,
                            result.nextIndex, false);
                    CreditsHistoryRecordProtocol.requestTask(recordParam, requestCallback);
                } else {
                    reSignIn();
                }
            } else {
                if (isFirstLoad) {
                    // 加载完成，隐藏加载动画（可能存在无积分流水）
                    errorView.endLoading(true);
                    // On a first page, code 10203 with no records switches the empty view to the
                    // no-record message.
                    if (returnCode == 10203 &&
                            Utilities.isNullOrEmpty(result.recordData)) {
                        errorView.setType(1);
                        errorView.setMessage(R.string.user_credits_history_none_record_error);
                    }
                }
                String token = CreditsHelper.getToken(getActivity(), CreditConstants.APP_CODE);
                if (!TextUtils.isEmpty(token)) {
                    // Stored so the footer's next load-more can resend it through requestRecords.
                    recordParam = CreditsHistoryRecordProtocol.CreditsRecordParam.buildParam(this, token,
                            result.nextRequestTime,
                            result.nextIndex, false);
                    adapter.addGroups(result.recordData);
                    adapter.notifyDataSetChanged();
                    int groupCount = adapter.getGroupCount();
                    // Expands every group, index 0 through groupCount - 1, so all entries show
                    // without tapping.
                    for (int i = 0; i <= groupCount - 1; i++) {
                        recordListView.expandGroup(i);
                    }

                    boolean hasMore = result.hasMore;
                    // isLoading is reset here so the footer accepts another load-more.
                    footerController.hasMore = hasMore;
                    footerController.isLoading = false;
                    if (footerController.footerView != null) {
                        footerController.footerView.stopLoading();
                    }
                    if (footerController.footerView != null) {
                        if (!footerController.hasMore) {
                            footerController.footerView.setFooterText(18);
                        } else {
                            footerController.footerView.setFooterText(19);
                        }
                    }
                    if (!hasMore) {
                        // 条数少于期望值的需要移除footerview
                        int totalCount = adapter.getGroupCount() + adapter.childCount;
                        if (totalCount < 5) {
                            scrollHelper.removeListener(footerController);
                            recordListView.removeFooterView(footerController.footerView);
                        }
                    }
                } else {
                    reSignIn();
                }
            }
        } else if (returnCode == 10205 ||
                returnCode == 10206) {
            // 无积分记录
            errorView.endLoading(true);
            errorView.setType(1);
            errorView.setMessage(R.string.user_credits_history_none_record_error);
        } else if (returnCode == 10204) {
            // 无网
            if (result.isFirstLoad) {
                errorView.endLoading(false);
                errorView.setType(1);
                errorView.setMessage(response.getMessage());
            } else {
                // hasMore is forced to true so the footer still allows a retry once the network is
                // back.
                footerController.hasMore = true;
                footerController.isLoading = false;
                if (footerController.footerView != null) {
                    footerController.footerView.showMessage(R.string.dialog_net_error_none_net, 0);
                }
                footerController.footerView.setFooterText(17);
            }
        } else {
            errorView.endLoading(true);
            // Any other code goes to the shared handleError with the server's code and message.
            handleError(response.getResult(), response.getMessage());
        }
    }
}
