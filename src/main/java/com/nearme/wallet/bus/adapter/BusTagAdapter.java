/*
 * Shows a list of tag labels, each with optional text and border colours taken from the tag data.
 * setTags copies the given list into an internal list and redraws every row. Binding sets the
 * text, and when colour strings are present it applies them to the text and to the stroke of the
 * label's gradient background.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.bus.model.BusTag;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BusTagAdapter extends RecyclerView.Adapter {

    /**
     * Owned copy that only setTags changes, so later edits to the caller's list do not reach the
     * adapter.
     */
    private List<BusTag.CardTagBean> tags = new ArrayList<>();
    private Context context;

    public BusTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return Utilities.isNullOrEmpty(tags) ? 0 : tags.size();
    }

    /**
     * Null or empty input clears all tags.
     */
    public final void setTags(List<BusTag.CardTagBean> entityList) {
        tags.clear();
        if (!Utilities.isNullOrEmpty(entityList)) {
            tags.addAll(entityList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_tag, parent, false);
        viewHolder = new TagViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder is a TagViewHolder.
        BusTagViewHolder viewHolder = (BusTagViewHolder) holder;

        if (!Utilities.isNullOrEmpty(tags)) {
            if (tags.get(position) != null) {
                String name = tags.get(position).getText();
                String textColor = tags.get(position).getText_color();
                String frameColor = tags.get(position).getBorder_color();
                // A tag with empty text skips both the text and all colour styling.
                if (!TextUtils.isEmpty(name)) {
                    ((TagViewHolder) viewHolder).nameView.setText(name);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so colour values must be in a form it accepts, such as #RRGGBB.
                    if (!TextUtils.isEmpty(textColor)) {
                        ((TagViewHolder) viewHolder).nameView
                                .setTextColor(Color.parseColor(textColor));
                    }

                    Drawable drawable = ((TagViewHolder) viewHolder).nameView.getBackground();
                    // mutate() gives this view its own drawable state, so changing the stroke does
                    // not change other views that share the same background. The stroke is 0.67dp
                    // converted to pixels, and it only applies when the background is a
                    // GradientDrawable.
                    if (drawable instanceof GradientDrawable) {
                        if(!TextUtils.isEmpty(frameColor)) {
                            ((GradientDrawable) drawable.mutate()).setStroke(ScreenUtils.
                                    dpToPx(context, 0.67f), Color.parseColor(frameColor));
                        }
                    }

                }
            }
        }
    }

    static class BusTagViewHolder extends RecyclerView.ViewHolder {

        BusTagViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class TagViewHolder extends BusTagViewHolder {

        private TextView nameView;

        TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

    }

}
