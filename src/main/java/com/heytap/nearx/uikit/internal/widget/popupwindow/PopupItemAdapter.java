/*
 * Shows a list of PopupItem as TextView rows, each padded 16 dp at the sides and 8 dp above and
 * below. Rows that cannot be picked are faded to 30% alpha and reported as not enabled, so the
 * list ignores taps on them. A null list counts as empty.
 */
package com.heytap.nearx.uikit.internal.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Shows popup items as text rows, greyed out when they cannot be picked. */
public class PopupItemAdapter extends BaseAdapter {
    private final Context context;
    private List<PopupItem> items;

    public PopupItemAdapter(Context context, List<PopupItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PopupItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView. Every property is set again below,
        // because a recycled view still carries the last row's state.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // the popup measures each row by its list layout params
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp rounded to pixels: at density 2.75 that gives 44 px at the sides and 22 px at top
        // and bottom.
        int pad = Math.round(context.getResources().getDisplayMetrics().density * 16);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        PopupItem item = getItem(position);
        view.setText(item.getTitle());
        view.setEnabled(item.isEnable());
        view.setAlpha(item.isEnable() ? 1f : 0.3f);
        return view;
    }
}
