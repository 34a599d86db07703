/*
 * Lists metro stations, one row per MetroStationDetail; each row holds a nested RecyclerView run
 * by its own MetroLineDetailAdapter, which shows the lines at that station. Binding sets the
 * station name and shows the distance only when the last saved location is in the station's city.
 * It then pushes the station's lines and the shared colorMap into the nested adapter, and sets a
 * click handler that opens the station in a map app, or that app's store page, and logs a
 * statistics event. The Activity passed to the constructor builds the nested lists and starts the
 * intents.
 */
package com.nearme.wallet.bus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.model.MetroLineDetail;
import com.nearme.wallet.bus.model.MetroStationDetail;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;

import java.util.HashMap;
import java.util.List;

public class MetroStationAdapter extends RecyclerView.Adapter {

    public List<MetroStationDetail> stations;
    /**
     * Uid-to-color map passed by reference to each row's nested line adapter on every bind.
     */
    public HashMap<String, String> colorMap = new HashMap<>();
    Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MetroStationViewHolder viewHolder = (MetroStationViewHolder) holder;
        // An empty list or a null entry returns early and leaves the recycled holder's views as
        // they were.
        if (Utilities.isNullOrEmpty(stations) || stations.get(position) == null) {
            return;
        }
        final MetroStationDetail station = stations.get(position);

        if (station == null) {
            return;
        }

        viewHolder.stationName.setText(station.name);

        // The last saved location is read from preferences on every bind. A distance shows only
        // when that city string contains the station's city; for example, a saved city "Shenzhen
        // City" matches a station city "Shenzhen".
        LocationInfoEntity last = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
        if (last != null && !TextUtils.isEmpty(last.getCity())
                && !TextUtils.isEmpty(station.city) && last.getCity().indexOf(station.city) >= 0) {
            viewHolder.distance.setText(TextUtils.isEmpty(station.distance)? "":
                    String.format(AppUtil.getAppContext().getString(R.string.bus_trip_distance), station.distance));
        } else {
            viewHolder.distance.setText("");
        }

        MetroLineDetailAdapter adapter = viewHolder.lineAdapter;
        List<MetroLineDetail> lines = station.lines;
        // The nested adapter belongs to the recycled holder, so its list is cleared and refilled
        // with this station's lines before notifying.
        adapter.lines.clear();
        if (!Utilities.isNullOrEmpty(lines)) {
            adapter.lines.addAll(lines);
        }
        adapter.notifyDataSetChanged();
        viewHolder.lineAdapter.setColorMap(colorMap);

        // A new listener is set on each bind and captures this station, so a reused holder opens
        // the uid of the station it now shows.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the map app is installed, its place-detail deep link is opened with the
                // station uid; otherwise the store page for that app is opened.
                if (PackageHelper.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    String url = "baidumap://map/place/detail?uid="+station.uid+"&show_type=detail_page&src=andr.example.wallet";
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } else {
                    Navigator.navigate(activity, "market://details?id=com.baidu.BaiduMap");
                }
                // The event is logged on every tap, whichever branch ran.
                BusStatistics.getInstance().onEvent("905000", "7201", "SubwayRoutePage", "StationInfoButton");
            }
        });
    }

    public MetroStationAdapter(Activity activity, List<MetroStationDetail> stations) {
        this.stations = stations;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return Utilities.isNullOrEmpty(stations) ? 0 : stations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_metro_trip_station, parent, false);
        return new MetroStationViewHolder(item);
    }


    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static, because it reads the enclosing adapter's activity to build the
     * nested list's layout manager and adapter; the constructor sets activity before any holder
     * can be created.
     */
    public class MetroStationViewHolder extends BaseViewHolder {
        private RecyclerView stationList;
        private RelativeLayout container;
        private TextView stationName;
        private TextView distance;
        private TextView detail;
        private MetroLineDetailAdapter lineAdapter;

        MetroStationViewHolder(View itemView) {
            super(itemView);

            stationList = (RecyclerView) itemView.findViewById(R.id.rv_station);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_station);
            stationName = (TextView) itemView.findViewById(R.id.tv_station_name);
            distance = (TextView) itemView.findViewById(R.id.tv_station_distance);
            detail = (TextView) itemView.findViewById(R.id.tv_station_detail);

            stationList.setLayoutManager(
                    new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            lineAdapter = new MetroLineDetailAdapter(activity);
            stationList.setAdapter(lineAdapter);
        }
    }
}
