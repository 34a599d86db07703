/*
 * Shows the ten newest locally stored transaction records for a card, then refreshes them from the
 * card tools service. onCreate reads the card's two token ids from the intent, binds the list to a
 * TransRecordAdapter and queries the local database. Each onResume binds the service, and
 * CupBindCallback then runs NfcDetailFetchTask followed by QrDetailFetchTask, or the QR task alone
 * when NFC is not supported. TransDetailsCallback saves each result and calls loadTransRecords
 * again, so the list is requeried after every successful fetch.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.db.TransRecord;
import com.nearme.wallet.db.TransRecordDao;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.SessionManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.widget.ToolbarHelper;
import com.unionpay.tsmservice.request.GetTransactionDetailsRequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.QueryBuilder;

public class NfcCardTransRecordActivity extends BankBaseActivity {
    static final String TAG = NfcCardTransRecordActivity.class.getSimpleName();
    private static final int[] TYPES = {0, 1};
    /**
     * Package-private, like listView, because ListPaddingRunnable reads the bar's height and pads
     * the list from outside this class.
     */
    NearAppBarLayout appBarLayout;
    ListView listView;
    private TransRecordAdapter adapter;
    private ImageView noResultView;
    /**
     * QR-code token id from the intent. It is used for the type 1 fetch and, together with
     * virtualCardRefId, to choose the local query.
     */
    private String qrTokenId;
    private AtomicInteger remainingFetchCount;
    private String sourcePage;
    private NearToolbar toolbar;
    /**
     * Card token id from the intent, used for the type 0 fetch. loadTransRecords treats a null or
     * empty value as absent.
     */
    private String virtualCardRefId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_bankcard_transrecord, false);
        this.qrTokenId = getIntent().getStringExtra("qrTokenId");
        this.virtualCardRefId = getIntent().getStringExtra("virtualCardRefId");
        this.listView = (ListView) Views.findViewById(this, R.id.lv_transrecord);
        this.adapter = new TransRecordAdapter(this, this.virtualCardRefId, this.qrTokenId);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(findViewById(R.id.empty));
        this.noResultView = (ImageView) Views.findViewById(this, R.id.no_result);
        this.remainingFetchCount = new AtomicInteger(TYPES.length);
        // From Lollipop on, the no-result image is a vector drawable that is started when it is
        // animatable. Older versions use a static drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.noResultView.setImageResource(R.drawable.vector_no_content);
            Drawable drawable = this.noResultView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } else {
            this.noResultView.setImageResource(R.drawable.transrecord_no_result);
        }
        // Called before the toolbar setup because it only posts the query onto the list's queue.
        // The records fill in after onCreate returns.
        loadTransRecords();
        this.appBarLayout = (NearAppBarLayout) findViewById(R.id.appBarLayout);
        this.toolbar = (NearToolbar) findViewById(R.id.action_bar);
        setSupportActionBar(this.toolbar);
        findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(this.listView, true);
        this.appBarLayout.addOnScaleRangeChangedListener(new AppBarScaleListener(this));
        // Posted so the padding is applied after the app bar has been measured; during onCreate
        // its measured height is still zero.
        this.appBarLayout.post(new ListPaddingRunnable(this));
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, this.toolbar, "");
        // The source page comes from the extra keyed 10015 and is reported in the exposure event
        // as from, or as an empty string when the extra is missing.
        this.sourcePage = getIntent().getStringExtra("10015");
        Map<String, String> hashMap = new HashMap<>(2);
        String str = this.sourcePage;
        if (str == null) {
            str = "";
        }
        hashMap.put("from", str);
        hashMap.put("pageName", TAG);
        AppStatisticManager.getInstance().onBankPageExposure("10016", hashMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen binds again and starts a new round of
        // fetches through CupBindCallback.
        CupToolsManager.getInstance().initCupToolsBasic(this, new CupBindCallback(this));
    }

    /**
     * Posts the local query onto the list's message queue so it runs on the UI thread.
     * TransDetailsCallback calls this from the service callback, and the adapter is touched only
     * inside the posted runnable.
     */
    final void loadTransRecords() {
        this.listView.post(new Runnable() {
            @Override
            public final void run() {
                TransRecordAdapter recordAdapter = NfcCardTransRecordActivity.this.adapter;
                String qrToken = NfcCardTransRecordActivity.this.qrTokenId;
                String cardRefId = NfcCardTransRecordActivity.this.virtualCardRefId;
                QueryBuilder<TransRecord> queryBuilder = SessionManager.SingletonHolder.instance.getDaoSession().getTransRecordDao().queryBuilder();
                // Records of the current user for whichever token ids are present, at most 10
                recordAdapter.setRecords(TextUtils.isEmpty(cardRefId) && TextUtils.isEmpty(qrToken) ? new ArrayList<>()
                        : (TextUtils.isEmpty(cardRefId) && !TextUtils.isEmpty(qrToken)
                        ? queryBuilder.where(TransRecordDao.Properties.TokenId.eq(qrToken))
                        .where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash()))
                        : TextUtils.isEmpty(qrToken) && !TextUtils.isEmpty(cardRefId)
                        ? queryBuilder.where(TransRecordDao.Properties.TokenId.eq(cardRefId))
                        .where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash()))
                        : queryBuilder.whereOr(TransRecordDao.Properties.TokenId.eq(qrToken), TransRecordDao.Properties.TokenId.eq(cardRefId))
                        .where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash())))
                        .orderDesc(TransRecordDao.Properties.Date).limit(10).build().list());
            }
        });
    }

    /**
     * Requests card (type 0) transaction details for virtualCardRefId from the TSM add-on. Whether
     * the request succeeds, returns an error or throws, the QR-code fetch starts next, either from
     * TransDetailsCallback or from the catch here.
     */
    final class NfcDetailFetchTask implements Runnable {
        @Override
        public final void run() {
            LogUtil.w(NfcCardTransRecordActivity.TAG, "start to fetch nfc details");
            NfcCardTransRecordActivity activity = NfcCardTransRecordActivity.this;
            String str = activity.virtualCardRefId;
            int i = 0;
            // Type 0 selects the stored update tag for card records, which is sent with the
            // request. An empty tag falls back to the fixed default below.
            String lastUpdateTag2 = CardDbHelper.getLastUpdateTag(0);
            GetTransactionDetailsRequestParams getTransactionDetailsRequestParams = new GetTransactionDetailsRequestParams();
            Bundle bundle = new Bundle();
            bundle.putString("tokenId", str);
            if (TextUtils.isEmpty(lastUpdateTag2)) {
                lastUpdateTag2 = "0000000000000000000000";
            }
            bundle.putString("tag", lastUpdateTag2);
            getTransactionDetailsRequestParams.setParams(bundle);
            try {
                CupToolsManager.getInstance();
                CupToolsManager.getTsmAddon().getTransactionDetails(getTransactionDetailsRequestParams, new TransDetailsCallback(activity, i));
            } catch (Exception e) {
                LogUtil.w(NfcCardTransRecordActivity.TAG, "exception:" + e.getMessage() + ",type = " + i);
                // If the add-on cannot be reached, this fetch is skipped but the round still moves
                // on to the QR-code fetch.
                if (i == 0) {
                    ThreadUtils.execute(activity.new QrDetailFetchTask());
                }
            }
        }
    }

    /**
     * Requests QR-code (type 1) transaction details for qrTokenId, using the type 1 update tag.
     * This is the last fetch of a round: its callback saves and reloads but starts no further
     * task, and an exception here is only logged.
     */
    final class QrDetailFetchTask implements Runnable {
        @Override
        public final void run() {
            LogUtil.w(NfcCardTransRecordActivity.TAG, "start to fetch qrcode details");
            NfcCardTransRecordActivity activity = NfcCardTransRecordActivity.this;
            String str = activity.qrTokenId;
            int i = 1;
            String lastUpdateTag2 = CardDbHelper.getLastUpdateTag(1);
            GetTransactionDetailsRequestParams getTransactionDetailsRequestParams = new GetTransactionDetailsRequestParams();
            Bundle bundle = new Bundle();
            bundle.putString("tokenId", str);
            if (TextUtils.isEmpty(lastUpdateTag2)) {
                lastUpdateTag2 = "0000000000000000000000";
            }
            bundle.putString("tag", lastUpdateTag2);
            getTransactionDetailsRequestParams.setParams(bundle);
            try {
                CupToolsManager.getInstance();
                CupToolsManager.getTsmAddon().getTransactionDetails(getTransactionDetailsRequestParams, new TransDetailsCallback(activity, i));
            } catch (Exception e) {
                LogUtil.w(NfcCardTransRecordActivity.TAG, "exception:" + e.getMessage() + ",type = " + i);
                if (i == 0) {
                    ThreadUtils.execute(activity.new QrDetailFetchTask());
                }
            }
        }
    }
}
