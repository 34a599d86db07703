/*
 * Test screen that lists every stored card-swing record and lets a tester take a location fix,
 * score each card and dump the results to a text file. initViews sends a card-list request. The
 * success handler keeps the returned NFC cards in cards, and either result callback then reads all
 * swing records on a worker thread and passes them to the list adapter on the main thread.
 * onLocation stores a location and a text summary, onScore uses cards and that location to build
 * scoreText off the main thread, and onSave writes the location text, score text and each record's
 * JSON to a new file.
 */
package com.nearme.wallet.test;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.autoswitch.engine.AiSwitchUtil;
import com.nearme.wallet.autoswitch.engine.SwingCardRecordHelper;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.SwingCardRecord;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 刷卡记录
 */
public class SwingCardRecordersTestActivity extends BusBaseActivity {

    /**
     * List view of swing records; its adapter is built once and later refreshed by the transaction
     * callbacks.
     */
    private RecyclerView recyclerView;
    private NetStatusErrorView errorView;
    /**
     * Created in initViews only while still null, so a repeated initViews keeps the same adapter
     * and items.
     */
    MyListAdapter adapter;
    /**
     * NFC cards from the last successful card-list response. It starts as an empty list, so a
     * score request before any response finds no cards.
     */
    List<NfcCard> cards = new ArrayList<>();
    /**
     * Rows shown in the list and written by onSave; the callbacks replace the whole list on the
     * main thread instead of adding to it.
     */
    List<SwingRecordItem> records = new ArrayList<>();

    /**
     * Text built by onLocation; onSave writes it first when it is non-empty.
     */
    String locationText;
    /**
     * One line per card, built by onScore on a worker thread; onSave writes it after locationText
     * when it is non-empty.
     */
    String scoreText;
    /**
     * Last successful fix from onLocation. Until then it is null, and onScore passes null
     * coordinates to the score computation.
     */
    LocationInfoEntity location;
    /**
     * Both result callbacks return early while this is false.
     */
    private boolean dataLoaded = false;
    Button locationButton;

