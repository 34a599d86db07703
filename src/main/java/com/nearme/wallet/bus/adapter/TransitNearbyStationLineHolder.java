/*
 * Binds one bus line of a station into two direction rows, using the line's first detail as the
 * forward direction and the second, if present, as the reverse. Each row takes its direction, an
 * operating-hours tip and run time from details cached in BusLineDetailManager under the line id.
 * When the cache has no entry, the row is left blank and a request is enqueued carrying the
 * callback from the vertical adapter, whose result may trigger a fragment refresh that rebinds the
 * row. The collect icons pass their row's detail to the LineDetailListener.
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
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineDetail;
import com.nearme.wallet.bus.model.BusLineDetailManager;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.model.BusLineRequest;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.interfaces.ResultCallback;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.List;

public class TransitNearbyStationLineHolder extends BaseRecyclerViewHolder {

  private TextView lineNameText;
  private TextView directionText;
  private TextView forwardTimeTip;
  private TextView forwardRunTime;
  private ImageView forwardCollect;
  private TextView reverseDirectionText;
  private TextView reverseTimeTip;
  private TextView reverseRunTime;
  private ImageView reverseCollect;
  /**
   * Supplied by the vertical adapter and attached to every cache request this holder enqueues.
   */
  private ResultCallback<String, BusLineDetail> callback;

  /**
   * Receives the forward or reverse detail when a collect icon is tapped. When it is null, those
   * taps do nothing.
   */
  LineDetailListener lineListener;

  public TransitNearbyStationLineHolder(ViewGroup itemView, int resId, ResultCallback<String, BusLineDetail> lineCallback, LineDetailListener listener) {
    super(itemView, resId);
    this.callback = lineCallback;
    this.lineListener = listener;
  }

  @Override
  public final void initView() {

    lineNameText = (TextView) findView(R.id.tv_line_name);
    directionText = (TextView) findView(R.id.tv_forward_direction_name);
    forwardTimeTip = (TextView) findView(R.id.tv_time_tip_forward);
    forwardRunTime = (TextView) findView(R.id.tv_run_time_forward);
    forwardCollect = (ImageView) findView(R.id.iv_forward_collect);
    reverseCollect = (ImageView) findView(R.id.iv_reverse_collect);
    reverseDirectionText = (TextView) findView(R.id.tv_reverse_direction_name);
    reverseTimeTip = (TextView) findView(R.id.tv_time_tip_reverse);
    reverseRunTime = (TextView) findView(R.id.tv_run_time_reverse);
  }

  @Override
  public final void bindData(Object model) {
    BusLineGroup group = (BusLineGroup) model;

    // A null group leaves details null, so the line name and both direction rows are hidden.
    List<BusLineDetail> details = null;
    if (group != null) {
      details = group.busDetails;
    }

    BusLineDetail forwardDetail = null;
    if (!Utilities.isNullOrEmpty(details)) {
      forwardDetail = details.get(0);
    }

    BusLineDetail reverseDetail = null;
    // A second detail is the reverse direction, so a one-element list hides the reverse row.
    if (!Utilities.isNullOrEmpty(details) && details.size() > 1) {
      reverseDetail = details.get(1);
      // The group's station name is copied onto each detail before bindDirection runs, because a
      // cache request sends the detail's station name.
      reverseDetail.setStationName(group.stationName);
    }

    if (forwardDetail == null) {
      lineNameText.setVisibility(View.GONE);
    } else {
      forwardDetail.setStationName(group.stationName);

      lineNameText.setVisibility(View.VISIBLE);
      String name = forwardDetail.getBusName();
      lineNameText.setText((TextUtils.isEmpty(name)) ? "" : name);
    }

    bindDirection(directionText, forwardTimeTip, forwardRunTime, forwardCollect, forwardDetail);
    bindDirection(reverseDirectionText, reverseTimeTip, reverseRunTime, reverseCollect, reverseDetail);

    // Final copies let the click listeners capture the details from this bind.
    final BusLineDetail forward = forwardDetail;
    final BusLineDetail reverse = reverseDetail;

    forwardCollect.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSafeClick(View view) {
        if (lineListener != null) {
          lineListener.onLineDetail(forward);
        }
      }
    });

    reverseCollect.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onSafeClick(View view) {
        if (lineListener != null) {
          lineListener.onLineDetail(reverse);
        }
      }
    });
  }

  /**
   * Shows or hides one direction row. With a null detail the texts are gone and the collect icon
   * is INVISIBLE, which keeps its space in the layout.
   */
  private void bindDirection(TextView busDirectionText, TextView busTimeTip,
      TextView busRunTime, ImageView busCollect, BusLineDetail detail) {
    if (detail == null) {
      busDirectionText.setVisibility(View.GONE);
      busTimeTip.setVisibility(View.GONE);
      busRunTime.setVisibility(View.GONE);
      busCollect.setVisibility(View.INVISIBLE);
      return;
    }

    busDirectionText.setVisibility(View.VISIBLE);
    busTimeTip.setVisibility(View.VISIBLE);
    busRunTime.setVisibility(View.VISIBLE);
    busCollect.setVisibility(View.VISIBLE);
    // The collect icon reflects the detail passed in, while the text fields come from the cached
    // entry looked up by the same id.
    if (detail.isCollected()) {
      LogUtil.i("TransitNearbyStationLineHolder" + "model_test__3",
          "stationName:" + detail.getStationName() + ",----stationId:"
              + detail.getStationId() + "--------lineid=" + detail.getId());
      busCollect.setImageResource(R.drawable.icon_collected);
    } else {
      busCollect.setImageResource(R.drawable.icon_uncollect);
    }
    // A cache hit fills the row at once, and a miss clears it and queues a request.
    BusLineDetail bd = BusLineDetailManager.getInstance().getDetail(detail.getId());
    if (bd != null) {
      busDirectionText.setText(
          (TextUtils.isEmpty(bd.getDirection())) ? "" : String.format(getString(R.string.bus_trip_direction), bd.getDirection())
      );

      if (bd.isBusinessTime()) {
        busTimeTip.setText(getString(R.string.bus_trip_real_time_hint));
        busTimeTip.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
        // The tap checks isBusinessTime() again on the cached entry. It then opens the map app's
        // route page for this line id, or the app's store page when the app is missing, and logs
        // the event.
        busTimeTip.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (bd.isBusinessTime()) {
              if (PackageHelper.isPackageInstalled(itemView.getContext(), "com.baidu.BaiduMap")) {
                String uri = "baidumap://map/broute?line_uid=" + bd.getId() + "&station_id=&city_id=&src=andr.jalrovik.wallet";
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                itemView.getContext().startActivity(intent);
              } else {
                Navigator.openUri(itemView.getContext(), "market://details?id=com.baidu.BaiduMap");
              }
              BusStatistics.getInstance().onEvent("905000", "7201", "BusRoutePage", "ViewRealTimeBus");
            }
          }
        });
      } else {
        // Outside business hours any listener left over from an earlier bind on this recycled view
        // is cleared.
        busTimeTip.setOnClickListener(null);
        busTimeTip.setText(getString(R.string.bus_trip_closed_hint));
        busTimeTip.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_4D000000));
      }
      busRunTime.setText((TextUtils.isEmpty(bd.getBusWorkTime())) ? "" : bd.getBusWorkTime());
    } else {
      busDirectionText.setText("");
      busTimeTip.setText("");
      busRunTime.setText("");
      // details not cached yet: request them and let the callback refresh the list
      BusLineRequest request = new BusLineRequest();
      // The request identifies the line by station id, line id, line name and city. The station
      // name is set only when it is non-empty.
      request.stationId = detail.getStationId();
      request.lineId = detail.getId();
      request.lineName = detail.getBusName();
      request.city = detail.getCityName();
      if (!TextUtils.isEmpty(detail.getStationName())) {
        request.stationName = detail.getStationName();
      }
      // This is the adapter's callback, so only a result with an empty code and a non-null detail
      // calls fragment.refresh().
      request.callback = callback;
      BusLineDetailManager.getInstance().enqueue(request);
    }
  }
}
