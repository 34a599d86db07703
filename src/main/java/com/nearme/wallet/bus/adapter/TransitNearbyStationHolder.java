/*
 * Binds one row of the bus trip station list, picking by the item's type among a section title, a
 * load-more footer and a station card. For a station card it builds a nested RecyclerView of that
 * station's lines. An expanded card gets a capped vertical list of line holders, and a collapsed
 * card gets a horizontal strip of line names. The expand toggle and the see-more button flip flags
 * stored on the bound station item and then ask the owning fragment to rebind the row, so each
 * bind redraws everything from those flags. The location city read from saved preferences decides
 * the title wording and whether a distance is shown.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.fragment.BusTripFragment;
import com.nearme.wallet.bus.listener.LineDetailListener;
import com.nearme.wallet.bus.model.BusLineGroup;
import com.nearme.wallet.bus.model.BusStationItem;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.List;

/**
 * One layout holds the views for all three row kinds, and each bind sets their visibility again,
 * because a recycled view may have shown a different kind before.
 */
public class TransitNearbyStationHolder extends BaseRecyclerViewHolder {
  private LinearLayout nearbyLayout;
  private RelativeLayout loadMoreLayout;
  private TextView titleText;
  private TextView stationNameText;
  private TextView distanceText;
  private ImageView switchStyleIcon;
  private RelativeLayout switchStyleLayout;
  private RecyclerView recyclerView;
  private View divider;
  private TextView seeMoreText;

  /**
   * A fresh adapter and layout manager replace these on every station bind, matching the station's
   * expanded state at that moment.
   */
  private BaseRecyclerViewAdapter lineAdapter;
  private LinearLayoutManager layoutManager;
  private List<BusLineGroup> lines;

  /**
   * Receives notifyItemChanged calls when a toggle changes the station's flags. When it is null, a
   * toggle still flips the flag but the row is not rebound.
   */
  BusTripFragment fragment;
  private LineDetailListener lineListener;
  private TextView loadMoreText;
  ImageView loadMoreIcon;

  /**
   * The fragment and listener are only stored here for later use. The fragment handles toggle
   * refreshes and is also passed to the vertical line adapter, and the listener is passed on to
   * each line holder.
   */
  public TransitNearbyStationHolder(ViewGroup itemView, int resId, BusTripFragment fragment, LineDetailListener listener) {
    super(itemView, resId);
    this.fragment = fragment;
    this.lineListener = listener;
  }

  @Override
  public final void initView() {
    loadMoreLayout = (RelativeLayout) findView(R.id.loadMore);
    // The footer's spinner and text are looked up inside the load-more layout rather than through
    // findView.
    loadMoreIcon = (ImageView) loadMoreLayout.findViewById(R.id.foot_circle);
    loadMoreText = (TextView) loadMoreLayout.findViewById(R.id.foot_circle_tx);
    nearbyLayout = (LinearLayout) findView(R.id.layout_nearby_station);
    titleText = (TextView) findView(R.id.tv_collected_title);
    stationNameText = (TextView) findView(R.id.tv_nearby_station_name);
    distanceText = (TextView) findView(R.id.tv_station_distance);
    switchStyleIcon = (ImageView) findView(R.id.iv_switch_station_style);
    switchStyleLayout = (RelativeLayout) findView(R.id.layout_switch_station_style);
    recyclerView = (RecyclerView) findView(R.id.rv_line);
    divider = findView(R.id.divider);
    seeMoreText = (TextView) findView(R.id.tv_see_more_or_closed);
  }

