/*
 * Lists unlock-distance options. Each row shows a KeyStatus step as a string resource and marks
 * its icon selected when the status is done. Callers set both items and listener. A tap passes the
 * row position to the listener, and the adapter changes no selection state itself.
 */
package com.nearme.wallet.carkey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.carkey.state.KeyStatus;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 解锁距离选择适配器
 */
public final class CarUnlockTypeAdapter extends BaseAdapter {
    //Context类型的弱引用
    private WeakReference<BaseActivity> activityRef;
    private LayoutInflater inflater;
    public List<KeyStatus> items;
    /**
     * May be null, in which case taps do nothing.
     */
    public CommunityResultCallback<Integer> listener;

    public CarUnlockTypeAdapter(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // A null or empty items list gives zero rows.
        return Utilities.isNullOrEmpty(items) ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        UnlockTypeViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_unlock_type, null);
            holder = new UnlockTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UnlockTypeViewHolder) convertView.getTag();
        }
        KeyStatus status = items.get(position);
        // step holds a string resource id. Zero or less leaves the text untouched, so a recycled
        // row may keep an earlier label.
        if (status.step > 0) {
            holder.distanceText.setText(AppUtil.getAppContext().getString(status.step));
        }

        // The selected state is set in both branches, so a recycled row never keeps the previous
        // item's state.
        if (status.done) {
            holder.icon.setSelected(true);
        } else {
            holder.icon.setSelected(false);
        }

        // Each bind sets a new listener that captures this row's position and replaces the one
        // from the row's earlier item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports only the position, so the receiver must look the item up in items
                    // itself.
                    listener.onResult(position);
                }
            }
        });

        return convertView;
    }

    final class UnlockTypeViewHolder {
        CircleNetworkImageView icon;
        TextView distanceText;

        public UnlockTypeViewHolder(View view) {
            icon = (CircleNetworkImageView) view.findViewById(R.id.ivUnlockDistance);
            distanceText = (TextView) view.findViewById(R.id.tvUnlockDistance);
        }
    }

}
