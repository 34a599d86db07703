/*
 * Shows a card's transaction history as a flat ListView of three row kinds: month headers (type
 * 0), a trailing load-more row (type 1) and transaction detail rows (type 2). setRecords sorts the
 * given records newest first, and buildItems turns them into TransRecordItem rows, adding a header
 * the first time each year-month appears. getView binds each row through a holder cached in the
 * view's tag. Tapping the load-more row calls setRecords again with every stored record for this
 * bank and card. Once the list size matches the stored total, loadState becomes 1 and the row is
 * disabled.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.nearme.common.util.ListUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.TransRecord;
import com.nearme.wallet.utils.DateFormatUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 交易记录列表适配器
 */
public final class TransRecordAdapter extends BaseAdapter {
    Context context;
    private String bankId;
    private String cardNo;
    /**
     * Sorts newest first by comparing o2 to o1; if either record is null the pair counts as equal.
     */
    private Comparator<TransRecord> dateComparator = new Comparator<TransRecord>() {
        @Override
        public int compare(TransRecord o1, TransRecord o2) {
            if (o1 != null && o2 != null) {
                return o2.getDate().compareTo(o1.getDate());
            }
            return 0;
        }
    };
    private LayoutInflater inflater;
    /**
     * Rows in display order, rebuilt by setRecords; the position passed to every adapter callback
     * indexes into this list.
     */
    private List<TransRecordItem> items = new ArrayList();
    /**
     * Index of the child shown by the load-more ViewAnimator; 0 leaves it clickable, and any other
     * value disables it.
     */
    private int loadState = 0;
    /**
     * Only the length is used, giving getViewTypeCount the three row types 0, 1 and 2.
     */
    private int[] viewTypes = {2, 1, 0};

    public TransRecordAdapter(Context context, String cardNo, String bankId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cardNo = cardNo;
        this.bankId = bankId;
    }

