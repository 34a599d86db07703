/*
 * Message center screen that lists message channels in two groups and lets the user delete a
 * channel's messages. Each onResume, network recovery, retry event or notification click calls
 * queryChannels. Its queryCallback copies the top and down channel lists into the shared
 * MessageChannelAdapter, flags unread messages, refreshes red dots and logs one exposure per
 * channel. A TokenHolder event opens a bottom delete dialog; confirming sends a delete request
 * whose DeleteMessageCallback posts a red-dot message for that channel and queries again. The
 * EventBus registration made in onCreate is undone in onDestroy, together with the page's red-dot
 * registration.
 */
package com.nearme.wallet.bank.message;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.NotificationClickEvent;
import com.nearme.wallet.bank.event.TokenHolder;
import com.nearme.wallet.bank.message.request.DeleteChannelMessageRequest;
import com.nearme.wallet.bank.message.request.MessageChannelRequest;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.domain.rsp.NewMsgChannelQueryRspVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelVo;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivityEx {
    private RecyclerView recyclerView;
    private InnerColorLinearLayoutManager layoutManager;
    /**
     * Created in onCreate; queryCallback writes its topChannels, downChannels and hasNewMessage
     * fields directly and then notifies it.
     */
    private MessageChannelAdapter adapter;
    /**
     * Shown in place of recyclerView when a query fails or returns null data.
     */
    private NetStatusErrorView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar style follows the system dark mode setting at creation time.
        if (DarkModeUtil.isSystemDarkModeOn(this)) {
            StatusBarUtil.setDarkModeStatusBar(getWindow());
        } else {
            StatusBarUtil.setLightModeStatusBar(getWindow());
        }
        setContentView(R.layout.layout_message_center, true);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // Registered before any query so that network, retry, notification and delete events reach
        // the @Subscribe methods below.
        registerEventBus();
        NearToolbar toolbar = findViewById(R.id.action_bar);
        recyclerView = Views.findViewById(this, R.id.recycler_view);
        errorView = Views.findViewById(this, R.id.error_view);
        setToolbarDiver(recyclerView, true);
        if (com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo()) {
            if (findViewById(R.id.divider_line) != null) {
                findViewById(R.id.divider_line).setVisibility(View.GONE);
            }
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        layoutManager = new InnerColorLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageChannelAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list stays hidden until queryCallback receives non-null data.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume, not only in onCreate, means each return to this screen reloads
        // the channels and their unread state.
        queryChannels();
    }

    private void queryChannels() {
        MessageChannelRequest messageChannelRequest = new MessageChannelRequest();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        // The result goes to queryCallback; overlapping queries from resume and events each
        // deliver their own result, and whichever is handled last decides what the adapter shows.
        RequestDispatcher.execute(messageChannelRequest, queryCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Only a change to a connected state triggers a reload; a null event or a switch to no
        // network is ignored.
        if (event != null && !event.isNoneNet()) {
            queryChannels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        queryChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationClick(NotificationClickEvent clickEvent) {
        // Jumps to the first row before reloading so the refreshed list is seen from its top.
        recyclerView.scrollToPosition(0);
        queryChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteChannelMessage(TokenHolder tokenHoder) {
        // A null holder shows no dialog; otherwise the holder's token is used as the channel id to
        // delete.
        if (tokenHoder != null) {
            new AlertDialog.Builder(this)
                    .setWindowGravity(Gravity.BOTTOM)
                    .setDeleteDialogOption(2)
                    .setNeutralButton(R.string.delete_message, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The channel id is read when the user confirms, not when the event
                            // arrives.
                            String channelId = tokenHoder.token;
                            DeleteChannelMessageRequest deleteChannelMessageRequest = new DeleteChannelMessageRequest(channelId);
                            // Each deletion gets its own callback holding its channel id, so the
                            // red-dot message names the right channel even if several deletes are
                            // in flight.
                            DeleteMessageCallback callback = new DeleteMessageCallback(channelId);
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(deleteChannelMessageRequest, callback);
                        }
                    })
                    .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        // Releases the red-dot registration keyed by the page id derived from this class's simple
        // name.
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(this.getClass().getSimpleName()));
    }

    UiTransactionListener<NewMsgChannelQueryRspVo> queryCallback = new UiTransactionListener<NewMsgChannelQueryRspVo>() {

        @Override
        public final void onTransactionSuccessUI(int requestId, int status, Object rs, NewMsgChannelQueryRspVo data) {
            // Null data is handled like a failed load: the list is hidden and a load-failed tip is
            // shown.
            if (data != null) {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                boolean existUnRead = false;
                if (!ListUtils.isNullOrEmpty(data.getTopChannels())) {
                    for (NewMsgChannelVo channelVo : data.getTopChannels()) {
                        // existUnRead becomes true if any top channel reports TRUE, and a null
                        // flag counts as false; for example flags [true, null] give true. Down
                        // channels are not checked.
                        if (channelVo.getExistMsgInChannel() != null && channelVo.getExistMsgInChannel()) {
                            existUnRead = true;
                        }
                    }
                }
                // Null lists become empty ones, so the adapter and the exposure loops below never
                // see null.
                List<NewMsgChannelVo> topChannels = (data.getTopChannels() != null) ? data.getTopChannels() :
                        new ArrayList<>();
                List<NewMsgChannelVo> downChannels = (data.getDownChannels() != null) ? data.getDownChannels() :
                        new ArrayList<>();
                // The adapter's lists are cleared and refilled in place rather than appended to,
                // so a repeated query never duplicates rows.
                adapter.topChannels.clear();
                adapter.topChannels.addAll(topChannels);
                adapter.downChannels.clear();
                adapter.downChannels.addAll(downChannels);
                adapter.hasNewMessage = existUnRead;
                adapter.notifyDataSetChanged();
                RedDotManager.getInstance().update();
                // One exposure event is logged per non-null channel that has channel info, top
                // group first and then down group.
                for (NewMsgChannelVo channelVo : topChannels) {
                    if (channelVo != null && channelVo.getMsgChannelInfo() != null) {
                        AppStatisticManager.getInstance().onAppViewExposure("4571", channelVo.getMsgChannelInfo().getChannelNo());
                    }
                }
                for (NewMsgChannelVo channelVo : downChannels) {
                    if (channelVo != null && channelVo.getMsgChannelInfo() != null) {
                        AppStatisticManager.getInstance().onAppViewExposure("4571", channelVo.getMsgChannelInfo().getChannelNo());
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.showErrorTip(getString(R.string.load_failed));
            }
        }

        @Override
        public final void onTransactionFailedUI(int requestId, int status, Object rs, Object data) {
            // On failure the list is always hidden, and the error view separates no connectivity,
            // checked at this moment, from other failures.
            recyclerView.setVisibility(View.GONE);
            if (!NetworkHelper.isNetworkAvailable(MessageCenterActivity.this)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showErrorState(3, getString(R.string.network_status_tips_no_connect));
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.showErrorTip(getString(R.string.load_failed));
            }
        }
    };

    /**
     * Delete result handler bound to one channel id.
     */
    final class DeleteMessageCallback extends UiTransactionListener<Boolean> {
        String channelId;

        public DeleteMessageCallback(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public final void onTransactionSuccessUI(int requestId, int status, Object rs, Boolean data) {
            // Only a TRUE result counts as success: it clears the channel's red dot, reloads the
            // list and shows a toast; false or null does nothing visible.
            if (data != null && data) {
                RedDotManager.getInstance().postMessage(new RedDotMessage(channelId));
                queryChannels();
                ToastUtils.showToast(MessageCenterActivity.this.getResources().getString(R.string.delete_applet_sucess));
            }
        }

        @Override
        public final void onTransactionFailedUI(int requestId, int status, Object rs, Object data) {
            // The failure payload is cast to String and shown as a toast; with null data no toast
            // appears.
            if (data != null) {
                String failTip = (String) data;
                ToastUtils.showToast(failTip);
            }
        }
    }
}