    /**
     * Formats swing times in bindData; onLocation builds its own formatter instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_swingcard_records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initViews() {
        super.initViews();

        getIntent();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        // The fading edge is given as 20 dp and converted to pixels for this view.
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20f));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        if (adapter == null) {
            adapter = new MyListAdapter(getActivity(), records);
        }
        recyclerView.setAdapter(adapter);

        errorView = (NetStatusErrorView) findViewById(R.id.error_view);
        errorView.setBg(com.nearme.lib.common.R.color.white);

        locationButton = findViewById(R.id.locationBt);

        // The flag is set before the request is sent, so onScore passes its check even before any
        // card list has arrived.
        this.dataLoaded = true;
        this.showLoading();
        // The request's result arrives in transactionCallback, which stores the cards and then
        // loads the swing records.
        PayBankCardListRequest req = new PayBankCardListRequest(WalletPrefs.getString(AppUtil.getAppContext(), "cplc", ""), DeviceFeatures.getInstance().isFeatureEnabled(), "2");
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(req, transactionCallback);
    }

    /**
     * 保存
     */
    public void onSave(View view) {
        // With no records nothing is written; only a notice appears in the path view.
        final List<SwingRecordItem> datas = this.records;
        if (datas == null || datas.isEmpty()) {
            TextView text = findViewById(R.id.path);
            text.setText("records is empty");
            return;
        }
        File dir = WalletDirectories.getWalletDir();
        File root = new File(dir, "swings");
        if (!root.exists()) {
            root.mkdirs();
        }
        // If mkdirs failed or the path is a plain file, the save stops here without any message.
        if (!root.isDirectory()) {
            return;
        }


        // The name carries the current time to the second, so two saves in the same second map to
        // the same file, and the delete below drops the earlier one.
        String name = "data_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".txt";
        File file = new File(root, name);
        if (file.exists()) {
            file.delete();
        }
        FileWriter printWriter = null;
        try {
            // Opened in append mode, but the delete above means the file starts empty unless that
            // delete failed.
            printWriter = new FileWriter(file, true);

            if (!TextUtils.isEmpty(this.locationText)) {
                printWriter.write(locationText);
                printWriter.write("\r\n");
            }


            if (!TextUtils.isEmpty(this.scoreText)) {
                printWriter.write(scoreText);
                printWriter.write("\r\n");
            }

            // Each item becomes one fastjson line with its public fields, so displayName, json and
            // the record all appear.
            for (int i = 0; i < datas.size(); i++) {
                String jsonStr = JSON.toJSONString(datas.get(i));
                printWriter.write(jsonStr);
                printWriter.write("\r\n");
            }

            // The path is shown only after every line is written; on an IOException the path view
            // keeps its previous text.
            TextView text = findViewById(R.id.path);
            text.setText(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // flush and close also run after a failed write, so lines written before the failure
            // stay on disk.
            if (printWriter != null) {
                try {
                    printWriter.flush();
                    printWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts a one-shot location request: the callback stops locating on its first call, so each
     * new fix needs another tap.
     */
    public void onLocation(View view) {
        final LocationHelper locationHelper = new LocationHelper();
        locationHelper.callback = (info, hasPermission) -> {
            locationHelper.stopLocating();
            // Without permission only a toast is shown, and the previous location and text are
            // kept.
            if (hasPermission == false) {
                hideContentLoading();
                ToastUtil.getInstance(getApplication()).showLong("没有权限定位");
                return;
            }
            // A null fix keeps the last good location and only relabels the button so the tester
            // can retry.
            if (info == null) {
                if (locationButton != null) {
                    locationButton.setText("定位失败，重新定位");
                }
                hideContentLoading();
                return;
            }
            if (locationButton != null) {
                this.location = info;
                locationButton.setText("重新定位");
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuilder sb = new StringBuilder(100);

            // locationText has three CRLF-separated lines: the address, the current time, and
            // longitude and latitude as strings.
            sb.append(info.getAddress()).append("\r\n")
                    .append(dateFormat.format(new Date(System.currentTimeMillis()))).append("\r\n")
                    .append("a[lng:" + info.getLongitudeString() + ",lat:" + info.getLatitudeString() + "]");

            this.locationText = sb.toString();

            TextView textview = (TextView) findViewById(R.id.location);
            textview.setText(this.locationText);
        };
        locationHelper.requestLocation(getActivity());
    }


    /**
     * Scores each card on a worker thread and shows one line per card; the text is also kept in
     * scoreText for onSave.
     */
    public void onScore(View view) {

        showContentLoading();

        // With dataLoaded already true, this only stops calls made before initViews. An empty
        // cards list passes, gives an empty scoreText, and the main-thread step below then shows
        // the empty-data message.
        if (!this.dataLoaded || cards == null) {
            TextView textview = (TextView) findViewById(R.id.score);
            textview.setText("数据为空");
            hideContentLoading();
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<SwingCardStat> stats = new ArrayList<>();

                // Without a fix both values are null and are passed on unchanged to computeScore.
                Double longitude = location != null ? Double.valueOf(location.getLongitude()) : null;
                Double latitude = location != null ? Double.valueOf(location.getLatitude()) : null;

                // One timestamp is taken for the whole loop, so every card and every score kind is
                // computed against the same moment.
                long currentTimeMillis = System.currentTimeMillis();
                for (int i = 0; i < cards.size(); i++) {
                    NfcCard card = cards.get(i);
                    SwingCardStat swingCardStat = new SwingCardStat();
                    swingCardStat.card = card;
                    // count is the number of stored records for the card's aid, and score is
                    // computed from the latest records for that aid.
                    swingCardStat.count = SwingCardRecordHelper.countByAid(card.getAid());

                    List<SwingCardRecord> latestList = SwingCardRecordHelper.queryLatestByAid(card.getAid());
                    swingCardStat.score = AiSwitchUtil.computeScore(currentTimeMillis, latestList, longitude, latitude, 100d);

                    // The second argument picks the day type: 1 here and 0 below give the holiday
                    // and workday scores, each from the records returned for the arguments 0 and
                    // 10.
                    List<SwingCardRecord> holidayScoreList = SwingCardRecordHelper.queryByAidAndHoliday(card.getAid(), 1, 0, 10);
                    swingCardStat.holidayScore = AiSwitchUtil.computeScore(currentTimeMillis, holidayScoreList, longitude, latitude, 100d);

                    List<SwingCardRecord> workdayScoreList = SwingCardRecordHelper.queryByAidAndHoliday(card.getAid(), 0, 0, 10);
                    swingCardStat.workdayScore = AiSwitchUtil.computeScore(currentTimeMillis, workdayScoreList, longitude, latitude, 100d);


                    stats.add(swingCardStat);
                }

                StringBuilder sb = new StringBuilder(100);
                // Lines are joined by CRLF; for example, two cards give "name Count:n score:s
                // HolidayScore:h WorkdayScore:w" twice, with a null card printing null as its
                // name.
                for (int i = 0; i < stats.size(); i++) {
                    if (i != 0) {
                        sb.append("\r\n");
                    }
                    SwingCardStat stat = stats.get(i);
                    sb.append(stat.card != null ? stat.card.getDisplayName() : null);
                    sb.append(" Count:" + stat.count);
                    sb.append(" score:" + stat.score);
                    sb.append(" HolidayScore:" + stat.holidayScore);
                    sb.append(" WorkdayScore:" + stat.workdayScore);
                }
                scoreText = sb.toString();

                // The view update is posted to the main thread; hideContentLoading runs first, so
                // the indicator clears in both branches.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {

                        hideContentLoading();

                        if (TextUtils.isEmpty(scoreText)) {
                            TextView textview = (TextView) findViewById(R.id.score);
                            textview.setText("数据为空");
                        } else {
                            TextView textview = (TextView) findViewById(R.id.score);
                            textview.setText(scoreText);
                        }
                    }
                });

            }
        });


    }


    /**
     * Adapts SwingRecordItem rows: onCreateViewHolder hands every view type to
     * createItemViewHolder, which builds a holder from the row layout.
     */
    final class MyListAdapter extends BaseRecyclerViewAdapter {


        public MyListAdapter(Context mContext, List<SwingRecordItem> items) {
            super(mContext, items);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public final BaseRecyclerViewHolder<SwingRecordItem> createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.bus_swing_card_recorders_list_item);
        }

        public class ViewHolder extends BaseRecyclerViewHolder {


            private TextView nameView;
            private TextView timeView;
            private TextView descView;

            public ViewHolder(ViewGroup parent, int layoutRes) {
                super(parent, layoutRes);
            }

            @Override
            public final void initView() {
                // Without an item view the three text fields stay null; bindData checks itemView
                // again before using them.
                if (this.itemView == null) {
                    return;
                }
                this.nameView = (TextView) itemView.findViewById(R.id.card_name);
                this.timeView = (TextView) itemView.findViewById(R.id.card_time);
                this.descView = (TextView) itemView.findViewById(R.id.card_desc);
            }

            @Override
            public final void bindData(Object item) {
                SwingRecordItem data = (SwingRecordItem) item;
                SwingCardRecord record = data.record;
                // A row whose item has no record is left unchanged, so a recycled holder keeps its
                // previous text.
                if (record == null || this.itemView == null) return;
                this.nameView.setText(data.displayName);

                // The formatted time is cached on the record, so a record without a string is
                // formatted once with the yyyy-MM-dd HH:mm:ss pattern and reused on every rebind.
                String swingTimeStr = record.getSwingTimeStr();
                if (swingTimeStr == null) {
                    swingTimeStr = dateFormat.format(record.getSwingTime());
                    record.setSwingTimeStr(swingTimeStr);
                }
                this.timeView.setText(swingTimeStr);

                // The description is the record's JSON, made when the items were built.
                this.descView.setText(data.json);
            }

        }
    }

