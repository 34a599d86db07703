/*
 * Shows the outcome of a batch transit card migration. The caller starts it through start with
 * lists of succeeded and failed cards, a transfer direction and a source. Once onCplcReady runs,
 * it merges them into one adapter list: a header row, failed cards, succeeded cards, then a footer
 * row. The toolbar stays hidden until the header scrolls away. onResume reports migration counts
 * and failure reasons. The buttons either close the flow and open the card package list, or hand
 * the failed cards back to the caller with RESULT_OK so it can retry them.
 */
package com.nearme.wallet.bus.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.wallet.bus.adapter.TransitBatchMigrateCardResultAdapter;
import com.nearme.wallet.event.CloseEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransitBatchMigrateCardResultActivity extends BusBaseActivity {
    /**
     * Rows given to the adapter, each tagged by setType in onCplcReady: 0 for the added header, 1
     * for each real card, 2 for the added footer.
     */
    private List<QrCodeCardInfo> cardList = new ArrayList<>();
    /**
     * Filled from the intent in onCplcReady, so onResume reports zero counts for these lists until
     * that has run.
     */
    private List<QrCodeCardInfo> successList = new ArrayList<>();
    /**
     * Also sent back to the caller as the "failList" extra when retry is pressed.
     */
    private List<QrCodeCardInfo> failList = new ArrayList<>();
    private RecyclerView cardListView;
    NearToolbar toolbar;
    private NearButton completeButton;
    private NearButton retryButton;
    private LinearLayout doubleButtonLayout;
    private NearButton finishButton;
    private String title;
    private String pageName;
    private int transType;
    private String fromSource2;
    View dividerLine;

    @Override
    protected final String requestCplc() {
        return null;
    }

    /**
     * Both lists are cast to Serializable, so the caller must pass a serializable List such as
     * ArrayList or the cast throws. The caller receives the retry result in onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity,
                             List<QrCodeCardInfo> successList,
                             List<QrCodeCardInfo> failList,
                             int transType,
                             int requestCode,
                             String from) {
        Intent intent = new Intent(activity, TransitBatchMigrateCardResultActivity.class);
        intent.putExtra("successList", (Serializable) successList);
        intent.putExtra("failList", (Serializable) failList);
        intent.putExtra("transType", transType);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_batch_migrate_card_result;
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        // Total is the sum of both lists, e.g. 3 succeeded and 2 failed give shiftCount "5".
        map.put("shiftCount",String.valueOf(successList.size()+failList.size()));//切卡数
        map.put("shiftSucCount",String.valueOf(successList.size()));//切卡成功数
        map.put("shiftFailCount",String.valueOf(failList.size()));//切卡失败数
        String failReason="";
        if(!Utilities.isNullOrEmpty(failList)){
            StringBuilder builder=new StringBuilder();
            for (QrCodeCardInfo item:failList) {
               builder.append(item.getFailReason());
               builder.append(",");
            }
            // Drops the trailing comma, e.g. reasons "A" and "B" build "A,B," and become "A,B".
            // This runs only for a non-empty list, so the builder always ends with a comma to
            // strip.
            failReason=builder.toString().substring(0,builder.toString().length()-1);
        }
        // With no failures failReason stays empty and the key is left out of the report.
        if(!TextUtils.isEmpty(failReason)){
            map.put("shiftFailReason",failReason);//失败原因
        }
        reportPageEvent(pageId(),map);
    }

    @Override
    public final void onCplcReady() {
        // Both extras must be present, because addAll below throws NullPointerException on a null
        // list.
        List<QrCodeCardInfo> successList = (List<QrCodeCardInfo>) getIntent().getSerializableExtra("successList");
        List<QrCodeCardInfo> failList = (List<QrCodeCardInfo>) getIntent().getSerializableExtra("failList");
        // A missing extra defaults to 5, which selects the transfer-in page name and title below.
        transType = getIntent().getIntExtra("transType", 5);
        fromSource2 = getIntent().getStringExtra("from");
        // Clearing first keeps the field lists from holding duplicates if this method runs again.
        this.successList.clear();
        this.failList.clear();
        this.successList.addAll(successList);
        this.failList.addAll(failList);
        // Failed cards are added before succeeded ones, so they come directly after the header.
        cardList.addAll(this.failList);
        cardList.addAll(this.successList);

        // Header and footer rows are added only when there is at least one card, so empty input
        // gives the adapter no rows at all.
        if (!Utilities.isNullOrEmpty(cardList)) {
            for (QrCodeCardInfo info : cardList) {
                info.setType(1);
            }

            QrCodeCardInfo headerInfo = new QrCodeCardInfo();
            headerInfo.setType(0);
            cardList.add(0, headerInfo);
            QrCodeCardInfo footerInfo = new QrCodeCardInfo();
            footerInfo.setType(2);
            cardList.add(footerInfo);
        }

        if (transType == 5) {
            pageName = "BatchCardTransferInResultPage";
            title = getString(R.string.migrate_batch_in_title);
        } else {
            pageName = "BatchCardTransferOutResultPage";
            title = getString(R.string.migrate_batch_out_title);
        }

        toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle(title);
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hidden at first; the scroll listener shows it once the header row leaves the top.
        toolbar.setVisibility(View.GONE);

        dividerLine = findViewById(R.id.divider_line);
        cardListView = (RecyclerView) findViewById(R.id.rv_migrate_card_list);
        finishButton = (NearButton) findViewById(R.id.btn_finish);
        completeButton = (NearButton) findViewById(R.id.btn_complete);
        retryButton = (NearButton) findViewById(R.id.btn_retry);
        doubleButtonLayout = (LinearLayout) findViewById(R.id.ll_double_btn);
        cardListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cardListView.setVerticalFadingEdgeEnabled(true);
        cardListView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 100.0F));
        // The counts are passed separately because cardList also holds the header and footer rows
        // and so cannot give them by its size.
        TransitBatchMigrateCardResultAdapter adapter = new TransitBatchMigrateCardResultAdapter(this, cardList, this.successList.size(),
                this.failList.size(),
                transType);
        cardListView.setAdapter(adapter);

        cardListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when nothing is visible, which matches neither branch below, so the
                // toolbar is left unchanged.
                int firstItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                LogUtil.w(TAG,"firstItemPosition="+firstItemPosition);
                // The visibility check makes the fade-in run only on the change from hidden to
                // shown, not on every scroll event past the header.
                if (firstItemPosition > 0 && toolbar.getVisibility() == View.GONE) {
                    toolbar.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f);
                    animator1.setDuration(500);
                    animator1.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(dividerLine, "alpha", 0f, 1f);
                    animator2.setDuration(500);
                    animator2.start();
                    return;
                }

                // Back at the header row, toolbar and divider are hidden again. The fade-out
                // starts only after they are already GONE.
                if(firstItemPosition == 0 && toolbar.getVisibility() == View.VISIBLE){
                    toolbar.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f);
                    animator1.setDuration(500);
                    animator1.start();
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(dividerLine, "alpha", 1f, 0f);
                    animator2.setDuration(500);
                    animator2.start();
                }
            }
        });

        // With no failures only the single finish button shows; otherwise the complete and retry
        // pair replaces it.
        if (this.failList.size() == 0) {
            this.doubleButtonLayout.setVisibility(View.GONE);
            this.finishButton.setVisibility(View.VISIBLE);
        } else {
            this.doubleButtonLayout.setVisibility(View.VISIBLE);
            this.finishButton.setVisibility(View.GONE);
        }

        this.finishButton.setOnClickListener(this.clickListener);
        this.completeButton.setOnClickListener(this.clickListener);
        this.retryButton.setOnClickListener(this.clickListener);
    }

    @Override
    public void onBackPressed() {

        // Posts a CloseEvent before finishing, so EventBus subscribers can close their screens
        // too.
        EventBus.getDefault().post(new CloseEvent());
        finish();
    }

    /**
     * One debounced listener serves all three buttons and branches on the clicked view id.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public final void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_finish || id == R.id.btn_complete) {
                EventBus.getDefault().post(new CloseEvent());
                // Finish and complete behave the same: close the flow and open the card package
                // list with FLAG_ACTIVITY_SINGLE_TOP.
                Navigator.navigate(TransitBatchMigrateCardResultActivity.this, "/main/cardPackageList", null, -99999999, Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        null);
                finish();
            } else if (id == R.id.btn_retry) {
                // Retry returns the failed cards to the caller that used start.
                // overridePendingTransition(0, 0) after finish turns off the exit animation.
                Intent data = new Intent();
                data.putExtra("failList", (Serializable) failList);
                setResult(Activity.RESULT_OK, data);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };

}
