/*
 * Fills one row of the collected-station list from the first BusLineDetail of a BusLineGroup: line
 * name, station, direction, service hours, a real-time hint and a collect icon. initView looks up
 * the views that bindData later writes into, so it must run first. When the line is in service,
 * tapping the hint opens the line in the Baidu Maps app if it is installed, or else that app's
 * store page, and logs a statistics event. Tapping the collect icon hands the detail to the
 * LineDetailListener, which decides what collecting does.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.widget.DebouncedClickListener;

/**
 *   收藏站点列表holder
 */
public class TransitCollectStationContentHolder extends BaseRecyclerViewHolder {
    private TextView lineNameView;
    private TextView timeTipView;
    private TextView businessTimeView;
    private TextView directionView;
    private TextView stationNameView;
    private ImageView collectIcon;
    /**
     * May be null; the collect-icon click checks it before calling.
     */
    LineDetailListener stationListener;

    public TransitCollectStationContentHolder(ViewGroup parent, int resLayout, LineDetailListener stationListener) {
        super(parent, resLayout);
        this.stationListener = stationListener;
    }

    @Override
    public final void bindData(Object object) {
        BusLineGroup lineGroups = (BusLineGroup) object;
        // For a null group or empty busDetails nothing is set, so a reused row keeps the text of
        // the item it showed before.
        if (lineGroups != null && !Utilities.isNullOrEmpty(lineGroups.busDetails)) {
            // Only the first detail of the group is shown, even when the group holds several.
            final BusLineDetail detail = lineGroups.busDetails.get(0);
            if (detail != null) {
                lineNameView.setText(TextUtils.isEmpty(detail.getBusName()) ? "" : detail.getBusName());
                // The station name and direction are inserted into format strings; an empty value
                // shows blank text rather than the template with an empty gap.
                stationNameView.setText(TextUtils.isEmpty(detail.getStationName()) ? "" : String.format(getString(R.string.bus_trip_collect_station), detail.getStationName()));
                directionView.setText(TextUtils.isEmpty(detail.getDirection()) ? "" : String.format(getString(R.string.bus_trip_direction), detail.getDirection()));
                if (detail.isBusinessTime()) {
                    timeTipView.setText(getString(R.string.bus_trip_real_time_hint));
                    timeTipView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_007AFF));
                    timeTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The captured detail is checked again at click time before anything
                            // is launched.
                            if (detail.isBusinessTime()) {
                                if (PackageHelper.isPackageInstalled(itemView.getContext(), "com.baidu.BaiduMap")) {
                                            // The line id is the only value taken from the detail;
                                            // the station and city parameters carry no value.
                                            String url = "baidumap://map/broute?" +
                                                    "line_uid=" + detail.getId() +
                                                    "&station_id=" +
                                                    "&city_id=" +
                                                    "&src=andr.example.app";
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(url));
                                    itemView.getContext().startActivity(intent);
                                } else {
                                    // Without the maps app, the user is sent to its store listing
                                    // instead.
                                    Navigator.openUrl(itemView.getContext(), "market://details?id=com.baidu.BaiduMap");
                                }
                                // The event is logged on both branches, whether the map or the
                                // store page was opened.
                                BusStatistics.getInstance().onEvent("905000", "7201", "BusRoutePage", "ViewRealTimeBus");

                            }
                        }
                    });
                } else {
                    // Outside service hours the hint is shown in grey and no click action is
                    // attached in this branch.
                    timeTipView.setText(getString(R.string.bus_trip_closed_hint));
                    timeTipView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_4D000000));
                    timeTipView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_4D000000));
                }

                // An empty work time shows blank text.
                String timeWork =  TextUtils.isEmpty(detail.getBusWorkTime())?"":detail.getBusWorkTime();
                businessTimeView.setText(timeWork);
                // The icon only mirrors the collected flag; changing it is left to the listener.
                if (detail.isCollected()) {
                    collectIcon.setImageResource(R.drawable.icon_collected);

                } else {
                    collectIcon.setImageResource(R.drawable.icon_uncollect);

                }
                // The click goes through DebouncedClickListener, and the listener is called from
                // its onSafeClick.
                collectIcon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        if (stationListener != null) {
                            stationListener.onLineDetail(detail);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void initView() {
        // These ids must exist in the layout passed to the constructor, or the casts and later
        // setText calls fail.
        lineNameView = (TextView) findView(R.id.tv_line_name);
        timeTipView = (TextView) findView(R.id.tv_time_tip);
        businessTimeView = (TextView) findView(R.id.tv_business_time);
        stationNameView = (TextView) findView(R.id.tv_station_name);
        directionView = (TextView) findView(R.id.tv_direction_name);
        collectIcon = (ImageView) findView(R.id.iv_collect);
    }
}