    /**
     * 刷卡记录条目
     */
    final static class SwingRecordItem {
        /**
         * displayName is the local card's display name, or the raw aid when no card matches, plus
         * a weekend suffix when the record's holiday value is 1.
         */
        public String displayName;
        public String json;
        public SwingCardRecord record;

        /**
         * Items are created only inside this activity, which the nested class's private
         * constructor still allows.
         */
        private SwingRecordItem() {
        }
    }


    /**
     * Per-card result of onScore: record count plus overall, holiday and workday scores, all
     * computed against one timestamp.
     */
    public final class SwingCardStat {
        public NfcCard card;
        public long count;
        public float score;
        public float holidayScore;
        public float workdayScore;

    }


    /**
     * Initialized when the activity is constructed, so it exists before initViews hands it to
     * execute. Both UI callbacks reload the records, so the list fills even when the card request
     * fails.
     */
    private UiTransactionListener transactionCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSucess(int reqType, int opType, Object entity, Object response) {
            PayCardListRspVo rspVo = (PayCardListRspVo) response;
            List<PayCardInfo> cardList = rspVo.getPayCardList();
            ArrayList<NfcCard> nList = new ArrayList();
            if (!(cardList == null || Utilities.isNullOrEmpty(cardList))) {
                for (int i = 0; i < cardList.size(); i++) {
                    PayCardInfo payCardInfo = cardList.get(i);
                    // Null entries and card types "4" and "10" are skipped; for example, a
                    // response with types "1", "4", "10" and "2" leaves two NfcCards.
                    if (!(payCardInfo == null || "4".equals(payCardInfo.getCardType()) || "10".equals(payCardInfo.getCardType()))) {
                        nList.add(PayCardInfo.createNfcCardBy(payCardInfo));
                    }
                }
            }
            // cards is replaced even when the response holds no cards, leaving an empty list
            // rather than the earlier one.
            cards = nList;
            super.onTransactionSucess(reqType, opType, entity, rspVo);
        }

