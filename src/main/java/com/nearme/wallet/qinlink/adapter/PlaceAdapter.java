/*
 * Feeds a list widget with place entries, each row showing a name and a second line of text.
 * Callers fill the public places list through addPlaces and set the public keyword, then the
 * widget pulls rows through getCount and getView. getView reuses recycled rows through a
 * ViewHolder stored as the view tag, and colors the first occurrence of keyword inside each name.
 */
package com.nearme.wallet.qinlink.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.qinlink.model.PlaceModel;

import java.util.List;

/**
 * 省市区地址搜索列表适配器
 */
public final class PlaceAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    // 地址信息
    public List<PlaceModel> places;
    
    public String keyword;

    public PlaceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The first non-null list is kept by reference, not copied, so later batches are appended into
     * the caller's own list object; a null batch is ignored.
     */
    public final void addPlaces(List<PlaceModel> data) {
        if(data != null) {
            if(places == null) {
                places = data;
            } else {
                places.addAll(data);
            }
        }       
    }

    @Override
    public final int getCount() {
        // Returns 0 while places is still null, so the list can be shown before any data arrives.
        return Utilities.isNullOrEmpty(places) ? 0 : places.size();
    }

    @Override
    public final Object getItem(int position) {
        // Not null-guarded; the list widget only asks for positions below getCount.
        return places.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A fresh row is inflated only when there is no recycled view; recycled rows already carry
        // their ViewHolder as the tag.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_community_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        PlaceModel model = places.get(position);
        if(!TextUtils.isEmpty(model.getName())) {
            holder.titleView.setText(model.getName());
        } else {
            holder.titleView.setText("");
        }
        if(!TextUtils.isEmpty(model.getContent())) {
            holder.contentView.setText(model.getContent());
        } else {
            holder.contentView.setText("");
        }
        
        //通过关键词高亮显示标题，标题中不包含关键词时不做处理
        TextView titleView = holder.titleView;
        String key = keyword;
        String address = model.getName();
        if(titleView != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(address)) {
            try {
                SpannableString spannedString = new SpannableString(address);
                // Only the first occurrence is colored. Example: name "Green Park East" and
                // keyword "Park" give start 6 and end 10, so characters 6 to 9 are colored. When
                // the keyword is absent, indexOf gives -1, the check fails and the plain title set
                // above stays.
                int keyStartIndex = address.indexOf(key);
                int keyEndIndex = keyStartIndex + key.length();
                if(keyStartIndex >=0 && keyStartIndex < keyEndIndex) {
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
                    spannedString.setSpan(span, keyStartIndex, keyEndIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannedString);
                }

            } catch(Exception e) {
                // 通过关键词高亮显示中有异常发生则不做任何处理
            }
        }
        return convertView;
    }

    final class ViewHolder {
        public TextView titleView;

        public TextView contentView;

        /**
         * The parameter is the row's root view; the field with the same name is reached through
         * this.
         */
        public ViewHolder(View contentView) {
            titleView = contentView.findViewById(R.id.title);
            this.contentView = contentView.findViewById(R.id.content);
        }
    }
}
