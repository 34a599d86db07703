/*
 * Drives a city picker list in which every row comes from allCities. The entry at index 0 may act
 * as a current-location header and the entry at index 1 as a hot-city header, chosen by that
 * entry's pinyin initial. Binding the location row starts a location lookup when no city is known
 * yet, and its relocate button always starts another one. The result is cached in locatedCity and
 * painted into the row as either a success or a failure style. Taps on the located city and on hot
 * cities go to hotClickListener, and taps on ordinary rows go to cityClickListener.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.model.TripCity;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.platform.usercenter.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TripCityListAdapter extends RecyclerView.Adapter{
    /**
     * Custom view types, distinct from the 0 that the superclass returns for ordinary city rows.
     */
    private static final int TYPE_LOCATION = 10;
    private static final int TYPE_HOT = 11;
    /**
     * Cities shown in the nested grid of the hot row. The constructor replaces this with the
     * caller's list.
     */
    private List<TripCity.HotCityEntity> hotCities = new ArrayList<>();
    public List<TripCity.AllCityEntity> allCities = new ArrayList<>();
    BaseActivity activity;
    public LinearLayoutManager layoutManager;
    public OnCityClickListener cityClickListener;

    /**
     * Receives a city name from two sources: a tap in the hot-city grid, or a tap on the
     * located-city area of the location row.
     */
    OnCitySelectedListener hotClickListener;
    /**
     * Stays null until a lookup result arrives, and becomes "" after a null result. Both null and
     * "" count as unknown, which makes the location row look up the city again on its next bind.
     */
    String locatedCity;

    public TripCityListAdapter(BaseActivity activity, List<TripCity.AllCityEntity> allCities,List<TripCity.HotCityEntity> hotCities) {
        this.activity = activity;
        this.allCities = allCities;
        this.hotCities = hotCities;
    }

    public void setOnFinishHotClickListener(OnCitySelectedListener listener){
        this.hotClickListener = listener;
    }

    /**
     * Each call shows loading, creates a fresh LocationHelper and asks it for a location, possibly
     * a cached one. The first result hides loading and stops the helper. A result with a city
     * overwrites locatedCity, and a null result clears it to "". A result whose city is empty
     * leaves the earlier value, so the listener can be handed an old city. The listener always
     * receives locatedCity, not the raw result.
     */
    public void reLocate(OnCitySelectedListener listener){
        if(activity != null) {
            activity.showLoading();
        }
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfoEntity locationInfoEntity, boolean isFromCache) {
                if(activity != null) {
                    activity.hideLoading();
                }
                locationHelper.stopLocating();
                if(locationInfoEntity != null){
                    if(!TextUtils.isEmpty(locationInfoEntity.getCity())){
                        locatedCity = locationInfoEntity.getCity();
                    }
                }else{
                    locatedCity = "";
                }
                if(listener != null) {
                    listener.onCitySelected(locatedCity);
                }
            }
        };
        Context context = activity;
        // Without an activity, the application context is used so that the request can still be
        // made.
        if(activity == null){
            context = AppUtil.getAppContext();
        }
        locationHelper.requestLocationWithCache(context);
    }

    // The location and hot-city header rows are marked by their index letter.
    @Override
    public int getItemViewType(int position) {
        // Both checks need the right index and the right marker. A list whose first entry has the
        // location marker gets a location row at 0, while the same marker at index 1 yields an
        // ordinary city row. position must be within allCities.
        String pinYin = allCities.get(position).getTripCityBean().getPinyinFirst();
        if ((position == 0) && TextUtils.equals("定",pinYin)) {
            return TYPE_LOCATION;
        }

        if ((position == 1) &&  TextUtils.equals("热",pinYin)) {
            return TYPE_HOT;
        }

        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty. onBindViewHolder has the matching guard.
        if (allCities == null){
            return 0;
        }else{
            return allCities.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case TYPE_HOT:
                view = LayoutInflater.from(activity).inflate(R.layout.item_trip_city_hot,parent,false);
                return new HotViewHolder(view);

            case TYPE_LOCATION:
                view = LayoutInflater.from(activity).inflate(R.layout.item_trip_city_locate,parent,false);
                return new LocationViewHolder(view);

            default:
                view = LayoutInflater.from(activity).inflate(R.layout.item_trip_city_list,parent,false);
                return new CityViewHolder(view);

        }

    }

    /**
     * Common base for the three row holders. It adds nothing beyond the ViewHolder constructor.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder{

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The passed position is used, as it is always valid while the row is being bound.
        final int itemPosition = position;
        if (allCities == null) {
            return;
        }
        // A null entry binds nothing, so a recycled row keeps the content it showed before.
        final TripCity.AllCityEntity allCityEntity = allCities.get(itemPosition);
        if (allCityEntity == null) {
            return;
        }
        // A city row shows the bean's name. A tap passes the whole entry, not just the name, to
        // cityClickListener.
        if(holder instanceof CityViewHolder){
            CityViewHolder cityViewHolder = (CityViewHolder) holder;
            cityViewHolder.cityName.setText(allCityEntity.getTripCityBean().getCityName());
            cityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cityClickListener != null){
                        cityClickListener.onCityClick(allCityEntity);
                    }
                }
            });

        }

        if(holder instanceof LocationViewHolder){
            // A lookup starts only while no city is known. Once locatedCity holds a city,
            // rebinding this row does not request the location again.
            if (TextUtils.isEmpty(locatedCity)) {
                reLocate(new OnCitySelectedListener() {
                    @Override
                    public void onCitySelected(String cityName) {
                        // The failure branch shows the locate-failed string in a muted color with
                        // the plain location icon. The success branch shows the city in blue with
                        // the success icon and background.
                        LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                        if(TextUtils.isEmpty(cityName)){
                            locationViewHolder.locationLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_location_fail));
                            locationViewHolder. currentCity.setTextColor(activity.getResources().getColor(R.color.color_4D000000));
                            locationViewHolder. currentCity.setText(activity.getResources().getString(R.string.locate_fail));
                            locationViewHolder. locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_bus_location));
                        }else{
                            locationViewHolder.locationLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_trip_location));
                            locationViewHolder. currentCity.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
                            locationViewHolder. currentCity.setText(cityName);
                            locationViewHolder. locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_location_suc));
                        }
                    }
                });
            }
            final LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            locationViewHolder.relocateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relocate button ignores locatedCity and always starts a new lookup. It
                    // paints the row with the same two styles used on bind.
                    reLocate(new OnCitySelectedListener() {
                        @Override
                        public void onCitySelected(String cityName) {
                            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                            if(TextUtils.isEmpty(cityName)){
                                locationViewHolder.locationLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_location_fail));
                                locationViewHolder. currentCity.setTextColor(activity.getResources().getColor(R.color.color_4D000000));
                                locationViewHolder. currentCity.setText(activity.getResources().getString(R.string.locate_fail));
                                locationViewHolder. locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_bus_location));
                            }else{
                                locationViewHolder.locationLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_trip_location));
                                locationViewHolder. currentCity.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
                                locationViewHolder. currentCity.setText(cityName);
                                locationViewHolder. locationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_location_suc));
                            }
                        }
                    });
                }
            });
            ((LocationViewHolder) holder).locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The located-city area does nothing until a city is known. After that, a tap
                    // is reported through hotClickListener, just like picking a hot city.
                    if(TextUtils.isEmpty(locatedCity)){
                        return;
                    }
                    if(hotClickListener != null){
                        hotClickListener.onCitySelected(locatedCity);
                    }

                }
            });

        }


        if(holder instanceof HotViewHolder){
            // The hot row builds a new grid adapter over hotCities on each bind and loads the
            // button typeface from assets each time.
            GridListAdapter adapter = new GridListAdapter(activity,hotCities);
            ((HotViewHolder) holder).hotList.setAdapter(adapter);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/OPPOSANS_En_OS_Medium_1.0.ttf");
            ((HotViewHolder) holder).allCityButton.setTypeface(typeface);
            // Taps in the hot grid are forwarded with the city name only, through the same
            // listener used by the located-city tap.
            adapter.setOnHotClickListener(new GridListAdapter.HotCityClickListener() {
                @Override
                public void onHotCityClick(String city) {
                    if(hotClickListener != null){
                        hotClickListener.onCitySelected(city);
                    }
                }
            });
        }

    }

    public static class CityViewHolder extends BaseViewHolder{
        /**
         * Holds the name view of a plain city row.
         */
        private TextView cityName;
        private RelativeLayout rootLayout;

        CityViewHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.cp_list_item_name);
            rootLayout = itemView.findViewById(R.id.rl_city_root);
        }
    }
    public static class HotViewHolder extends BaseViewHolder{
        LinearLayout hotLayout;
        RecyclerView hotList;
        TextView allCityButton;

        /**
         * The grid has 3 columns with 22dp spacing converted to pixels. The decoration is added in
         * the holder's constructor, once per row view, so rebinding a recycled row does not stack
         * spacing.
         */
        HotViewHolder(View itemView) {
            super(itemView);
            hotList = itemView.findViewById(R.id.cp_hot_list);
            allCityButton = itemView.findViewById(R.id.tv_all_city);
            hotLayout = itemView.findViewById(R.id.ll_hot);
            hotList.setHasFixedSize(true);
            hotList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, GridLayoutManager.VERTICAL, false));
            int spacingInPixels = DensityUtil.dip2px(AppUtil.getAppContext(),22);
            hotList.addItemDecoration(new GridItemDecoration(spacingInPixels));
        }
    }
    public static class LocationViewHolder extends BaseViewHolder{
        TextView currentCity;
        ImageView locationIcon;
        LinearLayout locationLayout;
        TextView relocateButton;

        LocationViewHolder(View itemView) {
            super(itemView);
            currentCity = itemView.findViewById(R.id.tv_current_city);
            locationIcon = itemView.findViewById(R.id.iv_current_location);
            locationLayout = itemView.findViewById(R.id.ll_location);
            relocateButton = itemView.findViewById(R.id.tv_relocate);
        }
    }

    /**
     * Callback for ordinary city rows, receiving the full entry.
     */
    public interface OnCityClickListener{
        void onCityClick(TripCity.AllCityEntity city);
    }

    /**
     * Callback for choices made by name: hot cities and the located city.
     */
    public interface OnCitySelectedListener{
        void onCitySelected(String city);
    }
}
