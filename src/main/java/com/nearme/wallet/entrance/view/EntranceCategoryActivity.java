/*
 * Shows entrance card categories in an ExpandableListView whose groups are always expanded.
 * initViews reads the order number and builds the adapter, initData finds the toolbar and list,
 * and initListeners sets them up and starts the first load. initListeners relies on the adapter
 * from initViews and the views from initData, so it must run after both. loadCategoryList first
 * fetches the cplc asynchronously, then sends a door-only category request. A successful response
 * fills the adapter, and an empty one shows a toast and closes the screen. Retry and
 * network-change events start the same load again.
 */
package com.nearme.wallet.entrance.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.GetCategoryListReq;
import com.nearme.nfc.domain.door.request.CardCategoryRequest;
import com.nearme.nfc.domain.door.rsp.CardDisplayListRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.RequestThrottle;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.adapter.CategoryAdapter;
import com.nearme.wallet.entrance.card.ContextHolder;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CategoryList Activity
 */
public class EntranceCategoryActivity extends EntranceBaseActivity {

    /**
     * Set both by the ARouter injector and again in initViews from the same "orderNO" extra; stays
     * null when the extra is absent.
     */
    @Autowired(name = "orderNO")
    protected String orderNo;

    /**
     * Created lazily on the first cancel tap and kept for the activity's lifetime, so later taps
     * are checked against the same throttle.
     */
    private RequestThrottle selectHelper;

    private NearToolbar toolbar;

    ExpandableListView categoryListView;

    CategoryAdapter adapter;

    ContextHolder presenter;

    public EntranceCategoryActivity() {
        // Hands the screen's layout to the base class.
        super(R.layout.activity_entrance_category);
    }

