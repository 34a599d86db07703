/*
 * Shows a bus card's order history as a paged list, fetching ten orders per request with
 * ListOrderRequest. onRefresh and onLoadMore start requests. The page number comes from the
 * inherited pageState, and the loading flag stops a second request while one is in flight. The
 * success callback inserts a divider item and a month-title item before the first order of each
 * new month, then appends the page to the adapter and advances pageState. lastMonth is kept across
 * pages, so a month that spans two pages gets only one title. The adapter draws the three item
 * kinds, and DateHeaderProvider gives the floating header text for any position.
 */
package com.nearme.wallet.tagcard.bus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.rsp.ListOrderRspVo;
import com.nearme.nfc.domain.transit.rsp.ListOrderVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.nfc.ui.NfcRecordView;
import com.nearme.wallet.nfc.ui.adapter.ListBaseAdapter;
import com.nearme.wallet.nfc.utils.ViewUtils;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.net.ListOrderRequest;

import java.util.List;

public final class BusTransactionRecordPage extends RecordsFragment.RecordPage {
    BusCard busCard;
    private final TransactionRecordAdapter adapter;
    TagcardFragment tagcardFragment;
    private boolean loading = false;
    /**
     * Total page count from the last response; -1 until the first answer arrives, which lets
     * onRefresh treat the count as unknown.
     */
    private int pages = -1;
    /**
     * First seven characters of the createTime that last produced a month title; starts empty so
     * the first dated order always gets one.
     */
    String lastMonth = "";

    private UiTransactionListener<ListOrderRspVo> orderCallback = new UiTransactionListener<ListOrderRspVo>() {
        @Override
        public final void onTransactionSuccessUI(int taskId, int commandId, Object request, ListOrderRspVo listOrderRspVo) {
            ListOrderRspVo response = listOrderRspVo;
            // A pageState above 1 means this answer is for a load-more, so the list footer has to
            // be told the load finished.
            if (BusTransactionRecordPage.this.pageState > 1) {
                BusTransactionRecordPage.this.recordView.onLoadComplete(false);
            }
            if (response == null) {
                BusTransactionRecordPage.this.setPageState(R.string.dialog_net_error_title);
            } else {
                BusTransactionRecordPage.this.pages = response.getPages();
                List<ListOrderVo> listOrderVos = response.getOrderVoList();
                if (Utilities.isNullOrEmpty(listOrderVos)) {
                    // An empty page shows the no-records message only when the server's page count
                    // is below the requested page. For example, pages 0 on the first request
                    // (pageState 1) gives the message.
                    if (BusTransactionRecordPage.this.pages < BusTransactionRecordPage.this.pageState && BusTransactionRecordPage.this.isNormalState()) {
                        BusTransactionRecordPage.this.showMessage(BusTransactionRecordPage.this.context.getResources().getString(R.string.none_recharge_record));
                    }
                } else {
                    // pageState is still the page just received here. With pages 3, receiving page
                    // 2 sets loaded true; receiving page 3 sets it false.
                    BusTransactionRecordPage.this.setLoaded(BusTransactionRecordPage.this.pageState < BusTransactionRecordPage.this.pages);
                    // Insert a divider line and a month title before the first record of each new month
                    for (int i = 0; i < listOrderVos.size(); i++) {
                        ListOrderVo listOrderVo = listOrderVos.get(i);
                        if (!(listOrderVo == null || listOrderVo.getCreateTime() == null)) {
                            String createTime = listOrderVo.getCreateTime();
                            // Titles are grouped by the first seven characters of createTime,
                            // compared ignoring case.
                            String month = ViewUtils.safeSubstring(createTime, 0, 7);
                            if (!month.equalsIgnoreCase(BusTransactionRecordPage.this.lastMonth)) {
                                BusTransactionRecordPage.this.lastMonth = month;
                                ListOrderVo monthOrderVo = new ListOrderVo();
                                monthOrderVo.setCreateTime(createTime);
                                monthOrderVo.setTitle(Boolean.TRUE);
                                // Both inserts use index i, so the list reads divider, title,
                                // order. The two new items carry the same createTime, so on the
                                // next two passes the loop sees a month equal to lastMonth and
                                // inserts nothing more.
                                listOrderVos.add(i, monthOrderVo);
                                ListOrderVo lineOrderVo = new ListOrderVo();
                                lineOrderVo.setCreateTime(createTime);
                                lineOrderVo.setLine(Boolean.TRUE);
                                listOrderVos.add(i, lineOrderVo);
                            }
                        }
                    }
                    // The response list itself, now holding the inserted items, is appended to the
                    // adapter.
                    BusTransactionRecordPage.this.adapter.appendItemsQuietly(listOrderVos);
                    BusTransactionRecordPage.this.adapter.notifyDataSetChanged();
                    // A new header provider is set after every page; it reads the adapter
                    // directly, so it sees all items loaded so far.
                    BusTransactionRecordPage.this.recordView.setFloatHeader(new DateHeaderProvider());
                    BusTransactionRecordPage.this.pageState++;
                }
            }
            // Cleared on every success path, including a null or empty response, so later
            // refreshes are not blocked.
            BusTransactionRecordPage.this.loading = false;
        }

        @Override
        public final void onTransactionFailedUI(int taskId, int commandId, Object request, Object resultObj) {
            super.onTransactionFailedUI(taskId, commandId, request, resultObj);
            if (BusTransactionRecordPage.this.pageState > 1) {
                BusTransactionRecordPage.this.recordView.onLoadComplete(false);
            }
            String dialogMessage = null;
            // A String result is used as the message; any other result, or an empty one, falls
            // back to the generic network-failure text.
            if (resultObj != null && (resultObj instanceof String)) {
                dialogMessage = (String) resultObj;
            }
            if (TextUtils.isEmpty(dialogMessage)) {
                dialogMessage = BusTransactionRecordPage.this.context.getString(R.string.repair_fail_tip_net_req_fail);
            }
            // On the first page with nothing shown yet, a full-page message replaces the list. If
            // items are already shown, only the footer error and a toast appear. On later pages
            // the footer error and toast appear only when items exist.
            if (BusTransactionRecordPage.this.pageState == 1) {
                if (BusTransactionRecordPage.this.adapter.items == null || BusTransactionRecordPage.this.adapter.items.isEmpty()) {
                    BusTransactionRecordPage.this.showMessage(((Integer) request).intValue(), String.valueOf(dialogMessage));
                } else if (BusTransactionRecordPage.this.adapter.items != null && BusTransactionRecordPage.this.adapter.items.size() > 0) {
                    BusTransactionRecordPage.this.recordView.showLoadError();
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort(String.valueOf(dialogMessage));
                }
            } else if (BusTransactionRecordPage.this.adapter.items != null && BusTransactionRecordPage.this.adapter.items.size() > 0) {
                BusTransactionRecordPage.this.recordView.showLoadError();
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(String.valueOf(dialogMessage));
            }
            BusTransactionRecordPage.this.loading = false;
        }
    };

