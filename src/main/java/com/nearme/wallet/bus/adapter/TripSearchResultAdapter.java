/*
 * Shows station search results from the public results list, using the same row layout for each. A
 * metro station shows its formatted name with the line text in the metro label, and a bus station
 * shows its plain name with the line text in the bus-detail area. A tap hands the station bean to
 * resultClickListener. The adapter has no method of its own for changing results.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.model.SearchStationBean;

import java.util.ArrayList;
import java.util.List;

public class TripSearchResultAdapter extends RecyclerView.Adapter{
    public List<SearchStationBean> results = new ArrayList<>();
    /**
     * Must be set through setResultOnItemClick before any row is tapped, because the click handler
     * calls it without a null check.
     */
    OnResultClickListener resultClickListener;
    private Context context;

    public TripSearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setResultOnItemClick(OnResultClickListener listener){
        this.resultClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (results == null){
            return 0;
        }else{
            return results.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trip_search_result,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Uses the bind position, which is valid even while an adapter update is pending.
        int itemPosition = position;
        final SearchStationBean stationBean = results.get(itemPosition);
        // A null bean binds nothing, so a recycled row keeps its earlier text and click handler.
        if(stationBean == null){
            return;
        }
        String nameText ;
        if(stationBean.isMetro){
            holder.busLineLayout.setVisibility(View.GONE);
            holder.metroText.setVisibility(View.VISIBLE);
            // The metro name comes from a formatted string resource with stationName as its
            // argument, so the wording around the name lives in the resources.
            nameText = context.getResources().getString(R.string.metro_station_tip_,stationBean.stationName);
        }else{
            holder.busLineLayout.setVisibility(View.VISIBLE);
            holder.metroText.setVisibility(View.GONE);
            nameText = stationBean.stationName;
        }

        // The check is on the raw stationName, not on nameText. An empty name skips setText,
        // leaving the row's earlier text, even for metro rows whose formatted text would not be
        // empty.
        if(!TextUtils.isEmpty(stationBean.stationName)){
            holder.nameText.setText(nameText);
        }

        // The same lines text goes into both the metro label and the bus-detail text. Only the one
        // made visible above is seen.
        if(!TextUtils.isEmpty(stationBean.lines)){
            holder.metroText.setText(stationBean.lines);
        }

        if(!TextUtils.isEmpty(stationBean.lines)){
            holder.busDetailText.setText(stationBean.lines);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultClickListener.onResultClick(stationBean);
            }
        });
    }

    /**
     * Holds the row's views. rootLayout is looked up but not used when binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        RelativeLayout rootLayout;
        TextView metroText;
        LinearLayout busLineLayout;
        TextView busDetailText;
        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            rootLayout = itemView.findViewById(R.id.rl_root);
            metroText = itemView.findViewById(R.id.tv_line_metro);
            busLineLayout = itemView.findViewById(R.id.ll_line_bus);
            busDetailText = itemView.findViewById(R.id.tv_bus_detail);
        }
    }

    public interface OnResultClickListener{
        void onResultClick(SearchStationBean result);
    }
}
