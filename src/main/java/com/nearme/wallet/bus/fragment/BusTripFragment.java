/*
 * Shows a paged list of bus stations near the user's location, loaded through BusTripPresenter.
 * One stations list object is handed both to the adapter and to every loadCollectList call, and
 * loadData keeps a header item carrying the city name at index 0, so a list with one entry means
 * no results. Loads start from the location callback in setViews, from network and retry events,
 * and from scrolling to the bottom. reset runs before each fresh load so that page, the loading
 * flag and the shared line singletons start over. Results come back through onStationsLoaded,
 * which advances page and switches the error view between its loading, empty, error and hidden
 * states.
 */
package com.nearme.wallet.bus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.TripInfoCollectReq;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.adapter.TransitNearbyStationAdapter;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineDetailManager;
import com.nearme.wallet.bus.model.BusLineSearcher;
import com.nearme.wallet.bus.model.BusStationItem;
import com.nearme.wallet.bus.net.ReqTransitTripCancelCollectRequest;
import com.nearme.wallet.bus.net.ReqTransitTripCollectRequest;
import com.nearme.wallet.bus.present.BusTripPresenter;
import com.nearme.wallet.bus.present.CancelCollectRequestListener;
import com.nearme.wallet.bus.present.CollectRequestListener;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.NfcTripActivity;
import com.nearme.wallet.widget.RecyclerViewSpacesItemDecoration;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.SelectionEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公交行程
 */
public class BusTripFragment extends BaseFragment implements LineDetailListener {
    private RecyclerView recyclerView;
    private TransitNearbyStationAdapter adapter;
    /**
     * Default coordinates and city used for queries until the first location result replaces them;
     * setLocation and setCity only overwrite them with non-empty values.
     */
    public double longitude = 116.4;
    public double latitude = 39.9;
    public String city = "北京";
    /**
     * The same list object goes to the adapter and to each loadCollectList call; reset and
     * loadData change it in place.
     */
    private List<BusStationItem> stations = new ArrayList<>();
    private BusTripPresenter presenter;
    /**
     * Page number for the next loadCollectList call, starting at 1; onStationsLoaded advances it
     * only after a null-message response to a load marked by loading.
     */
    private int page = 1;
    private NetStatusErrorView errorView;
    /**
     * Lets only the first location result overwrite the default coordinates and city; later
     * results still reload, but with the values already held.
     */
    boolean firstLoad = true;

    /**
     * Last visible adapter index, refreshed on each scroll state change but only while a
     * LinearLayoutManager is attached.
     */
    private int lastVisiblePosition;

    /**
     * Loads the next page when scrolling stops with the final item visible. Example: a header plus
     * 20 stations gives 21 items; a last visible index of 20 makes 20 + 1 == 21, so the next page
     * is requested unless a load is already pending.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            if (adapter != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {

                    if (!loading) {
                        loading = true;
                        // Creates the presenter here if none exists yet, so the scroll path does
                        // not depend on initView or loadData having run.
                        if (presenter == null) {
                            presenter = new BusTripPresenter(BusTripFragment.this);
                        }
                        LatLng latLng = new LatLng(latitude, longitude);
                        presenter.loadCollectList(page, city, latLng, "公交车站", stations);
                    }
                }
            }
        }


    };
    /**
     * Set while a page request is pending, which blocks further scroll-triggered loads; cleared by
     * reset and onStationsLoaded.
     */
    private boolean loading = false;


