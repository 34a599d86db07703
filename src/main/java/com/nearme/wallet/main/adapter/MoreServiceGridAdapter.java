/*
 * Shows business entries as a RecyclerView grid of icon, name and optional red dot, and handles
 * taps on them. setEntries replaces the list and rebinds every cell. onBindViewHolder fills each
 * cell, registers a red-dot listener for its bizId, reports an exposure statistic and sets a click
 * handler. A tap on an entry flagged for maintenance only shows a dialog; otherwise it navigates
 * to the entry's URL, posts a red-dot message and records a click. The statistic position used for
 * both exposure and clicks depends on the altStatsMode field.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceGridAdapter extends RecyclerView.Adapter {

    Context context;

    private List<BusinessEntryRspVo> entries;

    private LayoutInflater inflater;

    public MoreServiceGridAdapter(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = new ArrayList<>();
    }

    /**
     * The list is always cleared first, so a null or empty list empties the grid;
     * notifyDataSetChanged then rebinds all cells.
     */
    public final void setEntries(List<BusinessEntryRspVo> entries) {
        this.entries.clear();
        if (!Utilities.isNullOrEmpty(entries)) {
            this.entries.addAll(entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled back into the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_life_service_grid, parent, false));
    }

    /**
     * Package-level switch read by getStatPosition; when it is true, statistics use "6000" instead
     * of "1006".
     */
    boolean altStatsMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BusinessEntryRspVo vo = entries.get(position);

        String iconUrl = vo.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            viewHolder.image.setImageUrl(iconUrl);
        }

        viewHolder.title.setText(vo.getShowName() == null ? "" : vo.getShowName());

        // redDot is null when the inflated layout has no service_red_dot view. Both checks must
        // pass before a listener is registered, under a page id taken from the simple class name
        // of the view's context.
        if (!TextUtils.isEmpty(vo.getBizId()) && viewHolder.redDot != null) {
            String pageSign = viewHolder.redDot.getContext().getClass().getSimpleName();
            RedDotManager.getInstance().register(StatisticLoader.getPageId(pageSign), vo.getBizId(), new RedDotListener() {
                @Override
                public void update(RedDotNode rdn) {
                    RedDotViewBinder.bind(viewHolder.redDot, rdn);
                }
            });
        }

        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // getMaintainNeed is checked for null before the comparison with 1, which avoids
                // unboxing a null. A maintained entry shows its title and tip, with empty text for
                // missing ones, then returns before navigation and the click statistic.
                if (vo.getMaintainNeed() != null && vo.getMaintainNeed() == 1) {
                    String title = TextUtils.isEmpty(vo.getMaintainTitle()) ? "" : vo.getMaintainTitle();
                    String msg = TextUtils.isEmpty(vo.getMaintainTip()) ? "" : vo.getMaintainTip();

                    new NearAlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(msg)
                            .setNegativeButton(context.getString(R.string.maintain_know), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    return;
                }

                String openUrl = vo.getOpenUrl();
                // The red-dot message is posted only after navigating and only for a non-empty
                // bizId.
                if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
                    Navigator.navigate(context, openUrl);
                    if (!TextUtils.isEmpty(vo.getBizId())) {
                        RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getBizId()));
                    }
                }
                AppStatisticManager.getInstance().onStateViewClick(getStatPosition(), vo.getBizId() != null ? vo.getBizId() : "");
            }
        });
        // An exposure event goes through onAppViewExposureLater on every bind, with a null bizId
        // sent as empty text.
        AppStatisticManager.getInstance().onAppViewExposureLater(getStatPosition(), vo.getBizId() != null ? vo.getBizId() : "");
    }

    final String getStatPosition() {
        String res = "1006";
        if (altStatsMode) {
            res = "6000";
        }
        return res;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleNetworkImageView image;

        TextView title;

        RedDotView redDot;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.service_img);
            title = view.findViewById(R.id.service_name);
            redDot = view.findViewById(R.id.service_red_dot);
        }
    }
}
