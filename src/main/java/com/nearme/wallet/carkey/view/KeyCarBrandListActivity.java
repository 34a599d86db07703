/*
 * Lists car brands fetched from the server in a ListView. initViews creates the adapter, initData
 * finds the list, and initListeners attaches the adapter and starts the first load. loadCarBrands
 * shows a loading state and requests the brands. Its callback either fills the adapter or shows a
 * failure result. The brands can be loaded again on a retry event, or on a network change while no
 * brands have been loaded yet.
 */
package com.nearme.wallet.carkey.view;

import android.view.View;
import android.widget.ListView;

import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.nfc.domain.door.rsp.CarBrandListRsp;
import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.carkey.adapter.CarBrandAdapter;
import com.nearme.wallet.carkey.request.CarBrandListApi;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.eventbus.NetStateChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyCarBrandListActivity extends EntranceBaseActivity {
    private CarBrandAdapter adapter;
    private CarBrandListApi brandRequester;
    private ListView brandList;
    /**
     * Null until a load returns a non-empty list. onNetworkChanged uses this to tell whether a
     * reload is still needed.
     */
    private List<CarBrandModel> carBrands;

    public KeyCarBrandListActivity() {
        super(R.layout.activity_key_car_brand_list);
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initViews() {
        this.adapter = new CarBrandAdapter(this);
        this.brandRequester = new CarBrandListApi();
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initData() {
        this.brandList = (ListView) findViewById(R.id.brandLv);
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void initListeners() {
        // The adapter is attached before the request starts, so the list shows empty until the
        // success callback notifies it.
        this.brandList.setAdapter(this.adapter);
        loadCarBrands();
    }

    private void loadCarBrands() {
        LogUtil.w("Wallet_001002 019 301", "start");
        showContentLoading();
        // Every outcome arrives through this listener. Each failure callback replaces the loading
        // state with a result message instead of a list.
        CarBrandListApi.requestCarBrands(new AsyncTransactionListener() {
            @Override // com.nearme.network.AsyncTransactionListener
            public final void onSuccess(int i, Object obj) {
                CarBrandListRsp carBrandListRsp = (CarBrandListRsp) obj;
                LogUtil.w("Wallet_001002 019 301", "onSuccess");
                KeyCarBrandListActivity.this.hideContentLoading();
                // A null response or an empty brand list is treated as a failure. It shows the
                // generic load-failed text, and carBrands stays as it was.
                if (carBrandListRsp == null || Utilities.isNullOrEmpty(carBrandListRsp.getCarBrandRsp())) {
                    KeyCarBrandListActivity keyCarBrandListActivity = KeyCarBrandListActivity.this;
                    keyCarBrandListActivity.showLoadingResult(keyCarBrandListActivity.getString(R.string.load_failed));
                    return;
                }
                KeyCarBrandListActivity.this.carBrands = carBrandListRsp.getCarBrandRsp();
                CarBrandAdapter brandAdapter = KeyCarBrandListActivity.this.adapter;
                List list = KeyCarBrandListActivity.this.carBrands;
                if (list != null) {
                    // The first result becomes the adapter's list. Any later successful load
                    // replaces the contents of that list with its results.
                    if (brandAdapter.brands == null) {
                        // After this assignment, the adapter and carBrands refer to the same list
                        // object. Example: a first load returns list A, and then a later load
                        // returns list B. carBrands becomes B, while A is cleared and refilled
                        // with B's items.
                        brandAdapter.brands = list;
                    } else {
                        brandAdapter.brands.clear();
                        brandAdapter.brands.addAll(list);
                    }
                }
                KeyCarBrandListActivity.this.adapter.notifyDataSetChanged();
            }

            @Override // com.nearme.network.AsyncTransactionListener
            public final void onFailureDispatch(int i, Object obj) {
                // Shows the generic load-failed text rather than the server's code or message.
                LogUtil.w("Wallet_001002 019 301", "end1,code=" + i + ",msg=" + obj);
                KeyCarBrandListActivity keyCarBrandListActivity = KeyCarBrandListActivity.this;
                keyCarBrandListActivity.showLoadingResult(keyCarBrandListActivity.getString(R.string.load_failed));
            }

            @Override // com.nearme.network.AsyncTransactionListener
            public final void onFailure(int i, String str) {
                LogUtil.w("Wallet_001002 019 301", "end2,code=" + i + ",msg=" + str);
                // This path passes the raw code and message on to the base class, which chooses
                // what to display.
                KeyCarBrandListActivity.this.showLoadingResult(i, str);
            }

            @Override // com.nearme.network.AsyncTransactionListener
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                LogUtil.w("Wallet_001002 019 301", "end3,code=" + i + ",msg=" + obj);
                KeyCarBrandListActivity keyCarBrandListActivity = KeyCarBrandListActivity.this;
                // Like onFailureDispatch, this shows only the generic load-failed text.
                keyCarBrandListActivity.showLoadingResult(keyCarBrandListActivity.getString(R.string.load_failed));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
        // Reloads only while the activity is alive, no brands have been loaded yet, and the event
        // reports a network connection. A network change after a successful load does not fetch
        // again.
        if (ActivityUtil.isContextAlive(this) && this.carBrands == null && netStateChangeEvent != null && !netStateChangeEvent.isNoneNet()) {
            retryShowContentLoading();
            loadCarBrands();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        // Unlike the network handler, a retry reloads even when brands are already shown.
        if (ActivityUtil.isContextAlive(this)) {
            retryShowContentLoading();
            loadCarBrands();
        }
    }

    /**
     * Has no content step of its own, because loading starts from initListeners.
     */
    @Override // com.nearme.wallet.entrance.EntranceBaseActivity
    public final void loadContent() {
    }

    @Override // com.nearme.wallet.entrance.EntranceBaseActivity, android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
