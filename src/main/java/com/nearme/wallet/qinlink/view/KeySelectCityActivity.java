/*
 * Shows a city picker as an expandable list grouped by letter, loads the cities from the network,
 * and returns the picked city to the caller. initViews reads an optional location passed in as
 * JSON and builds the adapter with it. initData finds the views, and initListeners then attaches
 * the adapter and starts loading, so it depends on both earlier steps. loadContent wires the
 * adapter's selection callback, which finishes with a result, and the side index bar, which
 * scrolls the list. Two event-bus handlers reload the list on a retry event, or when the network
 * returns while the list is still empty.
 */
package com.nearme.wallet.qinlink.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.QLCityInfoDoorRsp;
import com.nearme.nfc.domain.door.rsp.QLCityInfoLetterDoorRsp;
import com.nearme.nfc.domain.door.rsp.QlCityDoorDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.adapter.CityListAdapter;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.qinlink.helper.PlaceLoader;
import com.nearme.wallet.qinlink.model.AddressInfo;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.SideIndexBar;
import com.platform.usercenter.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//默认加入定位城市
public class KeySelectCityActivity extends EntranceBaseActivity {
    //定位信息
    private AddressInfo locationInfo;
    //选择的地址信息
    private AddressInfo addressInfo;
    private PlaceLoader cityLoader;
    private ExpandableListView cityListView;
    private TextView overlayText;
    private SideIndexBar sideIndexBar;
    /**
     * Letter groups exactly as the adapter shows them, including the two groups added in front.
     * This stays null until the first successful load, so the index bar does nothing before then.
     */
    private List<QLCityInfoLetterDoorRsp> cityLetterList;
    /**
     * Built in initViews with the location passed in; its letterGroups list is replaced after each
     * successful load.
     */
    private CityListAdapter cityAdapter;

    public KeySelectCityActivity() {
        super(R.layout.activity_select_city);
    }

