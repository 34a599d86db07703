/*
 * Turns a list of CreditSignMainActivity.DayCell entries into calendar grid cells, reusing each
 * inflated view through a DayViewHolder kept in the view's tag. Positions are treated in groups of
 * seven. The first seven cells get one text size and the rest another. Within each group, offsets
 * 0 and 6 get their own colour. A cell with status 1 gets the signed background, and an unsigned
 * cell whose dayText equals today gets the today background.
 */
package com.privevik;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;

import java.util.List;

/**
 * Grid适配器
 */
public class CalendarGridAdapter extends BaseAdapter {

    public Context context;
    public List<CreditSignMainActivity.DayCell> items; // 数据集合
    public int today;

    public CalendarGridAdapter(Context context, List<CreditSignMainActivity.DayCell> items, int todayText) {
        this.context = context;
        this.items = items;
        this.today = todayText;
    }

    /**
     * A null list and an empty list both report 0 cells.
     */
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    /**
     * Returns null only for a null list; an out-of-range position still goes to List.get.
     */
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Every cell reports the same id, 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    // 为每一个item提供一个view。
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        // A new view is inflated and its TextView looked up once; recycled views get the holder
        // back from their tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new DayViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.credits_widget_calendar_grid_item, parent, false);
            holder.dateText = (TextView) convertView.findViewById(R.id.integral_grid_calendar_date);

            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        CreditSignMainActivity.DayCell day = items.get(position);
        // Positions 0 to 6 use the credits_TF05 size; position 7 and later use credits_TF10.
        if (position < 7) {
            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.credits_TF05));
        } else {
            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.credits_TF10));
        }

        if (day != null) {
            // The column offset picks the colour: position 13 gives 13 % 7 = 6, so it gets
            // credits_C17, while position 10 gives 3 and gets credits_C20.
            int index = position % 7;
            if (index == 0 || index == 6) {
                holder.dateText.setTextColor(context.getResources().getColor(R.color.credits_C17));
            } else {
                holder.dateText.setTextColor(context.getResources().getColor(R.color.credits_C20));
            }

            // The signed state wins over the today check. An unsigned cell matches today only by
            // string, so today 5 matches dayText "5".
            if (day.status == 1) {//已签到
                holder.dateText.setBackgroundResource(R.drawable.credits_bg_item_signed);
            } else if (day.dayText.equals(String.valueOf(today))) {//未签到，今天
                holder.dateText.setBackgroundResource(R.drawable.credits_bg_item_today);
            }

            holder.dateText.setText(day.dayText);
        }

        return convertView;
    }

    public static class DayViewHolder {
        public TextView dateText;
    }
}