  @Override
  public final void bindData(Object model) {
    BusStationItem station = (BusStationItem) model;

    if (station == null) {
      return;
    }

    // The saved location is read and parsed again on each bind, so the title and distance follow
    // the latest location. A null result counts as no city match.
    LocationInfoEntity locationInfoEntity = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));

    // Type 1 is a title, type 2 is the footer, and any other value is a station card.
    if (1 == station.type) { //Title
      nearbyLayout.setVisibility(View.GONE);
      loadMoreLayout.setVisibility(View.GONE);
      titleText.setVisibility(View.VISIBLE);
      // The station counts as local only when the location city contains the station's cityName as
      // a substring, e.g. "Shenzhen City" contains "Shenzhen". Otherwise the recommended-station
      // title is used.
      if (locationInfoEntity == null || TextUtils.isEmpty(locationInfoEntity.getCity()) || TextUtils.isEmpty(station.cityName)
          || locationInfoEntity.getCity().indexOf(station.cityName) < 0) {
        titleText.setText(AppUtil.getAppContext().getResources().getString(R.string.bus_trip_recommand_station_title));
      } else {
        titleText.setText(AppUtil.getAppContext().getResources().getString(R.string.bus_trip_nearby_station_title));
      }
    } else if (2 == station.type) { //load more footer
      nearbyLayout.setVisibility(View.GONE);
      titleText.setVisibility(View.GONE);
      // A null favorite shows the end state: the spinner is stopped and hidden and the
      // no-more-data text appears. A non-null favorite shows the spinning loading state instead.
      if (station.favorite == null) {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreLayout.setEnabled(false);
        if (loadMoreLayout != null) {
          loadMoreIcon.clearAnimation();
          loadMoreIcon.setVisibility(View.GONE);
          loadMoreText.setText(R.string.no_more_data);
        }
      } else {
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreLayout.setEnabled(false);
        if (loadMoreLayout != null) {
          loadMoreLayout.setVisibility(View.VISIBLE);
          loadMoreIcon.setVisibility(View.VISIBLE);
          loadMoreText.setText(R.string.loading_content);
          // The rotation is loaded again on each bind and given a linear interpolator so it spins
          // evenly. It starts 100 ms later on the main thread.
          Animation anim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.img_animation);
          if (!anim.hasStarted()) {
            anim.setInterpolator(new LinearInterpolator());
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
              @Override
              public void run() {
                loadMoreIcon.startAnimation(anim);
              }
            }, 100L);
          }
        }
      }

    } else { //nearby or recommend station
      nearbyLayout.setVisibility(View.VISIBLE);
      titleText.setVisibility(View.GONE);
      loadMoreLayout.setVisibility(View.GONE);
      // The collapse glyph shows while the card is expanded (visible is true), and the expand
      // glyph shows while it is collapsed.
      switchStyleIcon.setImageResource((station.visible) ? R.drawable.icon_closed : R.drawable.icon_expand);
      stationNameText.setText((TextUtils.isEmpty(station.name)) ? "" : station.name);

      // Distance uses the same city match as the title. For a station in another city the text is
      // cleared, which also removes a distance left over from an earlier bind.
      if (locationInfoEntity == null || TextUtils.isEmpty(locationInfoEntity.getCity()) || TextUtils.isEmpty(station.cityName)
          || locationInfoEntity.getCity().indexOf(station.cityName) < 0) {
        distanceText.setText("");
      } else {
        distanceText.setText(
            (TextUtils.isEmpty(station.distance)) ? "" : String.format(getString(R.string.bus_trip_distance), station.distance)
        );
      }

      // Listeners are set again on every bind so they capture the station bound now, not the one
      // shown before the view was recycled.
      stationNameText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // If the map app's package is installed, its place-detail page for this station's uid is
          // opened. Otherwise its store page is opened through Navigator. The click is logged in
          // both cases.
          if (PackageHelper.isPackageInstalled(itemView.getContext(), "com.baidu.BaiduMap")) {
            String uri = "baidumap://map/place/detail?uid=" + station.uid + "&show_type=detail_page&src=andr.jalrovik.wallet";
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            itemView.getContext().startActivity(intent);
          } else {
            Navigator.openUri(itemView.getContext(), "market://details?id=com.baidu.BaiduMap");
          }
          BusStatistics.getInstance().onEvent("905000", "7201", "BusRoutePage", "BusStationButton");
        }
      });

      switchStyleLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LogUtil.i("model_test", "click switch style btn,position:" + getAdapterPosition());
          // Flipping visible makes the next bind swap between the vertical and horizontal line
          // lists. getAdapterPosition() is read at click time, so it matches the row's current
          // place in the list.
          station.visible = !station.visible;
          if (fragment != null) {
            fragment.notifyItemChanged(getAdapterPosition(), false);
          }
        }
      });

      // The same list object is handed to the vertical adapter.
      lines = station.lines;
      // An expanded card's adapter receives station.selected as its show-all flag, so it shows at
      // most two lines until see-more is selected.
      if (station.visible) {
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        lineAdapter = new TransitNearbyStationLineVerticalAdapter(itemView.getContext(), lines, station.selected, fragment, lineListener);
      } else {
        // A collapsed card gets a horizontal strip of line names whose edges fade over 30 dp,
        // converted to pixels.
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        lineAdapter = new TransitNearbyStationLineHorizontalAdapter(itemView.getContext(), station.lines);
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ToolUtil.dp2px(itemView.getContext(), 30.0F));
      }

      // Divider and see-more appear only when an expanded card has more than two lines, the count
      // above which the vertical adapter caps its rows. For example, three lines on an expanded
      // card show them, while two lines or a collapsed card hide them.
      if (station.visible && lines != null && lines.size() > 2) {
        divider.setVisibility(View.VISIBLE);
        seeMoreText.setVisibility(View.VISIBLE);
      } else {
        divider.setVisibility(View.GONE);
        seeMoreText.setVisibility(View.GONE);
      }

      // The label says closed-more while all lines are shown and see-more while the list is
      // capped.
      if (station.selected) {
        seeMoreText.setText(getString(R.string.bus_trip_nearby_station_closed_more));
      } else {
        seeMoreText.setText(getString(R.string.bus_trip_nearby_station_see_more));
      }

      recyclerView.setVisibility(View.VISIBLE);
      // Nested scrolling is turned off so the inner list does not take part in nested scrolling
      // with the outer list.
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(lineAdapter);

      seeMoreText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LogUtil.i("model_test", "click see more btn,position:" + getAdapterPosition());
          //改变状态
          boolean oldSelected = station.selected;
          // The value from before the flip goes to the fragment with the rebind. The flipped value
          // becomes the show-all flag of the next vertical adapter, which grows or shrinks the
          // visible lines.
          station.selected = !station.selected;
          if (fragment != null) {
            fragment.notifyItemChanged(getAdapterPosition(), oldSelected); //收起或展开站点
          }
        }
      });
    }

  }

}
