/*
 * Exposes the installed cards through a content provider query and fills the local card table from
 * the secure element the first time it is asked. onCreate registers one URI,
 * card/traffic/installed with the package name as authority, and prepares apduCallback. When query
 * sees that URI before WalletSPHelper reports the app as initialised, it submits apduJob to
 * ApduManager and blocks the calling thread on lock; apduCallback parses the command results,
 * stores recognised cards, marks the app initialised and wakes the waiter. The query then returns
 * a cursor over NfcCardDetail rows filtered on Status.
 */
package com.nearme.wallet.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.BaseApduJob;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.CommandFactory;
import com.nearme.wallet.nfc.order.SupportedAids;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcCardDetailDao;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.WalletSPHelper;

/**
 * Description 通过 contentProvider 来查询本地卡片
 */
public class CardContentProvider extends ContentProvider {
    /**
     * Static but assigned in onCreate, which the platform runs before any query.
     */
    private static UriMatcher uriMatcher;
    private static final int URI_CODE_DOCARD_INSTALLED = 1000;
    private ApduCallback<TaskResult> apduCallback;
    /**
     * Monitor that pairs the wait in awaitAppInit with the notifyAll in apduCallback.onSuccess.
     */
    Object lock = new Object();

    @Override
    public boolean onCreate() {
        AppUtil.setApplicationContext(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getContext().getPackageName(), "card/traffic/installed",
                URI_CODE_DOCARD_INSTALLED);
        initApduCallback();
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
                        final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        int matchCode = uriMatcher.match(uri);
        LogUtil.w("Wallet", "matchCode=" + matchCode);
        // Any other URI returns null without touching the database.
        if (matchCode == URI_CODE_DOCARD_INSTALLED) {
            try {
                // Once the flag is set, later queries skip the secure-element round trip and read
                // the table directly.
                if (!WalletSPHelper.isAppInited()) {
                    ApduManager.getInstance().submitJob(apduJob, apduCallback);
                    awaitAppInit();
                }
                // Any Throwable from the session or the query is logged and the method falls
                // through to return null.
                return SessionManager.Holder.INSTANCE.getSession()
                        .getNfcCardDetailDao().queryBuilder().where(
                                NfcCardDetailDao.Properties.Status.eq("")).buildCursor().query();
            } catch (Throwable e) {
                LogUtil.e("query fail:" + e.getMessage());
            }
        }
        return null;
    }

    private void awaitAppInit() {
        synchronized (lock) {
            try {
                // wait returns on notifyAll or after 8000 ms; an interrupt is only logged, and in
                // every case the query in query runs afterwards.
                lock.wait(8000L);
            } catch (InterruptedException e) {
                LogUtil.w("CardContentProvider", "wait err:" + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        return 0;
    }
    private void initApduCallback() {
        if (apduCallback == null) {
            apduCallback = new ApduCallback<TaskResult>() {
                @Override
                public void onSuccess(TaskResult result) {
                    TaskResult taskResult = result;
                    // For any other result code no cards are stored, but the app is still marked
                    // initialised below.
                    if (taskResult.getResultCode() == 9000) {
                        StringBuilder builder = new StringBuilder();
                        for (Command command : taskResult.getContent().getCommands()) {
                            String result2 = command.getResult();
                            // The last four characters of each command result are cut before
                            // joining; a result shorter than four characters throws here, and
                            // setAppInit and notifyAll are then not reached.
                            int subLength = result2.length() - 4;
                            builder.append(result2.substring(0, subLength));
                        }
                        String apduResult = builder.toString();
                        LogUtil.d("CardContentProvider", "buildTempInstalledCard final apdu result -> " + apduResult);
                        for (String s : SupportedAids.AIDS) {
                            String aid = s;
                            // An AID counts as installed only when indexOf returns a position
                            // above 0, i.e. it is found after the first character of the joined
                            // result.
                            if (apduResult.indexOf(aid + "") > 0) {
                                LogUtil.d("CardContentProvider", "buildTempInstalledCard final installed aid -> " + aid);
                                BusOperaterService mBusOperatorService = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
                                if (mBusOperatorService != null) {
                                    // buildCardDetail receives the AID and the part of the joined
                                    // result that CommandFactory.extractAidResult picks for it; a
                                    // missing service or a result of another type stores nothing.
                                    Object station = mBusOperatorService.buildCardDetail(aid, CommandFactory.extractAidResult(aid, apduResult));
                                    if (station instanceof NfcCardDetail) {
                                        NfcCardDetail nfcCardDetail = (NfcCardDetail) station;
                                        NfcDbHelper.insertOrUpdateNfcCard(nfcCardDetail);
                                    }
                                }
                            }
                        }
                    }
                    // Set before notifying so later queries skip the job even if this one timed
                    // out.
                    WalletSPHelper.setAppInit();
                    // notifyAll must be called while holding lock; it wakes every thread parked in
                    // awaitAppInit.
                    synchronized (lock) {
                        try {
                            lock.notifyAll();
                        } catch (Throwable e) {
                            LogUtil.w("CardContentProvider", "notify err:" + e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onError(Object result) {
                    // Errors only log: the flag stays unset, a waiting query sits out the full
                    // 8-second wait, and the next query submits the job again.
                    LogUtil.w("CardContentProvider", "");
                }
            };
        }
    }

    /**
     * Created with the provider instance; when run it executes the query command that
     * CommandFactory builds for the given secure element.
     */
    private BaseApduJob<TaskResult> apduJob = new BaseApduJob<TaskResult>() {
        @Override
        public final void onExecute(SecureElement secureElement) {
            executeCommand(CommandFactory.createQueryCommand(secureElement));
        }
    };
}