    /**
     * The arguments bundle is empty; all state comes from the location callback and the setters.
     */
    public static BusTripFragment newInstance() {
        Bundle args = new Bundle();
        BusTripFragment fragment = new BusTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bus_trip;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = Views.findViewById(rootView, R.id.rv_nearby_stations);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20.0F));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built once per fragment instance and reattached when the view is rebuilt.
        if (adapter == null) {
            adapter = new TransitNearbyStationAdapter(getContext(), stations, this, this);
        }
        recyclerView.setAdapter(adapter);
        presenter = new BusTripPresenter(this);

        errorView = rootView.findViewById(R.id.busErrorView);
        errorView.setBg(com.nearme.lib.common.R.color.white);
    }

    @Override
    public void setViews() {
        HashMap<String,Integer> params = new HashMap<>();
        // The -4 bottom spacing is passed through to RecyclerViewSpacesItemDecoration.
        params.put("bottom", -4);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(params));
        // The host must be NfcTripActivity, otherwise this cast fails; the location result arrives
        // later through the callback.
        NfcTripActivity activity = (NfcTripActivity) getActivity();
        activity.requestLocation(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(final Object data) {
                final LocationInfoEntity entity = (LocationInfoEntity) data;
                // Each location result clears the list and paging before the reload, so the reload
                // starts again from page 1.
                reset();
                // Applying the location and loading are deferred by 200 ms on the main handler;
                // only the first non-null location replaces the defaults.
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (entity != null && firstLoad) {
                            firstLoad = false;
                            setLocation(entity.getLongitudeString(), entity.getLatitudeString());
                            setCity(entity.getCity());
                        }
                        loadData();
                    }
                }, 200);
            }
        });
        // The statistic uses the city value held at this moment, which is still the default unless
        // city was set before setViews.
        if (TextUtils.isEmpty(city)) {
            BusStatistics.getInstance().onEvent("905000", "7001", "BusRoutePage");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("city", city);
            BusStatistics.getInstance().onEvent("905000", "7001", "BusRoutePage", map);
        }
    }

    /**
     * Reloads on regained connectivity only when nothing beyond the header is loaded, so a filled
     * list survives network changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        if (Utilities.isNullOrEmpty(stations) || stations.size() <= 1) {
            if (event != null && !event.isNoneNet()) {
                reset();
                loadData();
            }
        }
    }

    /**
     * A retry always discards the current results and reloads from page 1 while the activity is
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        reset();
        loadData();
    }

    /**
     * 重置分页并清空站点数据
     */
    public final void reset() {
        // Does nothing until initView has created the adapter and the list view.
        if (stations == null || adapter == null || recyclerView == null) {
            return;
        }
        loading = false;
        page = 1;
        if (presenter != null) {

            presenter.requesting = false;
        }
        // Clears the shared searcher and line-detail singletons, the same ones onDestroy clears.
        BusLineSearcher.getInstance().reset();
        BusLineDetailManager.getInstance().reset();
        BusLineDetailManager.getInstance().busLines = null;
        stations.clear();

        adapter.notifyDataSetChanged();

    }

    /**
     * attempt to check for data set again
     */
    public final void loadData() {
        LogUtil.i("error_data_find", "trigerLoadData start");
        if (presenter == null) {
            presenter = new BusTripPresenter(this);

        }
        // Puts a type 1 header carrying the current city at index 0 when the list is empty;
        // otherwise only the first item's city is updated.
        if (Utilities.isNullOrEmpty(stations)) {
            BusStationItem station = new BusStationItem();
            station.type = 1;
            station.cityName = city;
            stations.add(station);
        } else {
            stations.get(0).cityName = city;
        }

        LatLng latLng = new LatLng(latitude, longitude);

        // Marks the request pending and shows the loading state before the presenter call, so the
        // scroll listener won't start a second load meanwhile.
        if (errorView != null) {
            loading = true;
            errorView.reset();
            errorView.setVisibility(View.VISIBLE);
            errorView.showLoading();
        }
        presenter.loadCollectList(page, city, latLng, "公交车站", stations);

    }


    @Override
    public void setListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData() {
    }

    /**
     * Takes the delivered list and a status message: null means success, and NOT_MORE is checked
     * for the last page. Any other non-null message shows a load error only when the list is
     * empty. A list holding at most the header counts as empty.
     */
    public final void onStationsLoaded(List<BusStationItem> stations, String message) {
        // When NOT_MORE arrives and real items exist, the last item's favorite is set to null.
        if ("NOT_MORE".equals(message) && this.stations.size() > 1) {
            this.stations.get(this.stations.size() - 1).favorite = null;
            LogUtil.i("error_data_find", "not more");
        }
        // Only a null-message response to a pending load advances page, for example from 1 to 2;
        // NOT_MORE or an error message leaves page unchanged.
        if (loading) {
            loading = false;
            if (message == null) {
                page++;
                LogUtil.i("error_data_find", "nextPage=" + page);
            }
        }
        // Checks the delivered list, not this.stations; a size of 1 means only the header came
        // back.
        if (Utilities.isNullOrEmpty(stations) || stations.size() == 1) {
            // Being offline takes priority over the empty and failed states, and this branch posts
            // SelectionEvent(true) instead of false.
            if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                errorView.showError(3, AppUtil.getAppContext().getResources().getString(R.string.no_network_connect_str));
                EventBus.getDefault().post(new SelectionEvent(true));
                return;
            }
            if (message == null) {
                int resId = R.drawable.no_content;
                String string = AppUtil.getAppContext().getResources().getString(R.string.not_bus);
                if (errorView != null) {
                    errorView.showEmpty(resId, string);
                    errorView.setFinishTag(true);
                    errorView.setVisibility(View.VISIBLE);
                }

            } else {

                // The incoming message is replaced by the generic load-failed string, so the raw
                // message is not displayed.
                message = AppUtil.getAppContext().getResources().getString(R.string.load_failed);
                if (errorView != null) {
                    errorView.showError(message);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
            EventBus.getDefault().post(new SelectionEvent(false));
            return;
        }
        // For a non-empty result, hides the error view and notifies the adapter; the station list
        // statistic is reported once per fragment instance.
        if (errorView != null) {
            errorView.setFinishTag(true);
            errorView.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new SelectionEvent(true));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (firstReport) {
                firstReport = false;
                BusStatistics.getInstance().onEvent("905000", "7001", "BusRoutePage", "BusStationNearView");
            }
        }

    }

    /**
     * Both strings are parsed with Utilities.getDouble and applied only if neither is empty, so a
     * partial location keeps the previous pair.
     */
    public final void setLocation(String longitude, String latitude) {
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            this.longitude = Utilities.getDouble(longitude);
            this.latitude = Utilities.getDouble(latitude);
        }
    }

    public final void setCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            this.city = city;
        }
    }

    /**
     * 刷新单个item
     *
     * @param position
     * @param isNearAdd
     */
    public final void notifyItemChanged(int position, boolean isNearAdd) {
        LogUtil.w(TAG, "position=" + position);
        adapter.notifyItemChanged(position);
        // Scrolls to the item only when isNearAdd is set and the position is not -1.
        if (isNearAdd && position != -1) {
            recyclerView.smoothScrollToPosition(position);
        }

    }

    /**
     * Makes the station list statistic fire on the first non-empty result only.
     */
    private boolean firstReport = true;
    private Handler delayHandler = new Handler();

    /**
     * 全部刷新
     */
    public final void refresh() {
        reportFavoritesView();
        // Removing pending callbacks collapses repeated calls: refresh at 0 ms and again at 150 ms
        // gives one notifyDataSetChanged at 350 ms. The favorites statistic is still reported on
        // every call.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    public Handler handler = new Handler();

    private void reportFavoritesView() {
        // Reported only when the presenter holds a non-empty lineGroups.
        if (presenter != null && !Utilities.isNullOrEmpty(presenter.lineGroups)) {
            BusStatistics.getInstance().onEvent("905000", "7001", "BusRoutePage", "FavoritesView");
        }
    }


    @Override
    public void onDestroy() {
        // Detaches the presenter's login callback from LoginHandler before destruction, then
        // clears the shared line singletons as reset does.
        if (presenter != null) {

            LoginHandler.getInstance().removeResultCallback(presenter.mLoginCallback);
            presenter.mLoginCallback = null;
        }
        super.onDestroy();
        BusLineSearcher.getInstance().reset();
        BusLineDetailManager.getInstance().reset();
        BusLineDetailManager.getInstance().busLines = null;
    }

    @Override
    public void onLineDetail(BusLineDetail lineDetail) {
        BusStatistics.getInstance().onEvent("905000", "7201", "BusRoutePage", "FavoriteButton");
        // The statistic is sent before this check, so clicks on details without an id are still
        // counted.
        if (lineDetail == null || TextUtils.isEmpty(lineDetail.getId())) {
            LogUtil.w(TAG, "click collect line detail is null");
            return;
        }
        String stationName = lineDetail.getStationName();
        String stationId = lineDetail.getStationId();
        // Copies direction, timing and work-time data from the cached detail for this id; the
        // station name and id are read first and written back, so they stay those of the clicked
        // item.
        BusLineDetail detail = BusLineDetailManager.getInstance().getDetail(lineDetail.getId());
        if (detail != null) {
            lineDetail.setDirection(detail.getDirection());
            lineDetail.setBusinessTime(detail.isBusinessTime());
            lineDetail.setStartTime(detail.getStartTime());
            lineDetail.setEndTime(detail.getEndTime());
            lineDetail.setStationName(stationName);
            lineDetail.setStationId(stationId);
            lineDetail.setBusWorkTime(detail.getBusWorkTime());
        }

        // For an already collected line, shows a confirmation dialog whose result returns to
        // onActivityResult with request code 101, instead of sending a request now.
        if (lineDetail.isCollected()) {
            FragmentManager fm = getFragmentManager();
            TripCancelCollectDialogFragment fragment = new TripCancelCollectDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("busLineDetail", lineDetail);
            fragment.setArguments(args);
            fragment.setTargetFragment(this, 101);
            fragment.show(fm, "TripCancelCollectDialogFragment");
            return;
        }

        // For a line not yet collected, sends the collect request, and CollectRequestListener
        // receives the response together with the presenter and this detail.
        TripInfoCollectReq req = BusTripPresenter.buildCollectReq(lineDetail);
        ReqTransitTripCollectRequest getQrCodeRequest = new ReqTransitTripCollectRequest(req, new CollectRequestListener(presenter, lineDetail));
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(getQrCodeRequest), getQrCodeRequest.getRspCallBack());


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the cancel dialog's confirmation: code 101 matches setTargetFragment in
        // onLineDetail, and the detail is read back from the busLineDetail extra before the cancel
        // request is sent.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            BusLineDetail lineDetail = (BusLineDetail) data.getSerializableExtra("busLineDetail");
            TripInfoCollectReq req = BusTripPresenter.buildCollectReq(lineDetail);
            ReqTransitTripCancelCollectRequest getQrCodeRequest = new ReqTransitTripCancelCollectRequest(req, new CancelCollectRequestListener(presenter, lineDetail));

            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(getQrCodeRequest), getQrCodeRequest.getRspCallBack());
        }

    }
}
