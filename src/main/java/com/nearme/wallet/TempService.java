/*
 * Runs queued background work that, after a new device boot is detected, refreshes installed card
 * balances and the default card's bus data, then arranges for AppUtil.exit() ten seconds later.
 * Callers hand work in through enqueue. onHandleWork compares the current boot time with one kept
 * in WalletSPHelper and starts the card work through ThreadUtils only for a new boot. It posts the
 * delayed exit message on every run.
 */
package com.nearme.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.entrance.utils.EntranceStringUtils;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.List;

public class TempService extends JobIntentService {

    // Exits the app once the delayed message arrives
    private Handler rebootCheckHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            AppUtil.exit();
        }
    };

    public static void enqueue(Context context, Intent intent) {
        // Every enqueue for this class uses the same fixed job ID, as JobIntentService expects one
        // ID per service class.
        JobIntentService.enqueueWork(context, TempService.class, 116892267,
                intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        boolean isBoot = false;
        // Time at which the device was last booted
        long curRebootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // Boot time is wall time minus time since boot: now 1,000,300,000 ms with 300,000 ms
        // elapsed gives 1,000,000,000. A stored 0 on first run lets any real boot time pass. A
        // rerun in the same boot gives nearly the same value, so the 120000 ms (2 min) margin only
        // absorbs small clock shifts, and the stored time is left unchanged.
        if (curRebootTime - WalletSPHelper.getLong(getApplicationContext(), "last_reboot_time", 0L) > 120000L) {
            isBoot = true;
            WalletSPHelper.setLong(getApplicationContext(), "last_reboot_time", curRebootTime);
        } else {
            LogUtil.i("curRebootTime:" + curRebootTime + " real:" + (System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        }
        if (isBoot) {
            try {
                // A Throwable from this call is logged as a warning, and the exit message below is
                // still posted.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null result counts as empty: the log shows 0 and the loop is skipped.
                        List<NfcCardDetail> details = NfcDbHelper.queryInstalledNfcCard();
                        LogUtil.i("card size=" + (details == null ? 0 : details.size()));
                        if (details != null && details.size() > 0) {
                            for (NfcCardDetail detail : details) {
                                Log.i("Wallet", "balance:" + detail);
                                // Null entries and empty AIDs are skipped; the bus service is
                                // fetched per card, and the query is skipped when that service is
                                // null.
                                if (detail != null && !TextUtils.isEmpty(detail.getAid())) {
                                    BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
                                    if (busOperaterService != null) {
                                        busOperaterService.queryCardBalance(detail.getAid());
                                    }
                                }
                            }
                        }
                        // Apart from the loop, a non-empty default AID is looked up again, and
                        // only a card whose type equals "5" gets refreshNfcBus and then
                        // syncBalance with -1.
                        if (!EntranceStringUtils.isEmpty(NfcSpHelper.getDefaultAid())) {
                            NfcCard card = CardDbHelper.getNfcCardByAid(NfcSpHelper.getDefaultAid());
                            if (card != null && "5".equals(card.getCardType())) {
                                BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
                                if (busOperaterService != null) {
                                    busOperaterService.refreshNfcBus();
                                    busOperaterService.syncBalance(NfcSpHelper.getDefaultAid(), -1L);
                                }
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                LogUtil.w("wallet boot error:" + throwable.getLocalizedMessage());
            }
        }
        // Posted whether or not a new boot was seen, so each handled work item ends in
        // AppUtil.exit() 10 s later.
        rebootCheckHandler.sendEmptyMessageDelayed(0, 10000L);
    }
}