    @Override
    public final void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Overwrites any injected value with the extra from the current intent; with no intent
            // the injected value is kept.
            this.orderNo = intent.getStringExtra("orderNO");
        }
        // The adapter gets the order number at construction; its rows are supplied later through
        // displayList in loadCategoryList.
        adapter = new CategoryAdapter(this, this.orderNo);
        presenter = new ContextHolder(this);
    }

    @Override
    public final void initData() {
        toolbar = findViewById(R.id.action_bar);
        categoryListView = findViewById(R.id.categoryLv);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void initListeners() {
        // The toolbar becomes the action bar before the two getSupportActionBar calls below, which
        // dereference its result.
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Removes the default expand/collapse arrow, because groups cannot be collapsed once
        // loaded.
        categoryListView.setGroupIndicator(null);

        categoryListView.setAdapter(adapter);

        // First load; it runs only after the adapter has been attached on the line above.
        loadCategoryList();
    }

    @Override
    public final void loadContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage("8028");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单文件到 menu
        getMenuInflater().inflate(R.menu.entrance_menu_card_theme, menu);
        // The select_all entry of the inflated menu gets an empty title and is disabled, so it
        // shows no text and cannot be tapped; returning true keeps the menu shown.
        MenuItem item = menu.findItem(R.id.select_all);
        item.setTitle("");
        item.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cancel item closes the screen unless the throttle reports a recent call, in which
        // case the tap is consumed and ignored.
        if (item.getItemId() == R.id.cancel_select) {
            LogUtil.w("Wallet_001002 002 201", "click cancel btn");

            if (selectHelper == null) {
                selectHelper = new RequestThrottle();
            }
            if (selectHelper.isThrottled()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so every exit, including the empty-data path, uses the
        // modal exit animations.
        overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(), ModalExitAnimationBean.getInstance().getExitAnim());
    }

    /**
     * loadCategoryList
     */
    final void loadCategoryList() {
        String method = "Wallet_001002 002 301";
        LogUtil.w(method, "start");

        // The loading view is shown before the asynchronous cplc fetch, so it covers both that
        // fetch and the network request.
        showContentLoading();
        final GetCategoryListReq req = new GetCategoryListReq();
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResult(Object cplcCode) {
                // The request is completed and sent only inside this callback, so it always
                // carries the fetched cplc.
                String cplc = (String) cplcCode;
                req.setCplc(cplc);
                req.setDoorOnly(Boolean.TRUE);
                AuthTransactionListener callBack = new AuthTransactionListener() {
                    @Override
                    public void onSuccess(int requestCode, Object response) {
                        CardDisplayListRsp rsp = (CardDisplayListRsp) response;
                        LogUtil.w(method, "end1");

                        hideContentLoading();
                        // A null response or an empty card list goes to the else branch, which
                        // shows a toast and closes the screen.
                        if (rsp != null && !Utilities.isNullOrEmpty(rsp.getCardDisplayRsps())) {
                            adapter.displayList = rsp.getCardDisplayRsps();
                            adapter.notifyDataSetChanged();
                            //expend group
                            int gCounts = categoryListView.getExpandableListAdapter().getGroupCount();
                            for (int i = 0; i < gCounts; i++) {
                                categoryListView.expandGroup(i);
                            }
                            // control expandable list always expand
                            categoryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                    return true;
                                }
                            });
                        } else {
                            ToastUtils.showToast(EntranceCategoryActivity.this, R.string.not_data);
                            finish();
                        }
                    }


                    @Override
                    public void onAuthResult(boolean authSuccess) {
                        // A successful authentication restarts the whole load, including a fresh
                        // cplc fetch; a failed one does nothing here.
                        if (authSuccess) {
                            loadCategoryList();
                        }
                    }

                    @Override
                    public void onFailureDispatch(int requestCode, Object error) {
                        LogUtil.w(method, "end2,code=" + requestCode + ",msg=" + error);
                        // The error text and request code are shown together; for example, error
                        // "X" with code 404 becomes "X[404]".
                        showLoadingResult(error + "[" + requestCode + "]");
                    }

                    @Override
                    public void onFailure(int requestCode, String msg) {
                        LogUtil.w(method, "end3,code=" + requestCode + ",msg=" + msg);
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null on.
                        showLoadingResult(requestCode, String.valueOf(msg));
                    }

                    @Override
                    public void onFailureUI(boolean b, int requestCode, Object content, String title) {
                        LogUtil.w(method, "end4,code=" + requestCode + ",msg=" + content);
                        showLoadingResult(content + "[" + requestCode + "]");
                    }

                    @Override
                    public void onAuthFinished() {
                        LogUtil.w(method, "end5");
                        // Hides the loading view when authentication ends, whatever its outcome.
                        hideContentLoading();
                    }
                };
                CardCategoryRequest request = new CardCategoryRequest(req, callBack);
                // The dispatcher is initialised with the application context before the static
                // execute call; the returned instance is not kept.
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                // The category request is wrapped in an AuthResponseTransaction, and its results
                // come back through the listener built above.
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        });
    }

    /**
     * Runs on the main thread. It does nothing once the activity is no longer alive; otherwise it
     * shows the retry loading state and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent evt) {
        String method = "Wallet_001002 002 501";
        LogUtil.w(method, "start");
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w(method, "end1");
            return;
        }
        retryShowContentLoading();
        loadCategoryList();
        LogUtil.w(method, "end2");
    }


    /**
     * Reloads on a network change only if the activity is alive, nothing has been loaded yet, and
     * the event reports a connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent evt) {
        String method = "Wallet_001002 002 502";
        LogUtil.w(method, "start");
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w(method, "end1");
            return;
        }

        // A non-zero row count means an earlier load already filled the list, so no reload is
        // needed.
        if (categoryListView.getCount() > 0) {
            LogUtil.w(method, "end2");
            return;
        }

        // A null event or a "no network" event leaves the screen as it is.
        if (evt != null && !evt.isNoneNet()) {
            retryShowContentLoading();

            loadCategoryList();
            LogUtil.w(method, "end3");
        }
    }
}
