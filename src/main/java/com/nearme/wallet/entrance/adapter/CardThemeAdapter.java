/*
 * Binds a list of card theme groups to rows that each show a group title and a grid of that
 * group's themes. Each time a row is bound, getView builds a new CardThemeGridAdapter for its
 * grid. It hands that adapter the row position, the current themeId and themeSelection, the group
 * type and the two page values. Selection state and the selection listener therefore reach each
 * grid only through this class's public fields, which are read again on every bind.
 */
package com.nearme.wallet.entrance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.nfc.domain.door.rsp.CardThemeGroup;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.AddressSelectListener;

import java.util.List;

/**
 * 主题样式里面的分组适配器
 **/
public final class CardThemeAdapter extends BaseAdapter {
    private List<CardThemeGroup> groups;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read in every getView and passed down to each grid adapter, so a new value shows only after
     * the rows are bound again, for example after notifyDataSetChanged.
     */
    public String themeId;
    public AddressSelectListener<Integer, Integer> themeSelection;
    private String pageFrom;
    private String pageTo;

    public CardThemeAdapter(Activity activity, List<CardThemeGroup> groups, String pageFrom, String pageTo) {
        this.activity = activity;
        this.groups = groups;
        this.pageFrom = pageFrom;
        this.pageTo = pageTo;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The groups list must be non-null once the adapter is attached, since the count is taken
        // straight from it.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeGroupViewHolder viewHolder;
        if (convertView == null) {
            // The holder is kept as the view's tag so a recycled view skips the findViewById
            // lookups.
            convertView = inflater.inflate(R.layout.layout_card_theme, null);
            viewHolder = new ThemeGroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ThemeGroupViewHolder) convertView.getTag();
        }
        CardThemeGroup group = groups.get(position);
        if (group == null) {
            return null;
        }
        // An empty group name leaves the title text as this view last had it.
        if (!TextUtils.isEmpty(group.getGroupName())) {
            viewHolder.groupTitle.setText(group.getGroupName());
        }
        // When a group has no theme list, the grid keeps whatever adapter it was given the last
        // time this view was bound.
        if (group.getCardThemes() != null) {
            viewHolder.themeGrid.setAdapter(new CardThemeGridAdapter(activity,
                    group.getCardThemes(), themeId, position, themeSelection, group.getGroupType(), pageFrom, pageTo));
        }
        return convertView;
    }

    /**
     * 每个分组中包含的视图Holder定义
     */
    final class ThemeGroupViewHolder {
        /**
         * 分组标题
         **/
        public TextView groupTitle;

        /**
         * 分组中的展示
         */
        public ConstantGridView themeGrid;

        public ThemeGroupViewHolder(View itemLayout) {
            groupTitle = (TextView) itemLayout.findViewById(R.id.themeGroup);
            themeGrid = (ConstantGridView) itemLayout.findViewById(R.id.themeGroupGv);
        }
    }
}