    public BusTransactionRecordPage(TagcardFragment tagcardFragment, Activity activity, BusCard busCard) {
        super(activity);
        this.tagcardFragment = tagcardFragment;
        this.adapter = new TransactionRecordAdapter(activity);
        this.busCard = busCard;
        setAdapter(this.adapter);
        // The footer stays hidden until a load-more needs it.
        this.recordView.setShowFooter(false);
    }

    @Override
    protected final void onRefresh() {
        // A request runs only while the page count is unknown (-1 or 0) or the next page is within
        // it. For example, pages 3 and pageState 4 sends nothing.
        if (this.pages <= 0 || this.pages >= this.pageState) {
            if (!this.loading) {
                this.loading = true;
                // The full loading view is shown only for the first page; later pages rely on the
                // footer.
                if (this.pageState == 1) {
                    this.recordView.showLoading();
                }
                requestOrders(this.busCard.getAid(), this.busCard.getCardNo(), Integer.valueOf(this.pageState), Integer.valueOf(10));
            }
        }
    }

    @Override
    protected final void onLoadMore() {
        // loaded is set by the success callback when more pages remain.
        if (this.loaded) {
            onRefresh();
        } else if (this.pageState == 1) {
            this.recordView.onLoadComplete(true);
        } else {
            this.recordView.onLoadComplete(false);
        }
    }

    @Override
    public final int getItemCount() {
        return this.adapter.getCount();
    }

