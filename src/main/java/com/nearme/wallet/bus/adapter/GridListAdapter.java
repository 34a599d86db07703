/*
 * Shows hot city names in a grid, and tapping a name passes that city's name string to a listener
 * set with setOnHotClickListener. The list is kept by reference from the constructor, and a null
 * list gives zero items.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.model.TripCity;

import java.util.List;

/**
 * Grid Adapter.
 */
public class GridListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared with the caller rather than copied. Binding assumes it is non-null for every position
     * counted.
     */
    List<TripCity.HotCityEntity> hotCities;
    /**
     * Optional. Taps are ignored while it is null.
     */
    HotCityClickListener hotClickListener;

    public GridListAdapter(Context context,
            List<TripCity.HotCityEntity> hotCities) {
        this.context = context;
        this.hotCities = hotCities;
    }

    @Override
    public int getItemCount() {
        return hotCities == null ? 0 : hotCities.size();
    }

    public void setOnHotClickListener(HotCityClickListener listener) {
        hotClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.cp_grid_item_layout, parent, false);
        return new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        final int adapterPosition = position;
        // The bind position is captured here and reused in the click handler to look the city
        // up again when the tap happens.
        TripCity.HotCityEntity cityEntity = hotCities.get(adapterPosition);
        // Entries without a trip city bean get neither text nor a click listener.
        if (cityEntity != null && cityEntity.getTripCityBean()!=null){
            viewHolder.nameView.setText(cityEntity.getTripCityBean().getCityName());
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hotClickListener != null) {
                        hotClickListener.onHotCityClick(
                                hotCities.get(adapterPosition).getTripCityBean().getCityName());
                    }
                }
            });
        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public GridViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

    }

    /**
     * Callback that receives only the tapped city's name, not the entity.
     */
    public interface HotCityClickListener {

        void onHotCityClick(String cityName);
    }

}
