/*
 * Shows one transit card's records in a single list that two tabs switch between. Rides come from
 * BusRecordPresenter through RecordsCallback; top-ups come from a paged server request that is
 * built after the card's CPLC is read. RecordsCallback owns the shared adapter, the pager and the
 * loading and prompt views, and both sources write into them. Each answer checks the current tab
 * first, so a late answer for a tab the user has left is dropped. appCode, aid and tab are filled
 * by ARouter injection before the card is looked up.
 */
package com.nearme.wallet.nfc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.domain.transit.req.ListOrderReq;
import com.nearme.nfc.domain.transit.rsp.ListRechargeDTO;
import com.nearme.nfc.domain.transit.rsp.ListRechargeRsp;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.net.ReqGetRechargeRecordlRequest;
import com.nearme.wallet.bus.present.BusRecordPresenter;
import com.nearme.wallet.bus.present.BusRecordSync;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records of a transit card (route /nfc/transRecord): the rides read from the card (tab
 * "consume") and the top-ups the server keeps (tab "recharge"), one list at a time.
 */
public class BusRecordsActivity extends BaseActivityEx {

    /**
     * Sent as the page size with every top-up request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Injected from the route's extras. tab picks the first list shown, then holds the current
     * one, which both result paths compare against.
     */
    public String appCode;
    public String aid;
    public String tab;