    private void requestOrders(String appId, String cardNo, Integer currentPageNo, Integer pageSize) {
        ListOrderRequest request = new ListOrderRequest(appId, cardNo, currentPageNo, pageSize);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, this.orderCallback);
    }

    public final class TransactionRecordAdapter extends ListBaseAdapter<ListOrderVo> {
        final BusTransactionRecordPage page = BusTransactionRecordPage.this;

        public TransactionRecordAdapter(Activity context) {
            super(context);
        }

        @Override
        public final int getViewTypeCount() {
            // The type count comes from the parent page's TYPES array and must cover the three
            // types returned by getItemViewType.
            return RecordsFragment.RecordPage.TYPES.length;
        }

        // 0: month title, 1: transaction record, 2: divider line
        @Override
        public final int getItemViewType(int position) {
            // An empty list or a null item is drawn as a month title.
            if (this.items.size() <= 0 || this.items.get(position) == null || this.items.get(position).getTitle()) {
                return 0;
            }
            return this.items.get(position).getLine() ? 2 : 1;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            View itemView;
            int itemType = getItemViewType(position);
            if (itemType == 0) {
                RecordsFragment.MonthTitleHolder contentHolder;
                if (view == null) {
                    contentHolder = new RecordsFragment.MonthTitleHolder();
                    itemView = this.inflater.inflate(R.layout.widget_nfc_transation_record_title_item, parent, false);
                    contentHolder.bindViews(itemView);
                    itemView.setTag(contentHolder);
                } else {
                    contentHolder = (RecordsFragment.MonthTitleHolder) view.getTag();
                    itemView = view;
                }
                // A null item at this position leaves the year and month empty. Characters 0-4
                // give the year and 5-7 give the month without its leading zero.
                String mouth = this.items.get(position) == null ? null : this.items.get(position).getCreateTime();
                String year = "";
                String mouthFmt = "";
                if (this.items.get(position) != null && !Utilities.isEmpty(this.items.get(position).getCreateTime())) {
                    year = ViewUtils.safeSubstring(mouth, 0, 4);
                    mouthFmt = ViewUtils.safeSubstringSkipLeadingZero(mouth, 5, 7);
                }
                // The text is built as year, year suffix, month, month suffix, using the resource
                // strings for the suffixes.
                contentHolder.monthTitle.setText(year + this.activity.getResources().getString(R.string.date_format_year) + mouthFmt + this.activity.getResources().getString(R.string.date_format_month));
            } else {
                if (itemType == 1) {
                    RecordsFragment.RecordViewHolder recordViewHolder;
                    if (view == null) {
                        recordViewHolder = new RecordsFragment.RecordViewHolder(this.activity);
                        View recordView = this.inflater.inflate(R.layout.widget_nfc_transation_record_item, parent, false);
                        recordViewHolder.bindViews(recordView);
                        recordView.setTag(recordViewHolder);
                        view = recordView;
                    } else {
                        recordViewHolder = (RecordsFragment.RecordViewHolder) view.getTag();
                    }
                    ListOrderVo orderVo = getItem(position);
                    // A new click listener is made on every bind, so it always holds the order at
                    // this position, even in a recycled view.
                    TransactionDetailClickListener detailClickListener = new TransactionDetailClickListener(this, orderVo);
                    // A null order skips binding, so the holder keeps whatever it last showed.
                    if (orderVo != null) {
                        recordViewHolder.bind(false, orderVo.getPayChannel(), orderVo.getCreateTime(), orderVo.getOrderAmount(), orderVo.getOrderStatus(), detailClickListener);
                    }
                } else {
                    if (view == null) {
                        RecordsFragment.MonthLineHolder lineHolder = new RecordsFragment.MonthLineHolder();
                        View line = this.inflater.inflate(R.layout.widget_nfc_transation_record_line_item, parent, false);
                        lineHolder.bindViews(line);
                        line.setTag(lineHolder);
                        view = line;
                    }
                    // A divider at position 0 would sit above the first month title, so it is
                    // hidden and given width 0 and height 1.
                    if (position == 0) {
                        view.setVisibility(View.GONE);
                        view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
                    } else {
                        // The params are reset here because
                        // the view may be recycled from position 0.
                        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        view.setVisibility(View.VISIBLE);
                    }
                }
                itemView = view;
            }
            return itemView;
        }
    }

    final class DateHeaderProvider implements NfcRecordView.HeaderTextProvider {
        private DateHeaderProvider() {
        }

        @Override
        public final String getHeaderText(int position) {
            // Reads from the same adapter the list draws from, so positions match the inserted
            // title and divider items.
            ListOrderVo orderVo = BusTransactionRecordPage.this.adapter.getItem(position);
            if (orderVo != null) {
                // A divider sits just before a new month's title. Its header uses the item above
                // it, so the previous month stays in the header until the title is reached.
                if (orderVo.getLine() && position > 0) {
                    orderVo = BusTransactionRecordPage.this.adapter.getItem(position - 1);
                }
                // Same year and month formatting as the title rows. Returns null when the item or
                // its createTime is missing.
                if (orderVo.getCreateTime() != null) {
                    String mouth = orderVo.getCreateTime();
                    String year = ViewUtils.safeSubstring(mouth, 0, 4);
                    String mouthFmt = ViewUtils.safeSubstringSkipLeadingZero(mouth, 5, 7);
                    return year + BusTransactionRecordPage.this.context.getResources().getString(R.string.date_format_year) + mouthFmt + BusTransactionRecordPage.this.context.getResources().getString(R.string.date_format_month);
                }
            }
            return null;
        }
    }
}
