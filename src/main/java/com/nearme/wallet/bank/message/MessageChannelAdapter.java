/*
 * Builds the message center list as three fixed rows: a notification-permission tip, a nested list
 * of top channels and a nested list of down channels. MessageCenterActivity fills topChannels,
 * downChannels and hasNewMessage and then calls notifyDataSetChanged. onBindViewHolder then hands
 * each list to the MessageChannelItemListAdapter held by that row's view holder. The down row
 * switches to an animated empty placeholder when it has no channels and no unread flag is set. The
 * tip row shows or collapses itself according to the notification settings, and lets the user open
 * those settings or turn the tip off.
 */
package com.nearme.wallet.bank.message;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.finance.NotificationHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.domain.rsp.NewMsgChannelVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心adapter
 */
public class MessageChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Package-private so the activity can write it directly; both lists start empty and are only
     * refilled, never replaced.
     */
    List<NewMsgChannelVo> topChannels = new ArrayList<>();
    List<NewMsgChannelVo> downChannels = new ArrayList<>();
    /**
     * Set from the unread flags of the top channels; when true it keeps the down list visible even
     * if that list is empty.
     */
    boolean hasNewMessage = false;

    public MessageChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map as follows: 4 is the notification tip, 0 top channels, 1 down channels, 2
        // loading, and anything else the empty view.
        if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.finance_center_person_ntofiy_tips_layout, parent,
                    false);
            return new NotifyTipsViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_channel_top_list, parent, false);
            return new TopChannelViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_channel_down_list, parent, false);
            return new DownChannelViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_loading_more, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.message_none, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifyTipsViewHolder) {
            NotifyTipsViewHolder tipsView = (NotifyTipsViewHolder) holder;
            // The tip shows only when notifications are off and the tip is still enabled; for
            // example, notifications disabled with tips enabled gives a visible tip, and any other
            // combination collapses it.
            if (NotificationHelper.isNotificationEnabled() || !NotificationHelper.isNotifyTipsEnabled()) {
                tipsView.setNotifyTipsVisible(false);
            } else {
                tipsView.setNotifyTipsVisible(true);
                // Listeners are attached on every bind that shows the tip, replacing the earlier
                // ones on the same views.
                tipsView.openNotifyView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        NotificationHelper.openNotificationSettings();
                        AppStatisticManager.getInstance().onStateViewClick("4571", "view2", "go open");
                    }
                });
                tipsView.closeView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Closing collapses the row at once and records the choice, so the check
                        // above keeps it collapsed on later binds.
                        tipsView.setNotifyTipsVisible(false);
                        NotificationHelper.setNotifyTipsEnabled(false);
                        AppStatisticManager.getInstance().onStateViewClick("4571", "view2", "remove");
                    }
                });
                // An exposure event is logged each time the tip row is bound while visible.
                AppStatisticManager.getInstance().onAppViewExposure("4571", "notice bar", "view1");
            }
        } else if (holder instanceof TopChannelViewHolder) {
            TopChannelViewHolder topChannelViewHolder = (TopChannelViewHolder) holder;
            List<NewMsgChannelVo> data = topChannels;
            // With no top channels only the divider is hidden, and the nested adapter keeps the
            // data it was last given.
            if (data != null && data.size() > 0) {
                topChannelViewHolder.topLine.setVisibility(View.VISIBLE);
                topChannelViewHolder.adapter.setData(data);
            } else {
                topChannelViewHolder.topLine.setVisibility(View.GONE);
            }

        } else if (holder instanceof DownChannelViewHolder) {
            DownChannelViewHolder downChannelViewHolder = (DownChannelViewHolder) holder;
            List<NewMsgChannelVo> data = downChannels;
            // && binds tighter than ||, so the list shows when it has items or when hasNewMessage
            // is set; for example, an empty down list with an unread top channel still shows the
            // list and passes the empty list to the nested adapter.
            if (data != null && data.size() > 0 || hasNewMessage) {
                downChannelViewHolder.recyclerView.setVisibility(View.VISIBLE);
                downChannelViewHolder.emptyLayout.setVisibility(View.GONE);
                downChannelViewHolder.adapter.setData(data);
            } else {
                downChannelViewHolder.recyclerView.setVisibility(View.GONE);
                downChannelViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                // Same animated-vector handling as the empty detail screen: the animation is used
                // from API 21 up and started only if the drawable is Animatable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    downChannelViewHolder.noResultImage.setImageResource(R.drawable.vector_no_content);
                    Drawable drawable = downChannelViewHolder.noResultImage.getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                } else {
                    downChannelViewHolder.noResultImage.setImageResource(R.drawable.transrecord_no_result);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three, so only positions 0 to 2 are ever bound.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 4, position 1 gives 0 and position 2 gives 1; any other position would
        // give 3.
        if (position == 0) {
            return 4;
        } else if (position == 1) {
            return 0;
        }
        else if (position == 2) {
            return 1;
        }
        else
            return 3;
    }

    /**
     * Holds the nested top-channel list; its adapter is created once per holder with TOP_FLAG and
     * reused across binds.
     */
    final class TopChannelViewHolder extends BaseViewHolder<List<NewMsgChannelVo>> {
        private RecyclerView recyclerView;
        MessageChannelItemListAdapter adapter;
        View topLine;

        private TopChannelViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            topLine = itemView.findViewById(R.id.top_line);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MessageChannelItemListAdapter(context, MessageChannelItemListAdapter.TOP_FLAG);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Nested down-channel list with DOWN_FLAG, plus the empty placeholder layout and its image
     * that onBindViewHolder toggles against the list.
     */
    final class DownChannelViewHolder extends BaseViewHolder<List<NewMsgChannelVo>> {
        RecyclerView recyclerView;
        RelativeLayout emptyLayout;
        ImageView noResultImage;
        MessageChannelItemListAdapter adapter;

        private DownChannelViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            adapter = new MessageChannelItemListAdapter(context, MessageChannelItemListAdapter.DOWN_FLAG);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            emptyLayout = itemView.findViewById(R.id.empty);
            noResultImage = itemView.findViewById(R.id.no_result);
        }
    }

    final class LoadingViewHolder extends BaseViewHolder<Object> {
        private LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class EmptyViewHolder extends BaseViewHolder<Object> {
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class NotifyTipsViewHolder extends BaseViewHolder<Object> {

        private FrameLayout notifyAllLayout;

        private RelativeLayout tipsLayout;

        LinearLayout closeView;

        TextView openNotifyView;

        private NotifyTipsViewHolder(View view) {
            super(view);
            notifyAllLayout = Views.findViewById(view, R.id.fl_notify_all);
            tipsLayout = Views.findViewById(view, R.id.msg_tips_layout);
            closeView = Views.findViewById(view, R.id.ll_notify_close);
            openNotifyView = Views.findViewById(view, R.id.tv_open_notify);
        }

        /**
         * Hiding zeroes the tip's height and margins and also hides the outer frame; showing
         * restores a 36dp height with a 25dp top margin and a 24dp bottom margin, converted to
         * pixels for this context.
         */
        final void setNotifyTipsVisible(boolean visible) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
            if (visible) {
                layoutParams.height = ScreenUtils.dpToPx(context, 36f);
                layoutParams.topMargin = ScreenUtils.dpToPx(context, 25f);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(context, 24f);
                tipsLayout.setLayoutParams(layoutParams);
                notifyAllLayout.setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                tipsLayout.setLayoutParams(layoutParams);
                notifyAllLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The constructor is private, yet the nested holders can still call it because they are
     * members of the same top-level class.
     */
    abstract static class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