    NfcCardDetail card;
    private RecordsCallback callback;
    private TextView consumeTab;
    private TextView rechargeTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_bus_records);
        // card stays null when no stored detail matches the aid; the title then falls back to the
        // generic string.
        card = BusNfcDbHelper.queryNfcCardDetail(aid);
        setTitle(card == null ? getString(R.string.bus_records_title) : card.getCardName());
        RecordsAdapter adapter = new RecordsAdapter(this);
        ListView listView = findViewById(R.id.bus_records_list);
        listView.setAdapter(adapter);
        // The callback must exist before showTab runs, because showTab uses it to clear the list
        // and show the spinner.
        callback = new RecordsCallback(this, adapter);
        consumeTab = findViewById(R.id.bus_records_tab_consume);
        rechargeTab = findViewById(R.id.bus_records_tab_recharge);
        consumeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab("consume");
            }
        });
        rechargeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab("recharge");
            }
        });
        // Any tab value other than recharge, null included, opens the rides list.
        showTab("recharge".equals(tab) ? "recharge" : "consume");
    }

    /**
     * Clears the list and shows the spinner before loading, so rows of the previous tab never stay
     * under the new tab's selection.
     */
    private void showTab(String name) {
        tab = name;
        consumeTab.setSelected("consume".equals(name));
        rechargeTab.setSelected("recharge".equals(name));
        callback.setLoading(true);
        callback.adapter.setRecords(new ArrayList<>());
        if ("consume".equals(name)) {
            BusRecordPresenter.getInstance().loadConsumeRecords(aid, callback);
        } else {
            loadRecharges(1);
        }
    }

    /**
     * Reads the CPLC first, then asks the server for one page of top-ups. After a successful
     * login, onAuthResult requests the same page again.
     */
    private void loadRecharges(final int page) {
        new GetCplcTask() {
            @Override
            protected void onCplcResult(String cplc) {
                ListOrderReq req = new ListOrderReq();
                req.setAppCode(appCode);
                req.setCplc(cplc);
                req.setPageNum(page);
                req.setPageSize(PAGE_SIZE);
                ReqGetRechargeRecordlRequest request = new ReqGetRechargeRecordlRequest(req, new AuthTransactionListener<ListRechargeRsp>() {
                    @Override
                    protected void onSuccess(int code, ListRechargeRsp rsp) {
                        // The user may have switched to rides while this request ran; its answer
                        // is then ignored.
                        if (!"recharge".equals(tab)) {
                            return;
                        }
                        List<ListRechargeDTO> list = rsp == null ? null : rsp.getRechargeList();
                        // A missing or empty list shows the no-top-ups prompt, and the list
                        // showTab cleared stays empty.
                        if (list == null || list.isEmpty()) {
                            callback.showPrompt(getString(R.string.bus_records_no_recharge));
                            return;
                        }
                        callback.setLoading(false);
                        // The adapter and the pager both record the page just shown.
                        callback.adapter.page = page;
                        callback.adapter.setRecords(list);
                        callback.pager.setPage(page);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        callback.showPrompt(msg);
                    }

                    @Override
                    protected void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
                        callback.showPrompt(info);
                    }

                    @Override
                    protected void onFailureDispatch(int code, Object result) {
                    }

                    @Override
                    protected void onAuthResult(boolean success) {
                        if (success) {
                            loadRecharges(page);
                        }
                    }
                });
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        }.start();
    }

    final void sendBusAnalysisData() {
        BusLogger.logEvent("Wallet_001001 011 202", "records of " + aid + ", tab " + tab);
    }

    /**
     * Receives the rides read from the card and shows them, or the empty prompt.
     */
    final class RecordsCallback implements BusRecordSync.ValueCallback<List<BusConsumeRecords>> {
        final BusRecordsActivity activity;
        final RecordsAdapter adapter;
        final Pager pager = new Pager();

        RecordsCallback(BusRecordsActivity activity, RecordsAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public void onResult(List<BusConsumeRecords> records) {
            // Rides that arrive after the user moved to the top-ups tab are dropped.
            if (!"consume".equals(tab)) {
                return;
            }
            // An empty or missing result hands over to RecordsLoadTask on the main thread instead
            // of showing rows.
            if (records == null || records.isEmpty()) {
                ThreadUtils.runOnMain(new RecordsLoadTask(this));
                return;
            }
            setLoading(false);
            // Rides arrive as one whole list, so the page is reset to 1.
            adapter.page = 1;
            adapter.setRecords(records);
            pager.setPage(adapter.page);
        }

        /**
         * Hides the spinner and shows the given text. Used both for the empty state and for
         * request failures.
         */
        void showPrompt(String prompt) {
            setLoading(false);
            TextView promptView = activity.findViewById(R.id.bus_records_prompt);
            promptView.setText(prompt);
            promptView.setVisibility(View.VISIBLE);
        }

        /**
         * Starting a load also hides any earlier prompt; ending one leaves the prompt as it is.
         */
        void setLoading(boolean loading) {
            ProgressBar progressBar = activity.findViewById(R.id.bus_records_loading);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            if (loading) {
                activity.findViewById(R.id.bus_records_prompt).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The last page of records shown.
     */
    static final class Pager {
        int page;

        void setPage(int page) {
            this.page = page;
        }
    }

    /**
     * Rows of the list: rides (time and amount) or top-ups (time, amount and status; a tap opens
     * the order).
     */
    static final class RecordsAdapter extends BaseAdapter {
        final BusRecordsActivity activity;
        int page;
        /**
         * Holds either BusConsumeRecords or ListRechargeDTO items, and getView tells them apart
         * row by row.
         */
        private List<?> records = new ArrayList<>();

        RecordsAdapter(BusRecordsActivity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the whole list and redraws. showTab passes an empty list here to clear the
         * previous tab.
         */
        void setRecords(List<?> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch sets its own click listener. The ride branch
            // clears it so a recycled top-up row does not stay tappable.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_record, parent, false);
            TextView title = view.findViewById(R.id.bus_record_title);
            TextView amount = view.findViewById(R.id.bus_record_amount);
            Object item = records.get(position);
            if (item instanceof BusConsumeRecords) {
                BusConsumeRecords record = (BusConsumeRecords) item;
                title.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.getTime())));
                // Amounts are in fen and type 1 adds the minus sign. A purchase of 250 shows as
                // -2.5; a load of 1000 shows as 10.0.
                amount.setText(activity.getString(R.string.bus_records_amount, (record.getType() == 1 ? -1 : 1) * record.getAmount() / 100f));
                view.setOnClickListener(null);
            } else {
                new RechargeRecordBinder(this).bind(view, title, amount, (ListRechargeDTO) item);
            }
            return view;
        }

        final class RechargeRecordBinder {
            final RecordsAdapter adapter;

            RechargeRecordBinder(RecordsAdapter adapter) {
                this.adapter = adapter;
            }

            void bind(View view, TextView title, TextView amount, ListRechargeDTO dto) {
                // A missing status leaves only the order time followed by two spaces.
                title.setText(dto.getOrderTime() + "  " + (dto.getOrderStatus() == null ? "" : dto.getOrderStatus()));
                // A missing amount shows as 0; 1550 fen shows as 15.5.
                amount.setText(activity.getString(R.string.bus_records_amount,
                        (dto.getOrderAmount() == null ? 0 : dto.getOrderAmount()) / 100f));
                view.setOnClickListener(new RechargeClickListener(this, dto));
            }
        }
    }
}
