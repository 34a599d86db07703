/*
 * Lists theme groups. Each row shows a group name above a nested grid of that group's themes, and
 * each bind gives the grid a new CardThemeAdapter. A tap inside any grid goes to
 * themeClickListener as the pair of the group's position and the theme's position inside that
 * group. Row views are recycled through a holder kept on the view's tag.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.nfc.domain.transit.rsp.CardThemeGroupVO;
import com.nearme.wallet.common.widget.ConstantGridView;

import java.util.List;

public final class CardThemeGroupAdapter extends BaseAdapter {

    /**
     * A generic two-value callback. This adapter uses it with two Integers: the group position and
     * the theme position.
     */
    public interface OnThemePairClickListener<T, R> {
        public void onPairClick(T t, R r);
    }
    
    private List<CardThemeGroupVO> groups;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Set directly by the caller. It is read when a tap happens, not when the row is bound, so
     * assigning it after the rows are shown still works. While it is null, grid taps are ignored.
     */
    public OnThemePairClickListener<Integer, Integer> themeClickListener;

    public CardThemeGroupAdapter(Context context, List<CardThemeGroupVO> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int index) {
        return groups.get(index);
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the root's layout params from the XML are
            // not applied.
            convertView = this.inflater.inflate(com.nearme.bus.R.layout.layout_card_theme_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        CardThemeGroupVO group = groups.get(position);
        if (group == null) {
            return null;
        }
        // When the group name is empty, the TextView is not touched and keeps whatever text it
        // already had.
        if (!TextUtils.isEmpty(group.getGroupName())) {
            holder.groupName.setText(group.getGroupName());
        }
        if (group.getCardThemes() != null) {
            holder.themeGrid.setAdapter(new CardThemeAdapter(context, group.getCardThemes()));
            // position is final so the anonymous listener can capture the group index, while p is
            // the tapped index within the grid. For example, tapping the third theme of the second
            // group reports (1, 2).
            holder.themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                    if (themeClickListener != null) {
                        themeClickListener.onPairClick(position, p);
                    }
                }
            });
        }
        return convertView;
    }


    final class GroupViewHolder {
        public TextView groupName;
        public ConstantGridView themeGrid;
        
        public GroupViewHolder(View convertView) {
            groupName = (TextView) convertView.findViewById(com.nearme.bus.R.id.tv_group_name);
            themeGrid = (ConstantGridView) convertView.findViewById(com.nearme.bus.R.id.lay_card_theme_list);
        }
    }
}
