/*
 * Shows a bus card's consumption records as a paged list inside the records fragment. onRefresh
 * reads the whole record list from the BusCard given at construction and keeps the records whose
 * flag is "06" or "09". It wraps each kept record in a RecordItem and hands the batch to the inner
 * RecordAdapter, or shows a no-records message when nothing is left. The adapter renders each item
 * as a month title, a record row or a separator line, chosen by its header and spacer flags.
 * onLoadMore turns into another onRefresh once the parent marks the page loaded; otherwise it only
 * updates the footer.
 */
package com.nearme.wallet.tagcard.bus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.nfc.ui.adapter.ListBaseAdapter;
import com.nearme.wallet.nfc.utils.ViewUtils;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.card.BusCardRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交卡的消费记录
 */
public final class ConsumeRecordPage extends RecordsFragment.RecordPage {
    /**
     * One list row: header selects the month-title layout, spacer the separator line, and neither
     * the record layout; onRefresh only creates items with both flags false, so its rows render as
     * records.
     */
    public static final class RecordItem {
        public BusCardRecord record;
        public boolean header = false;
        public boolean spacer = false;
    }

    /**
     * Checked and then set at the very start of onRefresh; while it is true, further refresh calls
     * return immediately.
     */
    private boolean loading = false;
    /**
     * Replaced, not extended, by each refresh with the newly filtered list, which is then appended
     * to the adapter.
     */
    private List<RecordItem> records = new ArrayList<>();

    private Activity activity;
    private BusCard busCard;

    final RecordAdapter adapter;

    public ConsumeRecordPage(Activity activity, BusCard busCard) {
        super(activity);
        this.activity = activity;
        this.busCard = busCard;
        adapter = new RecordAdapter(activity);
        // The adapter must be registered before any records arrive, because onRefresh and its
        // UI-thread runnable push items straight into it.
        setAdapter(adapter);
        // The footer starts hidden; onRefresh resets it and onLoadMore toggles its loading state.
        recordView.setShowFooter(false);
    }


