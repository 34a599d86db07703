/*
 * Shows the user's bank cards in a list fetched from the network. loadBankCards sends the request,
 * and queryCallback handles the answer: it switches between the list and the error view and shows
 * the add-card menu item only when at least one card came back. The pendingRefresh flag is set
 * before the user leaves for the add-card page or a card detail and is cleared by either callback
 * outcome; onResume reloads while it is set. Event bus subscribers reload on network return or a
 * RetryEvent, and open add-card on a BankDetailPlaceholder event. They are registered in onCreate
 * and unregistered in onDestroy.
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankDetailPlaceholder;
import com.nearme.wallet.bank.event.IndexHolder;
import com.nearme.wallet.bank.payment.adapter.BankCardListAdapter;
import com.nearme.wallet.bank.payment.net.BalanceBankCardListRequest;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.domain.rsp.StBankCardListRspVo;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.widget.ToolbarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardListActivity extends BankBaseActivity {

    RecyclerView recyclerView;
    private BankCardListAdapter bankCardAdapter;
    private NetStatusErrorView errorView;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why every callback checks it before
     * changing visibility.
     */
    private MenuItem addMenuItem;
    /**
     * Starts false, so the first onResume does not repeat the load onCreate already started.
     */
    private boolean pendingRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.nearme.wallet.R.layout.layout_bankcardlist, false);
        // Subscribers must be registered before any event can arrive, and are removed in onDestroy
        // so a finished activity receives no events.
        registerEventBus();
        NearToolbar toolbar = (NearToolbar) Views.findViewById(this, R.id.toolbar);
        final NearAppBarLayout layout = (NearAppBarLayout) Views.findViewById(this, R.id.appBarLayout);
        errorView = (NetStatusErrorView) Views.findViewById(this, R.id.error_view);
        recyclerView = (RecyclerView) Views.findViewById(this, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankCardAdapter = new BankCardListAdapter(this);
        recyclerView.setAdapter(bankCardAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        setSupportActionBar(toolbar);
        layout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout appbarLayout, float rangeScale) {

            }

        });
        // Posting defers the work until the app bar has been measured. If the bar measures 200px,
        // the list gets 200px of top padding so the first card starts below the bar, clipToPadding
        // false lets cards scroll into that padding, and scrolling by -200 returns the list to its
        // top.
        layout.post(new Runnable() {
            @Override
            public void run() {
                int height = layout.getMeasuredHeight();
                recyclerView.setPadding(0, height, 0, 0);
                recyclerView.setClipToPadding(false);
                recyclerView.smoothScrollBy(0, -height);
            }
        });
		// 如果是主题2，取消toolbar的分隔线
        if (ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        // First load; the add item stays hidden until a result with cards arrives.
        loadBankCards();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bankcardlist_add, menu);
        addMenuItem = menu.findItem(R.id.item_add);
        // Hidden until queryCallback sees cards; if the result arrives before this runs, the item
        // stays hidden because the callback found it null.
        addMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_add) {
            openAddBankCard();
        }

        // Passes every item to super, including the add item after handling it.
        return super.onOptionsItemSelected(item);
    }


    private void openAddBankCard() {
        // Set before navigating so returning to this screen reloads the list and shows a newly
        // bound card.
        pendingRefresh = true;
        Navigator.navigate(this, WalletH5Urls.bindBankCardUrl + "&step=init");
        StatisticsUtils.sendViewDuration("10009", "001");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBankcard(BankDetailPlaceholder bankDetailPlaceholder) {
        openAddBankCard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Reloads only for a non-null event that reports a connection; events saying the network
        // is gone are ignored.
        if (event  != null && !event.isNoneNet()) {
            loadBankCards();
        }
    }

    /**
     * 查询结果
     */
    UiTransactionListener queryCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int api, int requestID, Object configResult, Object bundle) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            pendingRefresh = false;
            hideLoading();
            if (bundle == null) {
                if (addMenuItem != null) {
                    addMenuItem.setVisible(false);
                }
            } else {
                if (bundle instanceof StBankCardListRspVo) {
                    StBankCardListRspVo configResult1 = (StBankCardListRspVo) bundle;
                    // The add item needs at least one card. The adapter still receives the list
                    // when it is empty or null.
                    if (configResult1.getBankCards() != null && configResult1.getBankCards().size() > 0) {
                        if (addMenuItem != null) {
                            addMenuItem.setVisible(true);
                        }
                        LogUtil.w("BankCardListActivity", "configResult.getBankCards()--" + configResult1.getBankCards().size());
                    } else {
                        if (addMenuItem != null) {
                            addMenuItem.setVisible(false);
                        }
                    }
                    bankCardAdapter.setCards(configResult1.getBankCards());
                }
            }

        }

        @Override
        public void onTransactionFailedUI(int api, int requestCode, Object resultCode, Object resultMsg) {
            pendingRefresh = false;
            hideLoading();
            if (addMenuItem != null) {
                addMenuItem.setVisible(false);
            }
            recyclerView.setVisibility(View.GONE);
            if (!NetworkHelper.isNetworkAvailable(BankCardListActivity.this)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showErrorState(3, BankCardListActivity.this.getString(R.string.network_status_tips_no_connect));

            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.showErrorMessage(BankCardListActivity.this.getString(R.string.load_failed));
            }
            LogUtil.i("result code=" + resultCode + " msg=" + resultMsg);
        }
    };

    private void loadBankCards() {
        RequestDispatcher dispatcher = RequestDispatcher.getInstance(this);
        // Answers for every reload, whatever triggered it, come back through the same
        // queryCallback.
        dispatcher.execute(new BalanceBankCardListRequest("", "list"), queryCallback);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        loadBankCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBankCardDetail(IndexHolder indexHolder) {
        pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            loadBankCards();
        }
        StatisticsUtils.sendPageEvent("10009");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }
}
