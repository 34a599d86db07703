/*
 * Lets the user type a keyword, runs a city-limited POI search through the Baidu map SDK, and
 * lists only the results tagged as bus or metro stations. When the search box is empty, it shows
 * the recent search history instead. Each edit of the box reaches afterTextChanged, which either
 * shows the history or calls searchPoi. The SDK answers through WeakPoiResultListener into
 * poiCallback, which fills the result adapter. Tapping a metro result posts a LinkParams event and
 * finishes; tapping a bus stop opens an external map app's place page or its store listing. The
 * history is a list loaded from shared preferences as a comma-joined string and written back in
 * onDestroy.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.adapter.TripSearchResultAdapter;
import com.nearme.wallet.bus.adapter.TripSearchStringAdapter;
import com.nearme.wallet.bus.fragment.TripDeleteRecordDialogFragment;
import com.nearme.wallet.bus.model.SearchStationBean;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.LinkParams;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripSearchActivity extends BusBaseActivity implements TextWatcher {

    private RecyclerView resultList;
    private RecyclerView recordList;
    private LinearLayout recordLayout;
    private TripSearchResultAdapter resultAdapter;
    /**
     * Shows the history strings; the clear handler empties its public strings list in place.
     */
    TripSearchStringAdapter recordAdapter;
    TripDeleteRecordDialogFragment clearDialog;

    NearEditText searchBox;
    /**
     * Joined with commas when saved and split on commas when loaded, so an entry that contains a
     * comma comes back as two entries.
     */
    List<String> searchRecords = new ArrayList<>();
    // 空数据的集合
    private List<String> emptyRecords = new ArrayList<>();

    private static final String SEARCH_RECORD_KEY = "key_search_record";

    private String titleText;

    static final String KEY_CURRENT_CITY = "keyCurrentCity";

    private static final String KEY_TITLE_CONTENT = "titleContent";

    /**
     * Fixed default search city, replaced in onCreate when the launching intent carries a
     * non-empty city.
     */
    private String city = "北京";

    // 搜索
    private PoiSearch poiSearch = PoiSearch.newInstance();

    /**
     * Starts with request code 1; currenCity becomes the search city and titleHint becomes the
     * search box hint, each only when non-empty.
     */
    public static void start(BaseActivity activity, final String currenCity, final String titleHint) {
        Intent intent = new Intent(activity, TripSearchActivity.class);
        intent.putExtra(KEY_CURRENT_CITY, currenCity);
        intent.putExtra(KEY_TITLE_CONTENT, titleHint);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void initViews() {
        super.initViews();
        setContentView(R.layout.layout_trip_search, false);
        // Must run before the record adapter is filled and before the history header's visibility
        // is chosen, because both read searchRecords.
        loadSearchRecords();
        recordList = findViewById(R.id.rv_record);
        resultList = findViewById(R.id.rv_result);
        recordLayout = findViewById(R.id.ll_record);
        TextView cancel = findViewById(R.id.cp_cancel);
        setOnclickListenerNonDouble(cancel);
        NetStatusErrorView errorView = findViewById(R.id.error_view);
        errorView.setBg(R.color.color_ffffff);
        setLoadingView(errorView);
        setOnclickListenerNonDouble(errorView);

        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(manager);
        recordList.setHasFixedSize(true);
        recordAdapter = new TripSearchStringAdapter(this);
        recordList.setAdapter(recordAdapter);
        recordAdapter.updateData(searchRecords, "");
        searchBox = findViewById(R.id.cp_search_box);
        searchBox.addTextChangedListener(this);
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(KEY_TITLE_CONTENT))){
            titleText = getIntent().getStringExtra(KEY_TITLE_CONTENT);
            searchBox.setHint(titleText);
        }

        TextView clear = findViewById(R.id.tv_clear);
        setOnclickListenerNonDouble(clear);

        LinearLayoutManager resultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(resultLayoutManager);
        resultList.setHasFixedSize(true);
        resultAdapter = new TripSearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        // The history header shows only when at least one record was loaded.
        setRecordLayoutVisible(!Utilities.isNullOrEmpty(searchRecords));

        recordAdapter.setTripOnItemClick(new TripSearchStringAdapter.OnStringClickListener() {
            @Override
            public void onStringClick(String string) {
                // Setting the text fires afterTextChanged, so tapping a history entry runs a
                // search for it.
                searchBox.setText(string);
            }
        });

        resultAdapter.setResultOnItemClick(new TripSearchResultAdapter.OnResultClickListener() {
            @Override
            public void onResultClick(SearchStationBean bean) {
                if (bean.isMetro) {
                    LinkParams linkParams = new LinkParams(bean.stationName, bean.lines, bean.uid);
                    EventBus.getDefault().post(linkParams);
                    finish();
                } else {
                    // Builds a place-detail deep link from the POI uid for the installed map app;
                    // without that app, the store listing opens instead.
                    if (PackageHelper.isPackageInstalled(TripSearchActivity.this, "com.baidu.BaiduMap")) {
                        StringBuilder sb = new StringBuilder("baidumap://map/place/detail?");
                        sb.append("uid=").append(bean.uid).append("&");
                        sb.append("show_type=detail_page").append("&");
                        sb.append("src=andr.example.wallet");
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(sb.toString()));
                        startActivity(intent);
                    } else {
                        Navigator.openUri(TripSearchActivity.this, "market://details?id=com.baidu.BaiduMap");
                    }
                }
                // Adds the tapped station to the history after navigating; results with an empty
                // name are not recorded.
                String target = bean.stationName;
                if (TextUtils.isEmpty(target)) {
                    return;
                }
                // With six or more entries, the last is dropped before adding. Example: six
                // entries and a new name gives remove to five, add to six, and the second contains
                // check then finds it. If the name is already among the remaining five, the list
                // stays at five.
                if (searchRecords.size() >= 6) {
                    searchRecords.remove(searchRecords.size() - 1);
                    if (!searchRecords.contains(target)) {
                        searchRecords.add(target);
                    }
                }
                if (!searchRecords.contains(target)) {
                    searchRecords.add(target);
                }
            }
        });
        // 设置获取焦点
        searchBox.requestFocus();

        // Done only hides the keyboard, because the search already runs on every text change.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput(searchBox);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Returns early on an empty stored value, leaving the list untouched. Otherwise it replaces
     * the list with the stored entries in reverse order: "a,b,c" loads as [c, b, a].
     */
    private void loadSearchRecords() {
        String records = WalletSpHelper.getString(this, SEARCH_RECORD_KEY);
        if (TextUtils.isEmpty(records)) {
            return;
        }
        final String[] split = records.split(",");
        searchRecords.clear();
        for (int i = split.length - 1; i >= 0; i--) {
            searchRecords.add(split[i]);
        }
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化sdk
        SDKInitializer.initialize(AppUtil.getAppContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);

        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(KEY_CURRENT_CITY))) {
            city = getIntent().getStringExtra(KEY_CURRENT_CITY);
        }
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (view.getId() == R.id.error_view) {
            loadSearchRecords();
            recordAdapter.updateData(emptyRecords, "");

        } else if (view.getId() == R.id.tv_clear) {
            // The dialog is created once and reused. It is added only when it is not visible, not
            // added and untagged, so repeated taps do not add it twice. commitAllowingStateLoss
            // lets the commit go through even after state was saved.
            if (clearDialog == null) {
                clearDialog = TripDeleteRecordDialogFragment.newInstance();
            }

            if (!clearDialog.isVisible() && !clearDialog.isAdded()
                    && clearDialog.getTag() == null) {
                getSupportFragmentManager().beginTransaction().add(clearDialog,
                        "clearRecord").commitAllowingStateLoss();
            }

            // Set on every tap, replacing the previous listener.
            clearDialog.setOnClearListener(new TripDeleteRecordDialogFragment.OnClearListener() {
                @Override
                public void onClear() {
                    // Clears the memory list and the adapter, hides the header, and stores an
                    // empty string so the next load returns early. onDestroy skips saving an empty
                    // list, so this write is what erases the stored history.
                    searchRecords.clear();
                    if (recordAdapter.strings != null) {
                        recordAdapter.strings.clear();
                        recordAdapter.notifyDataSetChanged();
                    }
                    LinearLayout layout = recordLayout;
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }
                    WalletSpHelper.setString(SEARCH_RECORD_KEY, "");
                    showSoftInput(searchBox);
                }
            });

        } else if (id == R.id.cp_cancel) {
            finish();
        }
    }

    /**
     * 注销搜索
     */
    @Override
    public void onDestroy() {
        poiCallback = null;
        poiSearch.destroy();
        super.onDestroy();
        // 退出时将搜索记录保存
        if (searchRecords.size() == 0) {
            return;
        }
        // Joins with a trailing comma and then removes it: [a, b] becomes "a,b," and then "a,b".
        final StringBuilder records = new StringBuilder();
        for (int i = 0; i < searchRecords.size(); i++) {
            records.append(searchRecords.get(i));
            records.append(",");
        }
        records.deleteCharAt(records.length() - 1);
        WalletSpHelper.setString(SEARCH_RECORD_KEY, records.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(final NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        if (resultAdapter != null && resultAdapter.getItemCount() > 0) {
            return;
        }
        if (null != event && !event.isNoneNet()) {
            searchPoi(searchBox.getText().toString().trim());
        }

    }

    /**
     * The weak listener forwards search results here, which keeps the SDK from holding the
     * activity.
     */
    interface PoiResultCallback {
        void onPoiResult(PoiResult result);
    }

    /**
     * Offline, it shows loading state 3 with a no-network message and sends no request. Online, it
     * wraps poiCallback in a fresh weak listener and searches the current city only, with scope 2,
     * first page, up to 100 results.
     */
    private void searchPoi(final String key) {
        if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
            showLoadingResult(3, getResources().getString(R.string.no_network_connect_str));
            return;
        }
        poiSearch.setOnGetPoiSearchResultListener(new WeakPoiResultListener(poiCallback));
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city).keyword(key)
                .scope(2).cityLimit(true).pageNum(0).pageCapacity(100));
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
            final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before,
            final int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (!TextUtils.isEmpty((searchBox.getText()))) {
            setRecordLayoutVisible(false);
            recordList.setVisibility(View.GONE);
            searchPoi(searchBox.getText().toString().trim());
        } else {
            retryShowContentLoading();
            hideContentLoading();
            setRecordLayoutVisible(true);
            loadSearchRecords();
            recordList.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            recordAdapter.updateData(searchRecords, "");
            showSoftInput(searchBox);
        }
    }

    /**
     * Null-guarded so it is harmless before the layout is found.
     */
    private void setRecordLayoutVisible(final boolean visible) {
        if (recordLayout != null) {
            recordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 通过弱引用持有回调的OnGetPoiSearchResultListener
     */
    static final class WeakPoiResultListener implements OnGetPoiSearchResultListener {
        WeakReference<PoiResultCallback> callbackRef = null;

        public WeakPoiResultListener(final PoiResultCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public final void onGetPoiResult(final PoiResult poiResult) {
            if (callbackRef != null) {
                PoiResultCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onPoiResult(poiResult);
                }
            }
        }

        @Override
        public final void onGetPoiDetailResult(final PoiDetailResult poiDetailResult) {

        }

        @Override
        public final void onGetPoiIndoorResult(final PoiIndoorResult poiIndoorResult) {

        }

        @Override
        public final void onGetPoiDetailResult(final PoiDetailSearchResult poiDetailSearchResult) {

        }
    }

    /**
     * Results that arrive after the box was emptied are ignored. A null result or RESULT_NOT_FOUND
     * shows the empty layout. Otherwise each POI is kept only if it and its detail info are
     * non-null and its tag matches one of two values; the second tag marks the bean as metro.
     * Example: POIs tagged bus stop, metro and other give two beans, and only the second has
     * isMetro true.
     */
    PoiResultCallback poiCallback = new PoiResultCallback() {
        public final void onPoiResult(final PoiResult poiResult) {
            if (TextUtils.isEmpty(searchBox.getText())) {
                return;
            }
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                showEmptyLayout(R.drawable.no_content, getResources().getString(R.string.not_search_result));
                return;
            }

            retryShowContentLoading();
            hideContentLoading();

            final List<SearchStationBean> poiList = new ArrayList<>();
            if (poiResult.getAllPoi() != null && !Utilities.isNullOrEmpty(poiResult.getAllPoi())) {
                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                    final PoiInfo poiInfo = poiResult.getAllPoi().get(i);
                    if (poiInfo == null) {
                        continue;
                    }
                    final PoiDetailInfo poiDetailInfo = poiInfo.getPoiDetailInfo();
                    if (poiDetailInfo == null) {
                        continue;
                    }
                    if ("公交车站".equals(poiDetailInfo.getTag())) {
                        poiList.add(new SearchStationBean(poiInfo.getName(), poiInfo.getAddress(), false,
                                poiInfo.getUid()));
                    } else if ("地铁站".equals(poiDetailInfo.getTag())) {
                            poiList.add(new SearchStationBean(poiInfo.getName(), poiInfo.getAddress(), true,
                                    poiInfo.getUid()));
                    }
                }
            }
            recordList.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // Replaces the adapter's list in place, and only when that list exists.
            if (resultAdapter.results != null) {
                resultAdapter.results.clear();
                resultAdapter.results.addAll(poiList);
                resultAdapter.notifyDataSetChanged();
            }
            // Any station hides the history header; none, for instance when every POI had another
            // tag, shows the empty layout.
            if (!Utilities.isNullOrEmpty(poiList)) {
                setRecordLayoutVisible(false);
            }
            if (Utilities.isNullOrEmpty(poiList)) {
                showEmptyLayout(R.drawable.no_content, getResources().getString(R.string.not_search_result));
            }
        }
    };
}
