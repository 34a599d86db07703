/*
 * Binds a list of CardMenuItem entries to grid cells. A cell is inflated only when no recycled
 * view is passed in, and its views are cached in a holder stored as the view tag. Each getView
 * call sets the divider, title, red dot, icon and text colour from the item at that position and
 * from the migrateEnabled flag, so a recycled cell is rebound rather than rebuilt.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bus.model.CardMenuItem;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

import java.util.List;

/**
 * Grid adapter for card menu entries; migrateEnabled is read on each getView, so call
 * notifyDataSetChanged after changing it.
 */
public final class CardMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public boolean migrateEnabled;
    private List<CardMenuItem> items;

    /**
     * Built once per inflated cell. getView dereferences all four views, so the grid item layout
     * must contain every one of these ids.
     */
    final class MenuItemHolder {
        public CircleNetworkImageView icon;
        public TextView name;
        public ImageView redDot;
        public View divider;

        public MenuItemHolder(View view) {
            this.icon = (CircleNetworkImageView) Views.findViewById(view, R.id.service_img);
            this.name = (TextView) Views.findViewById(view, R.id.service_name);
            this.redDot = (ImageView) Views.findViewById(view, R.id.red_dot);
            this.divider = Views.findViewById(view, R.id.view_line);
        }
    }

    /**
     * The list is stored by reference and indexed directly by getCount and getView, so later
     * changes to it show up only after notifyDataSetChanged.
     */
    public CardMenuAdapter(Context context, List<CardMenuItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_card_info_menu_grid_item, parent, false);
            holder = new MenuItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        // The last entry hides its divider and all others show it, so a
        // recycled row always gets the right state.
        if (pos == this.items.size() - 1) {
            // For example, with four items only position 3 reaches this branch.
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CardMenuItem item = this.items.get(pos);
        // A null entry skips all content binding, so only the divider state above is applied to
        // its cell.
        if (item != null) {
            // Zero means no icon resource, so nothing is loaded here. The migrateEnabled and type
            // check below loads the icon again and decides the image that stays.
            if (item.iconRes != 0) {
                holder.icon.loadResourceImage(item.iconRes);
            }
            if (item.titleRes != 0) {
                holder.name.setText(this.context.getResources().getString(item.titleRes));
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setText("");
                // Invisible, not gone, so the empty title still takes its space and untitled items keep
                // the same height as titled ones.
                holder.name.setVisibility(View.INVISIBLE);
            }
            // The checked flag alone drives the red dot, and both branches set it so a recycled
            // cell never keeps a stale dot.
            if (item.checked) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }

            // items of type 3 are greyed out unless shifting is enabled
            if (this.migrateEnabled || item.type != 3) {
                // Reached when migration is enabled or the type is not 3. This reloads iconRes
                // even when it is zero and applies the normal text colour resource. For example,
                // type 3 with migrateEnabled false goes to the else branch.
                holder.icon.loadResourceImage(item.iconRes);
                holder.name.setTextColor(this.context.getResources().getColor(R.color.color_80000000));
            } else {
                // The greyed state replaces the item's icon with the disabled shift drawable and
                // applies the other colour resource, whatever iconRes holds.
                holder.icon.loadResourceImage(R.drawable.icon_card_shift_dis);
                holder.name.setTextColor(this.context.getResources().getColor(R.color.color_26000000));
            }
        }
        return convertView;
    }
}
