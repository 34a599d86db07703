/*
 * Lists search suggestion strings and colors the first occurrence of the current keyword in each
 * one. updateData replaces the list contents and the keyword together, then refreshes every row. A
 * tap on a row hands its string to stringClickListener.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;

import java.util.ArrayList;
import java.util.List;

public class TripSearchStringAdapter extends RecyclerView.Adapter{
    public List<String> strings = new ArrayList<>();
    /**
     * Must be set through setTripOnItemClick before rows are tapped, because the click handler
     * calls it without a null check.
     */
    OnStringClickListener stringClickListener;
    private Context context;
    /**
     * An empty or null keyword means no highlighting.
     */
    private String keyword = "";

    public TripSearchStringAdapter(Context context) {
        this.context = context;
    }
    public void setTripOnItemClick(OnStringClickListener listener){
        this.stringClickListener = listener;
    }

    /**
     * data is copied before strings is cleared. Because of this, passing strings itself, or a view
     * of it, still works: clearing first would otherwise empty the source too. A null data list
     * throws from the ArrayList constructor. The contents are replaced in place, so the public
     * list reference stays the same.
     */
    public final void updateData(List<String> data, String searchKey) {
        if (strings != null) {
            List<String> newData = new ArrayList<>(data);
            strings.clear();
            strings.addAll(newData);
            this.keyword = searchKey;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (strings == null){
            return 0;
        }else{
            return strings.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trip_search,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final int itemPosition = position;
        final String text = strings.get(itemPosition);
        // An empty string binds no text, so a recycled row keeps its old text but still gets a new
        // click handler.
        if(!TextUtils.isEmpty(text)){
            if(keyword != null){
                if(keyword.length() > 0){
                    if(text.contains(keyword)) {
                        // Highlight the matched keyword
                        int start = text.indexOf(keyword);
                        SpannableString spannable = new SpannableString(text);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_007AFF));
                        // Only the first match is colored. For example, with the text "Central
                        // Station" and the keyword "Station", start is 8 and the span covers 8 to
                        // 15. INCLUSIVE_EXCLUSIVE means text inserted at the start would join the
                        // span, but text inserted at the end would not.
                        spannable.setSpan(colorSpan, start, start + keyword.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(spannable);
                    }else{
                        holder.textView.setText(text);
                    }
                }else{
                    holder.textView.setText(text);
                }
            }else {
                holder.textView.setText(text);
            }
        }
        // The click reports the bound string itself, not the highlighted spannable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stringClickListener.onStringClick(text);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        LinearLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            rootLayout = itemView.findViewById(R.id.ll_root);
        }
    }

    public interface OnStringClickListener{
        void onStringClick(String trip);
    }
}