    @Override
    protected final void onRefresh() {

        // Re-entry guard: the flag is raised before any of the early returns below, so even a call
        // that loads nothing blocks later calls.
        if (loading) {
            return;
        }
        loading = true;

        // Only the first page is loaded here; pageState is incremented once records are accepted,
        // after which refreshes stop at this check.
        if (pageState != 1) {
            return;
        }
        recordView.resetFooter();
        if (busCard == null) {
            return;
        }

        // The card supplies its whole record list at once, not page by page.
        final List<BusCardRecord> recordsModels = busCard.getRecords();
        if (pageState > 1) { // 当不是第一页
            recordView.setFooterLoading(false);
        }
        // 确保 当前状态并没有请求到数据 0 或者 null
        if ((recordsModels == null || recordsModels.size() == 0) && pageState == 1) {
            if (activity != null) {
                final List<BusCardRecord> finalRecordsModels = recordsModels;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // With an empty list this shows the localized no-consumption text as the
                        // page message.
                        if (Utilities.isNullOrEmpty(finalRecordsModels)) {
                            showMessage(context.getResources().getString(R.string.none_consume_record));
                        } else {
                            // 这里有 数据
                            setLoaded(false);
                            adapter.appendItems((List) finalRecordsModels);
                        }
                    }
                });
            }
            return;
        }
        if (recordsModels == null || recordsModels.size() == 0) {
            return;
        }
        // Marks the first page as consumed (pageState becomes 2), so later refresh calls stop at
        // the page check above.
        pageState++;

        if (recordsModels.size() > 0) {
            List<RecordItem> newRecords = new ArrayList<>();
            for (BusCardRecord record : recordsModels) {
                if (record != null) {
                    boolean accept;
                    // Only records whose flag equals "06" or "09", ignoring case, are kept; for
                    // example flags "06", "01", "09" plus a null record yield two items.
                    accept = ("06".equalsIgnoreCase(record.flag) || "09".equalsIgnoreCase(record.flag));
                    if (accept) {
                        RecordItem recordItem = new RecordItem();
                        recordItem.record = record;
                        newRecords.add(recordItem);
                    }
                }
            }
            records = newRecords;

            // Every record can be filtered out, in which case the no-record message is shown
            // instead of an empty list.
            if (Utilities.isNullOrEmpty(records)) {
                showMessage(context.getResources().getString(R.string.none_consume_record));
            } else {
                setLoaded(false);
                // Items are appended and then an explicit notifyDataSetChanged makes the ListView
                // redraw with the new rows.
                adapter.appendItemsQuietly(records);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected final void onLoadMore() {

        // Once the parent marks the page loaded, a load-more request becomes another refresh
        // attempt, which the guards in onRefresh may ignore.
        if (loaded) {
            onRefresh();
            return;
        }

        // Otherwise only the footer changes: it shows loading on the first page and stops loading
        // on any later page.
        if (pageState == 1) {
            recordView.setFooterLoading(true);
        } else {
            recordView.setFooterLoading(false);
        }
    }


    /**
     * Renders RecordItem rows with the holder classes from RecordsFragment, reusing a recycled
     * convertView through its tag.
     */
    final class RecordAdapter extends ListBaseAdapter<RecordItem> {

        public RecordAdapter(Activity context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 (title) for header items, 2 for spacers and 1 for plain records; an empty
            // list or a null entry also yields 0.
            if ((items.size() > 0) && items.get(position) != null) {
                if (!items.get(position).header) {
                    if (items.get(position).spacer) {
                        return 2;
                    }
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType, here 0 to 2, to be below this
            // count, so TYPES must have at least three entries.
            return RecordsFragment.RecordPage.TYPES.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView recycles views per view type, so a non-null convertView was built for this
            // same type and its tag can be cast to the matching holder.
            int type = this.getItemViewType(position);
            View view = convertView;
            if (type == 0) {
                RecordsFragment.MonthTitleHolder monTitleHolder;
                if (view == null) {
                    monTitleHolder = new RecordsFragment.MonthTitleHolder();
                    view = inflater.inflate(R.layout.widget_nfc_transation_record_title_item, parent, false);
                    monTitleHolder.bindViews(view);
                    view.setTag(monTitleHolder);
                } else {
                    monTitleHolder = (RecordsFragment.MonthTitleHolder) view.getTag();
                }
                monTitleHolder.monthTitle.setVisibility(View.VISIBLE);
                String year2 = "";
                String month2 = "";
                RecordItem recordItem = items.get(position);

                // The month title is built from the record's terminalNo: characters 0–4 give the
                // year and characters 4–6 the month, read through ViewUtils' safe substring
                // helpers.
                String date = recordItem.record != null ? recordItem.record.terminalNo : "00000000000000";

                if (recordItem != null && !Utilities.isEmpty(date)) {
                    year2 = ViewUtils.safeSubstring(date, 0, 4);
                    month2 = ViewUtils.safeSubstringSkipLeadingZero(date, 4, 6);
                }
                // Joins year and month with the localized year and month suffix strings; when the
                // date is empty both parts stay blank and only the suffixes show.
                String monthStr = year2 + ConsumeRecordPage.this.context.getResources().getString(R.string.date_format_year) + month2 + ConsumeRecordPage.this.context.getResources().getString(R.string.date_format_month);
                monTitleHolder.monthTitle.setText(monthStr);
            } else if (type == 1) {
                RecordsFragment.RecordViewHolder recordHolder;
                if (view == null) {
                    recordHolder = new RecordsFragment.RecordViewHolder(activity);
                    view = inflater.inflate(R.layout.widget_nfc_transation_record_item, parent, false);
                    recordHolder.bindViews(view);
                    view.setTag(recordHolder);
                } else {
                    recordHolder = (RecordsFragment.RecordViewHolder) view.getTag();
                }
                RecordItem item = getItem(position);
                if (item != null && item.record != null) {
                    // Each record row gets the localized consume label, terminalNo and amount, a
                    // fixed "SUC" status and no click handler.
                    recordHolder.bind(
                            true,
                            activity.getString(R.string.consume), // 消费
                            item.record.terminalNo,
                            item.record.amount, // 金额
                            "SUC",
                            null // 点击事件
                    );
                }
            } else {
                RecordsFragment.MonthLineHolder monthLineHolder;
                if (view == null) {
                    monthLineHolder = new RecordsFragment.MonthLineHolder();
                    view = inflater.inflate(R.layout.widget_nfc_transation_record_line_item, parent, false);
                    monthLineHolder.bindViews(view);
                    view.setTag(monthLineHolder);
                } else {
                    view.getTag();
                }
                // A spacer at position 0 is collapsed to a hidden 1-pixel row; every other spacer
                // gets full-width params and is made visible again, because a recycled view may
                // have been collapsed earlier.
                if (position == 0) {
                    view.setVisibility(View.GONE);
                    view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
                } else {
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    view.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }
}