        @Override
        public final void onTransactionFailedUI(int reqType, int resultCode, Object entity, Object response) {
            BusLogger.logEvent("EVENT_BUS_AUTO_SWITCH_CARD", "CardDetailActivity reloadData onTransactionFailedUI,failedReason");
            super.onTransactionFailedUI(reqType, resultCode, entity, response);
            // Loading is hidden before the record reload, which matches the one in
            // onTransactionSuccessUI.
            hideLoading();
            if (dataLoaded == false) return;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Every stored record is read, and its aid is looked up in the local card
                    // table for a name. If any step throws, the items built so far are still
                    // shown.
                    List<SwingCardRecord> list = SwingCardRecordHelper.queryAll();

                    List<SwingRecordItem> items = new ArrayList<>();

                    if (list != null) {
                        try{
                            for (int i = 0; i < list.size(); i++) {
                                SwingRecordItem item = new SwingRecordItem();
                                item.record = list.get(i);
                                item.json = JSON.toJSONString(item.record);
                                NfcCard nfcCard = NfcDbHelper.queryCard(item.record.getAid());
                                item.displayName = new StringBuilder()
                                        .append(nfcCard != null ? nfcCard.getDisplayName() : item.record.getAid())
                                        .append(item.record.getHoliday() == 1 ? " 周末" : "")
                                        .toString();
                                items.add(item);
                            }
                        } catch (Exception w){
                            w.printStackTrace();
                        }
                    }

                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // records is swapped and the adapter redrawn together on the main
                            // thread, so onSave and the list see the same items.
                            records = items;
                            adapter.setItems(records);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public final void onTransactionSuccessUI(int reqType, int resultCode, Object entity, Object response) {
            PayCardListRspVo rspVo = (PayCardListRspVo) response;
            LogUtil.d(TAG, "load card list success 2 " + rspVo);
            hideLoading();

            // Same record reload as the failure path; here the response is only logged.
            if (dataLoaded == false) return;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    List<SwingCardRecord> list = SwingCardRecordHelper.queryAll();

                    List<SwingRecordItem> items = new ArrayList<>();

                    if (list != null) {
                        try {
                            for (int i = 0; i < list.size(); i++) {
                                SwingRecordItem item = new SwingRecordItem();
                                item.record = list.get(i);
                                item.json = JSON.toJSONString(item.record);
                                NfcCard nfcCard = NfcDbHelper.queryCard(item.record.getAid());
                                item.displayName = new StringBuilder()
                                        .append(nfcCard != null ? nfcCard.getDisplayName() : item.record.getAid())
                                        .append(item.record.getHoliday() == 1 ? " 周末" : "")
                                        .toString();
                                items.add(item);
                            }
                        } catch (Exception w){
                            w.printStackTrace();
                        }
                    }

                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            records = items;
                            adapter.setItems(records);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    };

    /**
     * Returns null for the base class's cplc hook; the request in initViews reads its cplc from
     * WalletPrefs instead.
     */
    @Override
    public final String requestCplc() {
        return null;
    }


}
