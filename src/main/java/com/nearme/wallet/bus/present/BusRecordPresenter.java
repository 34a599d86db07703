/*
 * Reads, stores, uploads and pages bus card consumption records through one shared instance that
 * is created eagerly. The read paths pass the records from readRecords to a worker thread, which
 * saves them and then runs the upload of pending records. loadConsumeRecords also hands a filtered
 * copy back on the main thread. fetchRecords answers from the local database when it holds a full
 * page of ten, and otherwise looks up the card number and asks the server for the page.
 * processRecords deletes a card's stored records, and it can first queue the unuploaded ones.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.ListTraRecReq;
import com.nearme.nfc.domain.transit.rsp.ListTraRecResp;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.net.GetTraRecRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public final class BusRecordPresenter extends BusRecordSync {
    /**
     * Created when the class loads; with the private constructor, getInstance always returns this
     * one object, so every caller shares the state inherited from BusRecordSync.
     */
    private static final BusRecordPresenter instance = new BusRecordPresenter();

    private BusRecordPresenter() {
    }

    public static BusRecordPresenter getInstance() {
        return instance;
    }

    /**
     * The lock covers only the call to readRecords; the saving and uploading run inside a Runnable
     * given to ThreadUtils.execute, outside this lock.
     */
    public synchronized void syncRecords(final String aid) {
        readRecords(aid, new ValueCallback<List<BusConsumeRecords>>() {
            @Override
            public final void onResult(final List<BusConsumeRecords> list) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public final void run() {
                        saveRecords(list);
                        BusRecordPresenter.this.uploadPendingRecords();
                    }
                });
            }
        });
    }

    /**
     * Uses the same read, save and upload flow as syncRecords, but also answers callback on the
     * main thread with only the records whose type is 1. For example, a read with types 1, 2, null
     * and 1 gives a list of two.
     */
    public void loadConsumeRecords(String aid, final ValueCallback<List<BusConsumeRecords>> callback) {
        readRecords(aid, new ValueCallback<List<BusConsumeRecords>>() {
            @Override
            public final void onResult(final List<BusConsumeRecords> records) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public final void run() {
                        saveRecords(records);
                        // A null read or a read with no matching records gives an empty list,
                        // never null.
                        final List<BusConsumeRecords> arrayList = new ArrayList<>();
                        if (records != null) {
                            for (BusConsumeRecords busConsumeRecords : records) {
                                if (busConsumeRecords != null && busConsumeRecords.getType() == 1) {
                                    arrayList.add(busConsumeRecords);
                                }
                            }
                        }
                        // The callback is posted to the main thread before the upload starts on
                        // this worker, so the caller gets its list without waiting for the upload.
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onResult(arrayList);
                            }
                        });
                        BusRecordPresenter.this.uploadPendingRecords();
                    }
                });
            }
        });
    }

    /**
     * With uploadFirst true, unuploaded records are queued first and the delete runs only from the
     * queue's callback; with uploadFirst false the delete is immediate.
     */
    public void processRecords(final String aid, final boolean uploadFirst) {
        // Both branches run off the caller's thread, so the method returns at once.
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                if (uploadFirst) {
                    List<BusConsumeRecords> loadUnuploadedRecords = BusNfcDbHelper.queryUnuploadedBusRecords();
                    // When the query returns null, nothing is queued and, because of the return
                    // below, nothing is deleted either.
                    if (loadUnuploadedRecords != null) {
                        // local records are deleted once the upload queue has handled the pending ones
                        BusRecordUploadQueue.SingletonHolder.INSTANCE.enqueue(loadUnuploadedRecords, new BusRecordUploadQueue.ResultCallback() {
                            @Override
                            public final void onResult(Object obj, Object obj2) {
                                // The delete is handed back to a worker thread instead of running
                                // on whatever thread the queue uses to report its result.
                                ThreadUtils.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        BusNfcDbHelper.deleteBusConsumeRecords(aid);
                                    }
                                });
                            }
                        });
                    }
                    return;
                }
                BusNfcDbHelper.deleteBusConsumeRecords(aid);
            }
        });
    }

    /**
     * Pages hold ten records: currentPage picks the local page, while transTime and serialNumber
     * are what the server request carries.
     */
    public void fetchRecords(final String aid, final int currentPage, long transTime, final String serialNumber, final ValueCallback<List<BusConsumeRecords>> callback, final boolean saveAsUploaded) {
        // A full local page is returned synchronously on the caller's thread, with no card lookup
        // and no network request; a short or null page falls through to the server.
        List<BusConsumeRecords> queryBusConsumeRecords = BusNfcDbHelper.queryBusConsumeRecords(aid, currentPage, 10);
        if (queryBusConsumeRecords != null && queryBusConsumeRecords.size() >= 10) {
            // This early answer does not null-check callback, unlike the network paths
            // below.
            callback.onResult(queryBusConsumeRecords);
            return;
        }
        // the first page without a transaction time is requested from a fixed default time
        final long requestTime = (transTime == 0L && currentPage == 1) ? 97195392000000L : transTime;
        // The server request is built only once fetchCardInfo has supplied the card number.
        BusCardUtils.fetchCardInfo(aid, new BusCardUtils.CardInfoCallback() {
            @Override
            public final void onCardInfo(String cardNo) {
                ValueCallback<ListTraRecResp> responseCallback = new ValueCallback<ListTraRecResp>() {
                    @Override
                    public final void onResult(final ListTraRecResp resp) {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public final void run() {
                                // A null response or record list means the request failed, so the
                                // local page, possibly short or null, is returned instead.
                                if (resp == null || resp.getTraRecList() == null) {
                                    // no server answer: fall back to the locally stored records
                                    final List<BusConsumeRecords> localRecords = BusNfcDbHelper.queryBusConsumeRecords(aid, currentPage, 10);
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (callback != null) {
                                                callback.onResult(localRecords);
                                            }
                                        }
                                    });
                                    return;
                                }
                                // A response with a null record list was answered above from the local page.
                                if (resp.getTraRecList() != null) {
                                    // With saveAsUploaded true the server records are marked
                                    // uploaded before saving, so the upload step will not send them
                                    // back, and the answer is re-read from the database by time and
                                    // serial number rather than taken from the response.
                                    if (saveAsUploaded) {
                                        for (BusConsumeRecords records : resp.getTraRecList()) {
                                            records.setUpload(true);
                                        }
                                        saveRecords(resp.getTraRecList());
                                        final List<BusConsumeRecords> savedRecords = BusNfcDbHelper.queryBusConsumeRecordsPage(aid, 10, requestTime, serialNumber);
                                        ThreadUtils.runOnMain(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (callback != null) {
                                                    callback.onResult(savedRecords);
                                                }
                                            }
                                        });
                                        return;
                                    }
                                    // With saveAsUploaded false the server list is passed through
                                    // unsaved.
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (callback != null) {
                                                callback.onResult(resp.getTraRecList());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                };
                ListTraRecReq req = new ListTraRecReq();
                req.setCardNo(cardNo);
                req.setAid(aid);
                req.setTransTime(requestTime);
                // Always page 1; paging relies on the transaction time requestTime as a cursor, not
                // on the page number.
                req.setPageNum(1);
                req.setPageSize(10);
                req.setSerialNumber(serialNumber);
                BusLogger.logEvent("Wallet_001001 020 303", "start");
                // ListRecordsCallback is given this presenter and responseCallback, so the server
                // reply reaches the handler above, which moves its work to a worker thread before
                // reading or writing the database.
                ListRecordsCallback responseListener = new ListRecordsCallback(BusRecordPresenter.this, responseCallback);
                GetTraRecRequest request = new GetTraRecRequest(req, responseListener);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                // The request is sent wrapped in an AuthResponseTransaction, and the reply goes to
                // the listener returned by getRspCallBack.
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        });
    }

    /**
     * Wraps a presenter so that uploadPendingRecords can be handed to an executor or thread as a
     * plain Runnable.
     */
    public static final class CardSyncTask implements Runnable {
        final BusRecordPresenter presenter;

        public CardSyncTask(BusRecordPresenter busRecordPresenter) {
            this.presenter = busRecordPresenter;
        }

        @Override
        public final void run() {
            this.presenter.uploadPendingRecords();
        }
    }
}
