/*
 * Lists cities from the bundled asset city.json, with hot cities and group headers, and returns
 * the one the user picks. loadCityData parses the asset with Gson into mTripCity, and initViews
 * then builds the adapter and item decoration from it, so the parse has to come first. Picking a
 * city, from the list or the hot-city area, reports a SelectCityButton event and finishes with
 * RESULT_OK and the name under city_name. The side index bar scrolls the list to the first city
 * whose section starts with the touched letter, and moves an overlay label next to the touched
 * spot.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.adapter.TripCityItemDecoration;
import com.nearme.wallet.bus.adapter.TripCityListAdapter;
import com.nearme.wallet.bus.model.TripCity;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.widget.SideIndexBar;
import com.platform.usercenter.utils.DensityUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 城市列表
 */

public class TripCityListActivity extends BusBaseActivity implements TripCityListAdapter.OnCityClickListener
        , SideIndexBar.OnTouchDownListener, SideIndexBar.OnIndexChangeListener {

    private RecyclerView mCpCityRecyclerView;
    /**
     * Parsed city data. It stays null if reading or parsing the asset fails on the first load.
     */
    private TripCity mTripCity;
    private SideIndexBar mIndexBar;
    private TextView mOverlayTextView;
    private TripCityListAdapter mAdapter;
    private TripCityItemDecoration mTripCityItemDecoration;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_nfc_trip_city_list;
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Has to run before the decoration and adapter are built, because both read mTripCity.
        loadCityData(this);
        mCpCityRecyclerView = findViewById(R.id.cp_city_recyclerview);
        NetStatusErrorView errorView = findViewById(R.id.error_view);
        errorView.setBg(R.color.color_ffffff);
        setLoadingView(errorView);
        setOnclickListenerNonDouble(errorView);
        LinearLayoutManager mgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCpCityRecyclerView.setLayoutManager(mgr);
        mCpCityRecyclerView.setHasFixedSize(true);
        //UI层-添加自定义 分组标题RecyclerView 的间隔线 ItemDecoration
        mTripCityItemDecoration = new TripCityItemDecoration(this, mTripCity.getAllCity());
        // Put at index 0 of the decoration list, so the group headers are drawn before any other
        // decoration.
        mCpCityRecyclerView.addItemDecoration(mTripCityItemDecoration, 0);
        mAdapter = new TripCityListAdapter(TripCityListActivity.this, mTripCity.getAllCity(), mTripCity.getHotCity());
        mAdapter.cityClickListener = this;
        // The adapter keeps the layout manager so that onIndexChanged can scroll through it.
        mAdapter.layoutManager = mgr;
        mCpCityRecyclerView.setAdapter(mAdapter);

        mCpCityRecyclerView.setNestedScrollingEnabled(true);
        mOverlayTextView = findViewById(R.id.cp_overlay);
        mIndexBar = findViewById(R.id.cp_side_index_bar);
        mIndexBar.setNavigationBarHeight(StatusBarUtil.getNavigationBarHeight(AppUtil.getAppContext()));
        mIndexBar.setOnDownListener(this);
        mIndexBar.setOverlayTextView(mOverlayTextView).setOnIndexChangedListener(this);

        //热门城市点击回调
        mAdapter.setOnFinishHotClickListener(new TripCityListAdapter.OnCitySelectedListener() {
            @Override
            public void onCitySelected(String s) {
                Map<String, String> maps = new HashMap<>();
                maps.put("city", s);
                reportStaticEvent("TravelFunctionPage", "SelectCityButton");
                // Same result shape as onCityClick: RESULT_OK with the chosen name under
                // city_name.
                Intent intent = new Intent().putExtra("city_name", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    /**
     * Joins the asset's lines with no separator and parses the whole text as one TripCity. Any
     * exception is logged and leaves mTripCity as it was.
     */
    private void loadCityData(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("city.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            Gson gson = new Gson();
            mTripCity = gson.fromJson(stringBuilder.toString(),
                    new TypeToken<TripCity>() {
                    }.getType());
        } catch (Exception e) {
            LogUtil.i(TAG, "getJson Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public final void onTouchDown() {
        Utilities.hideSoftInput(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the error view reads city.json into mTripCity again.
        if (v.getId() == R.id.error_view) {
            loadCityData(this);
        }
    }

    @Override
    public final void onIndexChanged(String s, int position, float y) {
        // Matches on the first character only. Touching "B" scrolls the first city whose section
        // starts with "B" to the top at offset 0. With no match the list stays put, but the
        // overlay is still moved.
        if (mAdapter.allCities != null && !mAdapter.allCities.isEmpty() && !TextUtils.isEmpty(s)) {
            for (int i = 0, size = mAdapter.allCities.size(); i < size; i++) {
                if (TextUtils.equals(s.substring(0, 1),
                        mAdapter.allCities.get(i).getTripCityBean().getIndexSection().substring(0, 1))) {
                    if (mAdapter.layoutManager != null) {
                        mAdapter.layoutManager.scrollToPositionWithOffset(i, 0);
                    }
                    break;
                }
            }
        }

        // The overlay is a 40 dp square placed to the start of the index bar with a 12 dp right
        // margin. Its top is the touch y inside the bar plus the bar's own y, so y = 50 px with
        // the bar at 200 px gives 250 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(AppUtil.getAppContext(), 40), DensityUtil.dpToPx(AppUtil.getAppContext(), 40));
        lp.topMargin = (int) (y + mIndexBar.getY());
        lp.rightMargin = DensityUtil.dip2px(AppUtil.getAppContext(), 12);
        lp.addRule(RelativeLayout.START_OF, R.id.cp_side_index_bar);
        mOverlayTextView.setLayoutParams(lp);
    }

    /**
     * Takes the name from the entry's TripCityBean and returns it the same way the hot-city
     * listener does.
     */
    @Override
    public final void onCityClick(TripCity.AllCityEntity city) {
        Map<String, String> maps = new HashMap<>();
        maps.put("city", city.getTripCityBean().getCityName());
        reportStaticEvent("TravelFunctionPage", "SelectCityButton");
        Intent intent = new Intent().putExtra("city_name", city.getTripCityBean().getCityName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        return false;
    }
}
