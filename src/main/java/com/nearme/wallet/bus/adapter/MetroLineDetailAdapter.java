/*
 * Shows one row per metro line at a station: the line name on a badge tinted from a uid-to-color
 * map, and the direction and service hours for both the line's uid and its reverse uid. Direction
 * details are read from the BusLineCache singleton. On a cache miss, the bind sends a request
 * whose callback calls notifyDataSetChanged, so the row binds again and reads the cache. The color
 * map comes from outside through setColorMap, which also refreshes the list.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.model.BusLineCache;
import com.nearme.wallet.bus.model.MetroLineRequest;
import com.nearme.wallet.bus.model.MetroLineDetail;
import com.nearme.wallet.bus.model.MetroStationDetail;
import com.nearme.wallet.bus.model.MetroStationLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MetroLineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; the station adapter clears and refills this same list object before
     * notifying.
     */
    public List<MetroLineDetail> lines = new ArrayList<>();
    private Context context;
    /**
     * Maps a line uid to a color string for Color.parseColor; setColorMap may replace it,
     * including with null.
     */
    private HashMap<String, String> colorMap = new HashMap<>();

    public MetroLineDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.item_metro_trip_line_detail, parent, false);
        return new LineViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binds that arrive while the list is null or empty.
        if (lines == null || lines.size() <= 0) {
            return;
        }

        MetroLineDetail data = lines.get(position);
        LineViewHolder viewHolder = (LineViewHolder) holder;
        if (data != null) {
            viewHolder.lineName.setText((data.lineName == null ? "" : data.lineName));
            Drawable bgDrawable = viewHolder.lineName.getBackground();
            // Tints only when the badge background is a GradientDrawable and a non-empty uid has a
            // color; when the forward uid has none, the reverse uid is tried.
            if (bgDrawable instanceof GradientDrawable && colorMap != null && colorMap.size() > 0 && !TextUtils.isEmpty(data.uid)) {
                String tempColor = colorMap.get(data.uid);
                if (TextUtils.isEmpty(tempColor)) {
                    tempColor = colorMap.get(data.uidReverse);
                }
                if (!TextUtils.isEmpty(tempColor)) {
                    ((GradientDrawable)bgDrawable.mutate()).setColor(Color.parseColor(tempColor));
                }
            }

            // All four texts are cleared first because a recycled holder may still show another
            // line; a direction that is not cached yet stays blank until the callback refresh.
            viewHolder.direction.setText("");
            viewHolder.time.setText("");
            viewHolder.reserveDirection.setText("");
            viewHolder.reserveTime.setText("");
            String uid = data.uid;
            String uid_reserve = data.uidReverse;
            // The reverse direction is handled inside this block, so a line with an empty forward
            // uid shows no direction text at all.
            if (!TextUtils.isEmpty(uid)) {
                MetroLineDetail dataTemp = BusLineCache.getInstance().getLineDetail(uid);
                if (dataTemp != null) {
                    // The direction is substituted into the direction_to_ string, and the spans
                    // cover indices 1 up to, but not including, direction.length() − 1 of that
                    // formatted text; for example, a 5-character direction styles indices 1 to 3
                    // in black medium weight.
                    SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.direction_to_, dataTemp.direction));
                    if (!TextUtils.isEmpty(dataTemp.direction) && dataTemp.direction.length() > 1) {
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)),
                                1, dataTemp.direction.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TypefaceSpan("sans-serif-medium"),
                                1, dataTemp.direction.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.direction.setText(spannableString);
                    // Service hours are shown as the start and end times joined by " - ".
                    viewHolder.time.setText(dataTemp.startTime + " - " + dataTemp.endTime);
                } else {
                    // On a cache miss the cache is asked to load this uid. The callback ignores
                    // the result and the error and only refreshes, so the next bind either finds
                    // the detail or sends another request.
                    MetroLineRequest request = new MetroLineRequest();
                    request.uid = uid;
                    request.lineName = data.lineName;
                    request.city = data.city;
                    request.callback = new MetroStationLoader.StationCallback() {
                        @Override
                        public void onResult(List<MetroStationDetail> stationDetails, String error) {
                            notifyDataSetChanged();
                        }
                    };
                    BusLineCache.getInstance().requestLine(request);
                }

                // The opposite direction follows the same read-or-request flow and fills the
                // reserve views.
                if (!TextUtils.isEmpty(uid_reserve)) {
                    MetroLineDetail detailReverse = BusLineCache.getInstance().getLineDetail(uid_reserve);
                    if (detailReverse !=  null) {
                        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.direction_to_, detailReverse.direction));
                        if (!TextUtils.isEmpty(detailReverse.direction) && detailReverse.direction.length() > 1) {
                            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_000000)),
                                    1, detailReverse.direction.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new TypefaceSpan("sans-serif-medium"),
                                    1, detailReverse.direction.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.reserveDirection.setText(spannableString);
                        viewHolder.reserveTime.setText(detailReverse.startTime + " - " + detailReverse.endTime);
                    } else {
                        MetroLineRequest request = new MetroLineRequest();
                        request.uid = uid_reserve;
                        request.lineName = data.lineName;
                        request.city = data.city;
                        request.callback = new MetroStationLoader.StationCallback() {
                            @Override
                            public void onResult(List<MetroStationDetail> stationDetails, String error) {
                                notifyDataSetChanged();
                            }
                        };
                        BusLineCache.getInstance().requestLine(request);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return Utilities.isNullOrEmpty(lines) ? 0 : lines.size();
    }

    /**
     * Stores the given map itself as the lookup and rebinds all rows so the badges pick up its
     * colors.
     */
    public final void setColorMap(HashMap<String, String> color) {
        colorMap = color;
        notifyDataSetChanged();
    }

    abstract class DataViewHolder<DATA> extends RecyclerView.ViewHolder {
        DataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the five text views of one line row, found once at creation because holders are
     * reused.
     */
    final class LineViewHolder extends DataViewHolder<MetroLineDetail> {
        TextView lineName;
        TextView direction;
        TextView time;
        TextView reserveDirection;
        TextView reserveTime;

        private LineViewHolder(View itemView) {
            super(itemView);

            lineName = (TextView) itemView.findViewById(R.id.tv_line_name);
            direction = (TextView) itemView.findViewById(R.id.tv_direction);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            reserveDirection = (TextView) itemView.findViewById(R.id.tv_direction_reserve);
            reserveTime = (TextView) itemView.findViewById(R.id.tv_time_reserve);
        }
    }
}
