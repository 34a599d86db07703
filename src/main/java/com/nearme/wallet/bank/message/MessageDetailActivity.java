/*
 * Shows the message list of one channel and reports page and item exposure statistics. onCreate
 * reads the channel from the intent, wires a RecyclerView with MessageAdapter and
 * MessageListScrollListener, and requests page 1. messageCallback appends each response to
 * messages and copies it into the adapter, while the scroll listener requests further pages and
 * exposure reports. Event-bus events reload from page 1, and a delete event removes one message
 * through deleteCallback.
 */
package com.nearme.wallet.bank.message;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.BankTypePlaceholder;
import com.nearme.wallet.bank.event.TimedAmountHolder;
import com.nearme.wallet.bank.message.request.DeleteSingleMessageRequest;
import com.nearme.wallet.bank.message.request.MessageRequest;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.MessageVo;
import com.nearme.wallet.domain.rsp.UserMessageInfoQueryRspVo;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDetailActivity extends BaseActivityEx {
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private ImageView noResultView;
    private NetStatusErrorView errorView;
    /**
     * Holds its own list of messages. refreshAdapter replaces it from messages, or a single page
     * is appended to it when loadingMore is set.
     */
    MessageAdapter adapter;
    /**
     * Number of the page most recently requested. It starts at 1, is raised before each further
     * request and is reset to 1 by resetPaging.
     */
    int pageIndex = 1;
    boolean hasNextPage = false;
    InnerColorLinearLayoutManager layoutManager;
    /**
     * Written by the scroll listener. It is true when the last scroll moved down, which is
     * required before a next page loads.
     */
    boolean isScrollingDown = false;
    /**
     * Set by the scroll listener when it requests a further page, so the success callback appends
     * only that page to the adapter instead of replacing its contents.
     */
    boolean loadingMore = false;
    /**
     * True while the initial load is still gathering pages; cleared once the list is first shown.
     */
    private boolean firstPage = true;
    /**
     * Counts messages received since the last reset and decides when the initial load stops
     * chaining requests.
     */
    private int loadedCount = 0;
    List<MessageVo> messages=new ArrayList<>();
    /**
     * Cleared by the scroll listener after it reports the first visible range once.
     */
    boolean pendingFirstExposure = true;
    /**
     * Inclusive range of positions last reported. ExposureRangeTask compares new ranges with it,
     * and onResume reports it again.
     */
    int exposureStart = 0;
    int exposureEnd = 0;
    /**
     * Position to remove on a successful delete, taken from the latest delete event. A second
     * delete before the first answer overwrites it.
     */
    private int removeIndex;
    String channelNo;
    /**
     * Holds the same string the injector reads as an extra name; channelTitleKey does the same for
     * the title.
     */
    public static String channelNoKey = "channelNo";
    String channelTitle;
    public static String channelTitleKey = "channelTitle";
    String from;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DarkModeUtil.isSystemDarkModeOn(this)) {
            StatusBarUtil.applyDarkModeStatusBar(getWindow());
        } else {
            StatusBarUtil.applyLightModeStatusBar(getWindow());
        }
        setContentView(R.layout.layout_message_detail, true);
        // Injection must come before setTitle and the MessageAdapter constructor, which read
        // channelTitle and channelNo.
        ARouter.getInstance();
        ARouter.getInstance().inject(this);
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        registerEventBus();
        setTitle(channelTitle);
        emptyView = Views.findViewById(this, R.id.empty);
        noResultView = Views.findViewById(this, R.id.no_result);
        NearToolbar toolbar = findViewById(R.id.action_bar);
        recyclerView = Views.findViewById(this, R.id.recycler_view);
        errorView = Views.findViewById(this, R.id.error_view);
        setToolbarDiver(recyclerView, true);
        if (ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) !=null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        layoutManager = new InnerColorLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this,channelNo);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MessageListScrollListener(this));
        // Sends the first request, whose answer reaches messageCallback while firstPage is still
        // true.
        loadPage(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page exposure carries the launch source, or an empty string when none was passed.
        HashMap<String, String> params = Maps.newHashMap();
        params.put("from", from==null?"":from);
        params.put("pageURL", "/bank/messageDetail");
        AppStatisticManager.getInstance().onAppPageExposure("4570", params);
        // Reports the stored range again on each return to the page. While messages is still
        // empty, exposeRange does nothing.
        exposeRange(exposureStart, exposureEnd);
    }

    /**
     * Both ends are inclusive. Indexes at or beyond messages.size() are skipped. The work runs off
     * the main thread and reads a copy of messages taken before it starts.
     */
    void exposeRange(final int start, final int end) {
        LogUtil.i("Exposure--", "initOnStatViewExposure      start  = " + start + "   end  = " + end);
        if (messages!=null && messages.size() > 0) {
            final List<MessageVo> snapshot = new ArrayList<>(messages);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = start; i <= end; i++) {
                        if (i < snapshot.size()) {
                            LogUtil.i("MessageDetailActivity", "initOnStatViewExposure i = " + i);
                            exposeItem(snapshot, i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the page request for the current channel, and the response arrives in messageCallback.
     * Callers set pageIndex, loadingMore and firstPage before calling, since the callback relies
     * on them.
     */
    void loadPage(int pageIndexToload) {
        MessageRequest request = new MessageRequest(pageIndexToload,channelNo);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, messageCallback);
    }

    UiTransactionListener<UserMessageInfoQueryRspVo> messageCallback = new UiTransactionListener<UserMessageInfoQueryRspVo>() {

        @Override
        public void onTransactionSuccessUI(int tokenId, int optType, Object data, UserMessageInfoQueryRspVo rspVo) {
            LogUtil.d("MessageDetailActivity", "onTransactionSuccessUI:" + rspVo);
            // For a non-empty page, the callback counts the messages and records whether the
            // server reports another page.
            if (rspVo != null && rspVo.getMessageVos() != null && rspVo.getMessageVos().size() > 0) {
                loadedCount += rspVo.getMessageVos().size();
                hasNextPage = rspVo.isExistNextPage();
                // keep fetching pages while the initial load still holds only a few messages
                if (firstPage && hasNextPage && loadedCount <= 6) {
                    // messages is null only after onDestroy, so late responses add nothing.
                    if (messages!=null) {
                        messages.addAll(rspVo.getMessageVos());
                    }
                    // Example: pages of 3, 3 and 5 messages give counts 3 and 6, both at most 6,
                    // so pages 2 and 3 are fetched without showing anything. At 11 the list
                    // appears with all 11 messages.
                    pageIndex++;
                    loadPage(pageIndex);
                } else {
                    firstPage = false;
                    showList();
                    if (messages!=null) {
                        messages.addAll(rspVo.getMessageVos());
                    }
                    // A scroll-triggered page goes to the adapter alone, since the adapter already
                    // holds the earlier pages. State 2 replaces the state 1 set when the scroll
                    // listener started the load.
                    if (loadingMore) {
                        adapter.loadingState = 2;
                        adapter.messages.addAll(rspVo.getMessageVos());
                        adapter.notifyDataSetChanged();
                        loadingMore = false;
                    } else {
                        // Otherwise the adapter is rebuilt from all accumulated messages, as at
                        // the end of the initial load.
                        refreshAdapter();
                    }
                }
            } else {
                // An empty or missing page during the initial load still shows pages gathered
                // earlier, and shows the empty view only if none were gathered.
                if (firstPage) {
                    if (messages != null && messages.size() > 0) {
                        firstPage = false;
                        showList();
                        refreshAdapter();
                    } else {
                        showEmpty();
                    }
                } else {
                    // After the initial load, an empty page only ends the loading state.
                    adapter.setLoadingState(2);
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int tokenId, int optType, Object data, Object failedReason) {
            LogUtil.d("MessageDetailActivity", "onTransactionFailedUI:" + failedReason);
            // During the initial load, connectivity picks between the no-network view and the
            // load-failed view.
            if (firstPage) {
                loadingMore = false;
                if (!NetworkHelper.isNetworkAvailable(MessageDetailActivity.this)) {
                    showNetworkError();
                } else {
                    showLoadError();
                }
            } else if (loadingMore) {
                adapter.setLoadingState(2);
                if (failedReason!=null) {
                    String response = (String) failedReason;
                    AppUtil.getAppContext();
                    ToastUtils.showToast(response);
                }
            } else {
                // Any other failure replaces the list with an error view, as for the initial load.
                if (!NetworkHelper.isNetworkAvailable(MessageDetailActivity.this)) {
                    showNetworkError();
                } else {
                    showLoadError();
                }
            }
        }
    };

    /**
     * Returns to the initial-load state, so the next loadPage call starts at page 1, gathers pages
     * again and rebuilds the adapter from scratch through refreshAdapter.
     */
    private void resetPaging() {
        if (messages!=null) {
            messages.clear();
        }

        recyclerView.scrollToPosition(0);
        pageIndex = 1;
        firstPage = true;
        loadedCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Reloads only when the event reports a connection; a lost connection changes nothing.
        if (event!=null && !event.isNoneNet()) {
            resetPaging();
            loadPage(pageIndex);
        }
    }

    /**
     * This method and notificationClick discard the loaded messages and reload from page 1 on the
     * main thread, with no condition on the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        resetPaging();
        loadPage(pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationClick(BankTypePlaceholder event) {
        resetPaging();
        loadPage(pageIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(TimedAmountHolder event) {
        if (event!=null) {
            removeIndex = event.status;
            Long messageId = event.timestamp;
            DeleteSingleMessageRequest request = new DeleteSingleMessageRequest(messageId);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, deleteCallback);
        }
    }

    UiTransactionListener<Boolean> deleteCallback = new UiTransactionListener<Boolean>() {
        @Override
        public void onTransactionSuccessUI(int tokenId, int optType, Object data, Boolean success) {
            // Only a true result changes the list; a false or null result shows nothing.
            if (success!=null && success) {
                if (messages!= null && messages.size() > 0) {
                    // A removeIndex outside the list removes nothing, yet the list and the toast
                    // still update.
                    if (messages.size() > removeIndex) {
                        messages.remove(removeIndex);
                    }
                    if (messages.size() <= 0) {
                        // When the last loaded message goes and the server has more pages, the
                        // list reloads from page 1 instead of showing the empty view.
                        if (hasNextPage) {
                            resetPaging();
                            loadPage(pageIndex);
                        }else {
                            showEmpty();
                        }
                    } else {
                        showList();
                        refreshAdapter();
                    }

                }
                AppUtil.getAppContext();
                // The success toast appears even when messages was null or empty.
                ToastUtils.showToast(getResources().getString(R.string.delete_applet_sucess));
            }
        }

        @Override
        public void onTransactionFailedUI(int tokenId, int optType, Object data, Object failedReason) {
            // The failure reason is shown only when present and is cast to String.
            if (failedReason!=null) {
                String response = (String) failedReason;
                AppUtil.getAppContext();
                ToastUtils.showToast(response);
            }
        }
    };
    @Override
    public void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
        // messages becomes null here. The background exposure tasks read copies of it, and the
        // scroll listener checks for null because it may still run after this.
        messages.clear();
        messages = null;
    }

    /**
     * Reports one item's view exposure with its message id and the channel as biz_id. Out-of-range
     * positions and null items are skipped, so callers may pass ranges past the end of the list.
     */
    void exposeItem(List<MessageVo> list, int position) {
        if (list!=null && list.size() > 0) {
            if (position >= 0 && position < list.size()) {
                MessageVo itemData = list.get(position);
                if (itemData!=null) {
                    LogUtil.d("MessageDetailActivity", "onStatViewExposure position = " + position);
                    HashMap<String, String> params = Maps.newHashMap();
                    // Each non-null template overwrites messageId, so when several are present the
                    // last one checked wins: picture over H5 over direct over common. A null id is
                    // sent as an empty string.
                    if (itemData.getMessageTemplateOfCommonVo() != null) {
                        params.put("messageId",itemData.getMessageTemplateOfCommonVo().getId() == null ? "" : String.valueOf(itemData.getMessageTemplateOfCommonVo().getId()));
                    }
                    if (itemData.getMessageTemplateOfDirectVo() != null) {
                        params.put("messageId",itemData.getMessageTemplateOfDirectVo().getId() == null ? "" : String.valueOf(itemData.getMessageTemplateOfDirectVo().getId()));
                    }
                    if (itemData.getMessageTemplateOfH5Vo() != null) {
                        params.put("messageId",itemData.getMessageTemplateOfH5Vo().getId() == null ? "" : String.valueOf(itemData.getMessageTemplateOfH5Vo().getId()));
                    }
                    if (itemData.getMessageTemplateOfPictureVo() != null) {
                        params.put("messageId",itemData.getMessageTemplateOfPictureVo().getId() == null ? "" : String.valueOf(itemData.getMessageTemplateOfPictureVo().getId()));
                    }
                    params.put("biz_id", channelNo);
                    AppStatisticManager.getInstance().onViewExposure("901000", "4570", params);
                }
            }
        }

    }

    private void showList() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter's contents with a copy of all messages. It calls setMessagePush(false)
     * each time, even after onDestroy when messages is null.
     */
    private void refreshAdapter() {
        if (messages!=null) {
            adapter.messages.clear();
            adapter.messages.addAll(messages);
            adapter.notifyDataSetChanged();
        }
        WalletSPHelper.setMessagePush(false);
    }

    /**
     * Shows only the empty view, the same one-visible-view pattern used by showList and both error
     * methods.
     */
    private void showEmpty() {

        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // On API 21 and above the vector image is used, and its drawable is started only when it
        // is Animatable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noResultView.setImageResource(R.drawable.vector_no_content);
            Drawable drawable = noResultView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } else {
            noResultView.setImageResource(R.drawable.transrecord_no_result);
        }
    }

    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showErrorStatus(3, getString(R.string.network_status_tips_no_connect));
    }

    private void showLoadError() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.showLoadFailed(getString(R.string.load_failed));
    }

}