    @Override
    public final void initViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // The extra is optional: when it is missing or empty, locationInfo stays null and the
            // adapter is built with null.
            String locationJson = intent.getStringExtra("LOCATION_INFO");
            if (!TextUtils.isEmpty(locationJson)) {
                JsonUtils.getInstance();
                locationInfo = JsonUtils.fromJson(locationJson, AddressInfo.class);
                LogUtil.w("Wallet_001002 014 501", "process2");
            }
        }

        cityLoader = new PlaceLoader(this);
        // Created only after locationInfo is parsed, so the adapter receives the location passed
        // in, if there is one.
        cityAdapter = new CityListAdapter(this, locationInfo);
    }

    @Override
    public final void initData() {
        cityListView = findViewById(R.id.cityLv);
        overlayText = findViewById(R.id.cp_overlay);
        sideIndexBar = findViewById(R.id.cp_side_index_bar);
        // The index bar is given the navigation bar height of the device.
        sideIndexBar.setNavigationBarHeight(StatusBarUtil.getNavigationBarHeight(AppUtil.getAppContext()));
    }

    @Override
    public final void initListeners() {

        // Removing the group indicator hides the expand arrows; groups are expanded after loading
        // and header clicks are consumed, so they cannot collapse.
        cityListView.setGroupIndicator(null);
        cityListView.setAdapter(cityAdapter);
        // Loading starts only after the adapter is attached, so the success callback can refresh
        // an adapter already bound to the list.
        loadCities();
    }

    @Override
    public final void loadContent() {
        // The adapter calls this with the chosen city first and the location second; both are sent
        // back, so a location passed in can return updated.
        cityAdapter.citySelectListener = new AddressSelectListener() {
            @Override
            public void onResult(Object item, Object item2) {
                addressInfo = (AddressInfo) item;
                locationInfo = (AddressInfo) item2;

                //页面打点
                if (addressInfo != null) {
                    // The page event is only tracked when a city was actually chosen.
                    trackEventWithValue("SelectCityPage", addressInfo.getCity());
                }

                Intent intent = new Intent();
                JsonUtils.getInstance();
                intent.putExtra("ADDRESS_INFO", JsonUtils.toJson(addressInfo));
                JsonUtils.getInstance();
                intent.putExtra("LOCATION_INFO", JsonUtils.toJson(locationInfo));
                // Both values go back as JSON under ADDRESS_INFO and LOCATION_INFO; LOCATION_INFO
                // is the same key that initViews reads.
                setResult(20001, intent);
                finish();
            }
        };

        sideIndexBar.setOnDownListener(new SideIndexBar.OnTouchDownListener() {
            @Override
            public void onTouchDown() {
                Utilities.hideSoftInput(KeySelectCityActivity.this);
            }
        });

        sideIndexBar.overlayTextView = overlayText;
        // Finds the group whose letter equals the touched index and scrolls to it. The overlay is
        // repositioned even when no group matches.
        sideIndexBar.onIndexChangeListener = new SideIndexBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String index, int centerYInBar, float centerYInKeylist) {
                LogUtil.w("test_test", "move,index=" + index + ",position=" + centerYInBar + ",location=" + centerYInKeylist);
                // With no data yet or a null index, nothing scrolls and the overlay is not moved.
                if (Utilities.isNullOrEmpty(cityLetterList) || index == null) {
                    return;
                }

                int positionInList = -1;
                for (int i = 0; i < cityLetterList.size(); i++) {
                    QLCityInfoLetterDoorRsp item = cityLetterList.get(i);
                    // The match is exact and case-sensitive, and the first matching group wins;
                    // the two groups added in front only match if the bar sends those same names.
                    if (item != null && !TextUtils.isEmpty(item.getLetterName()) && item.getLetterName().equals(index)) {
                        positionInList = i;
                        break;
                    }
                }

                if (positionInList != -1) {
                    // The group index is converted to a flat list position, so child rows of the
                    // groups before the target are counted and the scroll lands on its header.
                    int flatPosition = cityListView.getFlatListPosition(
                            ExpandableListView.getPackedPositionForGroup(positionInList));
                    // A top offset of 0 puts the group header at the top of the list; the scroll
                    // runs over 10 ms.
                    cityListView.smoothScrollToPositionFromTop(flatPosition, 0, 10);
                }

                // The overlay is a fixed 40 by 40 dp square.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams
                        (DensityUtil.dpToPx(AppUtil.getAppContext(), 40), DensityUtil.dpToPx(AppUtil.getAppContext(), 40));

                // centerYInKeylist is measured inside the bar, so the bar's own Y is added. For
                // example, a bar at y=200 px and a center of 35.7 give a margin of 235, because
                // the cast truncates.
                layoutParam.topMargin = (int) (centerYInKeylist + sideIndexBar.getY());
                layoutParam.rightMargin = DensityUtil.dip2px(AppUtil.getAppContext(), 12.0f);
                // START_OF places the overlay beside the bar on its start side, 12 dp away.
                layoutParam.addRule(RelativeLayout.START_OF, R.id.cp_side_index_bar);
                overlayText.setLayoutParams(layoutParam);
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage("SelectCityPage");
    }

    /**
     * load city from net
     */
    private void loadCities() {
        LogUtil.w("Wallet_001002 014 301", "start");

        // The loading view is hidden on success, and on each failure path it is replaced with a
        // result message.
        showContentLoading();

        PlaceLoader.loadCities(new AuthTransactionListener() {
            @Override
            public void onFailureUI(boolean showToastImmediately, int resultCode, Object result, String msgDetail) {
                LogUtil.w("Wallet_001002 014 301", "end4,code=" + resultCode + ",msg=" + result);
                showLoadingResult(AppUtil.getAppContext().getResources().getString(R.string.load_failed));
            }

            @Override
            public void onAuthResult(boolean retry) {
                if (retry) {
                    // A successful re-authentication starts the whole request again through this
                    // same method.
                    loadCities();
                }
            }

            @Override
            public void onFailure(int errorResponseCode, String errorMsg) {
                LogUtil.w("Wallet_001002 014 301", "end3,code=" + errorResponseCode + ",msg=" + errorMsg);
                // String.valueOf turns a null message into the text "null" instead of failing.
                showLoadingResult(errorResponseCode, String.valueOf(errorMsg));
            }

            @Override
            public void onFailureDispatch(int resultCode, Object result) {
                LogUtil.w("Wallet_001002 014 301", "end2,code=" + resultCode + ",msg=" + result);
                showLoadingResult(AppUtil.getAppContext().getResources().getString(R.string.load_failed));
            }

            @Override
            public void onSuccess(int resultCode, Object result) {
                QLCityInfoDoorRsp cityInfoRsp = (QLCityInfoDoorRsp) result;
                LogUtil.w("Wallet_001002 014 301", "end1");
                hideContentLoading();

                // When the response is null or has no groups, the page closes after a toast
                // without calling setResult.
                if (cityInfoRsp == null || Utilities.isNullOrEmpty(cityInfoRsp.getQlCityInfoLetterRsps())) {
                    ToastUtils.showToast(KeySelectCityActivity.this, R.string.not_data);
                    finish();
                    return;
                }

                List<QLCityInfoLetterDoorRsp> cities = cityInfoRsp.getQlCityInfoLetterRsps();
                //group 0 =  定位城市
                //group 1 =  全部城市
                QLCityInfoLetterDoorRsp location = new QLCityInfoLetterDoorRsp();
                location.setLetterName("定位城市");
                location.setStyle(1);
                List<QlCityDoorDto> locationList = new ArrayList<>();
                QlCityDoorDto locationCity = new QlCityDoorDto();
                locationCity.setStyle(3);
                locationList.add(locationCity);
                location.setQlCityDtos(locationList);
                // This adds to the list returned by the server, so that list must allow insertion.
                // If the server returns A, B, C, the list becomes location, all cities, A, B, C,
                // and A is now group 2. The location group holds one placeholder city with style
                // 3; the all-cities group gets no city list here.
                cities.add(0, location);

                QLCityInfoLetterDoorRsp allCities = new QLCityInfoLetterDoorRsp();
                allCities.setLetterName("全部城市");
                allCities.setStyle(1);
                cities.add(1, allCities);

                cityLetterList = cities;

                cityAdapter.letterGroups = cities;
                cityAdapter.notifyDataSetChanged();

                // The count is read after the refresh, so it includes the two groups added in
                // front.
                int count = cityListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    cityListView.expandGroup(i);
                }

                cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        //取消设置 group item 点击事件
                        return true;
                    }
                });


            }
        });
    }

    /**
     * Empty: clicks are handled by the adapter callback and the index bar listeners.
     */
    @Override
    public void onClick(View v) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent eventObj) {
        LogUtil.w("Wallet_001002 014 501", "start");
        // Events that arrive after the activity is no longer alive are ignored.
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 014 501", "end1");
            return;
        }

        // A retry event reloads even when a list is already shown.
        retryShowContentLoading();
        loadCities();
        LogUtil.w("Wallet_001002 014 501", "end2");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent eventObj) {
        LogUtil.w("Wallet_001002 014 502", "start");
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 014 502", "end1");
            return;
        }
        // A list that already has rows is not reloaded on a network change.
        if (cityListView.getCount() > 0) {
            LogUtil.w("Wallet_001002 014 502", "end2");
            return;
        }
        // Reloads only when the event reports that a network is available; a null event does
        // nothing.
        if (eventObj != null && !eventObj.isNoneNet()) {
            retryShowContentLoading();
            loadCities();
            LogUtil.w("Wallet_001002 014 502", "end3");
        }
    }
}