    public int getCount() {
        List<TransRecordItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Returns no item and id 0, so callers must go through items via position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final String disaccountStr;
        ViewHolder rootView;
        View rootView2 = convertView;
        ViewGroup viewGroup = parent;
        // Decides which holder to inflate when nothing can be recycled; ListView only passes back
        // a convertView of the same type.
        int itemType = getItemViewType(position);
        boolean clickable = true;
        if (rootView2 == null) {
            if (itemType != 0) {
                if (itemType != 1) {
                    if (itemType != 2) {
                        rootView = null;
                    } else {
                        rootView = new TransDetailHolder(this.inflater.inflate(R.layout.layout_transrecord_item_detail, viewGroup, false));
                    }
                } else {
                    rootView = new LoadingHolder(this.inflater.inflate(R.layout.layout_transrecord_item_loading, viewGroup, false));
                }
            } else {
                rootView = new HeaderHolder(this.inflater.inflate(R.layout.layout_transrecord_item_header, viewGroup, false));
            }
            // Stores the holder on the row so the recycled path below can recover it without
            // calling findViewById again.
            rootView.itemView.setTag(rootView);
        } else {
            rootView = (ViewHolder) rootView2.getTag();
        }
        if (rootView == null) {
            return null;
        }
        if (rootView instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder) rootView;
            final TransRecordItem item = this.items.get(position);
            if (item != null) {
                // The first header has no divider above it.
                if (position == 0) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
                holder.tagView.setText(item.title);
            }
        } else if (rootView instanceof LoadingHolder) {
            LoadingHolder loadingHolder = (LoadingHolder) rootView;
            this.items.get(position);
            // loadState picks the ViewAnimator child, so its value must be a valid child index in
            // layout_transrecord_item_loading.
            loadingHolder.loadingView.setDisplayedChild(this.loadState);
            if (this.loadState != 0) {
                clickable = false;
            }
            loadingHolder.loadingView.setEnabled(clickable);
        } else if (rootView instanceof TransDetailHolder) {
            TransDetailHolder detailHolder = (TransDetailHolder) rootView;
            final TransRecordItem recordItem = this.items.get(position);
            if (recordItem != null && recordItem.record != null) {
                StringBuilder builder = new StringBuilder();
                if (recordItem.record.getFrom() == 0) {
                    builder.append(this.context.getString(R.string.transrecord_from_nfc));
                } else {
                    builder.append(this.context.getString(R.string.transrecord_from_qr));
                }
                String title = recordItem.record.getMerchantName();
                if (!TextUtils.isEmpty(title)) {
                    builder.append(title);
                    builder.append(" - ");
                }
                // The list row shows only the merchant name; the date and amount go in their own
                // views.
                detailHolder.titleView.setText(title);
                detailHolder.dateView.setText(DateFormatUtils.formatDate(recordItem.record.getDate()));
                // The amount is passed as a Double into the transrecord_amount_detail format
                // string.
                detailHolder.amountView.setText(String.format(this.context.getString(R.string.transrecord_amount_detail), new Object[]{Double.valueOf(recordItem.record.getTransAmount())}));
                // The discount row appears only when the string is non-empty and parses to a value
                // above zero, so "0" or "0.00" hides it.
                if (TextUtils.isEmpty(recordItem.record.getDisaccount()) || !(Float.valueOf(recordItem.record.getDisaccount()).floatValue() > 0.0f)) {
                    detailHolder.disaccountView.setVisibility(View.GONE);
                } else {
                    String disaccount = recordItem.record.getDisaccount();
                    // Rounds the discount to two decimals, for example "12.5" becomes "12.50", and
                    // inserts it into the disaccount_info template.
                    String format = String.format(Locale.getDefault(), "%.2f", new Object[]{Float.valueOf(Float.valueOf(disaccount).floatValue())});
                    String string = this.context.getString(com.nearme.wallet.R.string.disaccount_info);
                    // Replaces every U+FF1A character in the formatted text with two spaces.
                    disaccountStr = String.format(Locale.getDefault(), string, format).replace("\uff1a", "  ");
                    detailHolder.disaccountView.setText(disaccountStr);
                    detailHolder.disaccountView.setVisibility(View.VISIBLE);
                }
                // A new debounced listener is set on every bind, so a recycled row opens the
                // record it currently shows.
                detailHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        NfcCardTransRecordDetailActivity.start(TransRecordAdapter.this.context, recordItem.record);
                    }
                });
            }
        }
        return rootView.itemView;
    }

    /**
     * With an empty list this reports header type 0; getCount is then 0, so no row is requested.
     */
    public int getItemViewType(int position) {
        if (ListUtils.isNullOrEmpty(this.items)) {
            return 0;
        }
        return this.items.get(position).type;
    }

    public int getViewTypeCount() {
        int[] iArr = this.viewTypes;
        return iArr.length;
    }

    /**
     * Extends RecyclerView's ViewHolder only to keep itemView and the looked-up child views;
     * ListView never uses it as a real holder.
     */
    final class HeaderHolder extends ViewHolder {
        View dividerView;
        TextView tagView;

        public HeaderHolder(View view) {
            super(view);
            this.tagView = (TextView) view.findViewById(R.id.tv_tag);
            this.dividerView = view.findViewById(R.id.v_devider);
        }
    }

    final class TransDetailHolder extends ViewHolder {
        TextView amountView;
        TextView dateView;
        TextView disaccountView;
        TextView titleView;

        public TransDetailHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.dateView = (TextView) view.findViewById(R.id.tv_date);
            this.amountView = (TextView) view.findViewById(R.id.tv_trans_amount);
            this.disaccountView = (TextView) view.findViewById(R.id.tv_trans_disaccount);
        }
    }

    /**
     * Turns records into header, detail and loading rows. For example, records from months A, A
     * and B become: header A, detail, detail, header B, detail, loading. A null or empty input
     * returns an empty list with no loading row.
     */
    private List<TransRecordItem> buildItems(List<TransRecord> records) {
        Set<String> eracycle = new HashSet<>();
        if (ListUtils.isNullOrEmpty(records)) {
            return new ArrayList();
        }
        // Sorts the caller's list in place, and headers depend on this order: each month is
        // expected to form one block, newest first.
        Collections.sort(records, this.dateComparator);
        List<TransRecordItem> lstItem = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            TransRecordItem item = new TransRecordItem();
            item.record = records.get(i);
            item.type = 2;
            Date recordDate = records.get(i).getDate();
            String month;
            // applyPattern changes the shared formatter, so both calls run under its lock to stop
            // another thread switching the pattern in between.
            synchronized (DateFormatUtils.DateFormatHolder.format) {
                DateFormatUtils.DateFormatHolder.format.applyPattern("yyyy-MM");
                month = DateFormatUtils.DateFormatHolder.format.format(recordDate);
            }
            // 每个月份第一次出现时插入一个月份标题项
            if (eracycle.add(month)) {
                TransRecordItem headerItem = new TransRecordItem();
                headerItem.title = month;
                headerItem.type = 0;
                lstItem.add(headerItem);
            }
            lstItem.add(item);
        }
        // Always added last when there is at least one record, so the load-more row ends the list.
        TransRecordItem loadingItem = new TransRecordItem();
        loadingItem.type = 1;
        lstItem.add(loadingItem);
        return lstItem;
    }

    /**
     * Replaces all rows and refreshes the list; call it on the UI thread, because
     * notifyDataSetChanged must run there.
     */
    final void setRecords(List<TransRecord> records) {
        // Compares against a fresh database query; when the counts match, nothing more can be
        // loaded and the load-more row is disabled from then on.
        if (records != null && records.size() == CardDbHelper.getTransRecords(this.bankId, this.cardNo).size()) {
            this.loadState = 1;
        }
        // Clears and refills the same list object rather than assigning a new one, so getCount and
        // getView always read the list that was just rebuilt.
        this.items.clear();
        this.items.addAll(buildItems(records));
        notifyDataSetChanged();
    }

    final class LoadingHolder extends ViewHolder {
        ViewAnimator loadingView;

        public LoadingHolder(View view) {
            super(view);
            this.loadingView = (ViewAnimator) view.findViewById(R.id.va_loading);
            // Reloads every stored record for this bank and card through setRecords, which
            // rebuilds the rows and then disables this control.
            this.loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransRecordAdapter.this.setRecords(CardDbHelper.getTransRecords(TransRecordAdapter.this.bankId, TransRecordAdapter.this.cardNo));
                }
            });
        }
    }
}
