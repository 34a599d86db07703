/*
 * Defines the view and presenter for an eID card screen, and implements a presenter whose start()
 * runs two checks. First, a scan followed by a reader-code query decides between showing the ID
 * card, an unopened state, an unsupported state or a forced revoke. Second, a lockApplet request
 * whose status-4 reply also forces a revoke. The presenter caches the CPLC string in a field and
 * fetches it through GetCplcTask only while that field is empty. Revoke requests at every call
 * site go through revokeEid into executeRevokeEid, which uses the revoking and revokeIdle flags to
 * drop overlapping requests and to report whether a revoke is in flight.
 */
package com.nearme.eid.mvp;

import com.alibaba.android.arouter.utils.TextUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCallbackBase;
import com.nearme.eid.core.EidCardApi;
import com.nearme.eid.core.EidStatistics;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.job.EidCardApiImpl;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.rsp.EidStatusRspVO;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.ixlano.eidapi.SeIDIDCard;

public interface MyCardContract {

    /**
     * Callbacks the presenter uses to push card, error, revoke and state results; forceRegenerate
     * comes back unchanged from the revokeEid call that led to the outcome.
     */
    interface MyCardView extends LoadingView {
        void showIdCard(SeIDIDCard seIDIDCard);

        void showError(String code, String msg);

        void onRevokeSucceeded(boolean forceRegenerate);

        void onRevokeFailed(boolean forceRegenerate, String code, String msg);

        void showUnopenedState();

        void showStatusUnsupported();
    }

    /**
     * isRevokeIdle returns false from the moment a revoke command is sent until its success or
     * error callback runs.
     */
    interface MyCardPresenter extends EidPresenter {
        void revokeEid(boolean forceRegenerate);

        boolean isRevokeIdle();
    }

    final class MyCardPresenterImpl extends BasePresenter<MyCardView> implements MyCardPresenter {

        /**
         * CPLC cached across calls; while empty, each path that needs it first runs a GetCplcTask
         * and stores the result here.
         */
        String cplc = "";
        /**
         * False only while a revoke command is outstanding; read through isRevokeIdle.
         */
        boolean revokeIdle = true;
        /**
         * Checked first in executeRevokeEid: while true, further revoke requests return without
         * sending another command.
         */
        boolean revoking = false;
        EidTransactionApi eidManager;
        /**
         * Handles the lockApplet reply issued from start(); only a non-null status equal to 4
         * forces a revoke and records event 9203, while other statuses and failures are only
         * logged.
         */
        UiTransactionListener checkEidStatusListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionSuccessUI(requestCode, transactionId, params, result);
                EidStatusRspVO statusRsp = (EidStatusRspVO) result;
                if (statusRsp != null) {
                    LogUtil.d("EidMyCardPresenterImpl", "checkEidStatusListener---success:" + statusRsp.getStatus());
                    // getStatus returns a boxed value, so it is null-checked before the comparison
                    // to avoid unboxing null.
                    if (statusRsp.getStatus() != null && statusRsp.getStatus() == 4) {
                        MyCardPresenterImpl.this.revokeEid(true);
                        EidStatistics.getInstance().recordEvent("9203");
                    }
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionFailedUI(requestCode, transactionId, params, result);
                LogUtil.d("EidMyCardPresenterImpl", "checkEidStatusListener---fail");
            }
        };
        /**
         * Handles the removeApplet reply issued when the reader code is 3.
         */
        UiTransactionListener checkUserEidStatusListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionSuccessUI(requestCode, transactionId, params, result);
                EidStatusRspVO statusRsp = (EidStatusRspVO) result;
                if (statusRsp != null) {
                    LogUtil.w("EidMyCardPresenterImpl", "checkUserEidStatusListener---success:" + statusRsp.getStatus());
                    // A missing status counts as 0, so a reply without a status lands in the
                    // unopened branch below.
                    int status = statusRsp.getStatus() == null ? 0 : statusRsp.getStatus();
                    // Status 2 leaves the screen as it is, with no view callback.
                    if (status == 2) {
                        return;
                    }
                    // Any other non-zero status forces a revoke and records a failure carrying the
                    // status as detail; zero clears the opened preference and shows the unopened
                    // state.
                    if (status != 0 ) {
                        MyCardPresenterImpl.this.revokeEid(true);
                        EidStatistics.getInstance().recordFailure("9203", "-1", String.valueOf(status));
                    } else {
                        WalletPrefs.setEidOpened(false);
                        MyCardPresenterImpl.this.view.showUnopenedState();
                    }
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionFailedUI(requestCode, transactionId, params, result);
                LogUtil.d("EidMyCardPresenterImpl", "checkUserEidStatusListener---fail");
            }
        };
        EidCardApi cardProcessor;

        /**
         * Each presenter creates its own card API and request service instances.
         */
        public MyCardPresenterImpl(MyCardView view) {
            super(view);
            cardProcessor = new EidCardApiImpl();
            eidManager = new EidRequestServiceImpl();
        }

        /**
         * Starts the scan chain, then issues the lockApplet check right after startScan returns,
         * without waiting for the scan callback.
         */
        @Override
        public void start() {
            view.finish2();
            // The reader code is read only after a successful scan; a scan error is ignored and
            // leaves the view as it was.
            cardProcessor.startScan(new EidCallback() {
                @Override
                public void onResult(Object result) {
                    cardProcessor.getReaderCode(new EidCallbackBase() {
                        @Override
                        public void onResult(Object result) {
                            // A null result counts as 1, which falls to the default branch and
                            // shows the unopened state.
                            int status = result == null ? 1 : (Integer) result;
                            switch (status) {
                                // Codes 2 and 4 force a revoke and record the code as failure
                                // detail.
                                case 2:
                                case 4:
                                    LogUtil.w("EidMyCardPresenterImpl", "service status diff from eid manager state = " + status + ",revoke eid first");
                                    MyCardPresenterImpl.this.revokeEid(true);
                                    EidStatistics.getInstance().recordFailure("9203", "-1", String.valueOf(status));
                                    break;
                                // Code 3 starts the removeApplet status check and also reads the
                                // ID card for display.
                                case 3:
                                    // The CPLC is fetched only when not yet cached, and
                                    // removeApplet is then issued from the task callback with the
                                    // fetched value.
                                    if (TextUtils.isEmpty(cplc)) {
                                        new GetCplcTask() {
                                            @Override
                                            public void onCplcResult(String cplc) {
                                                MyCardPresenterImpl.this.cplc = cplc;
                                                LogUtil.d("EidMyCardPresenterImpl", "checkUserEidStatus----cplc:" + cplc);
                                                MyCardPresenterImpl.this.eidManager.removeApplet(MyCardPresenterImpl.this.cplc, checkUserEidStatusListener);
                                            }
                                        }.start();
                                    } else {
                                        LogUtil.d("EidMyCardPresenterImpl", "checkUserEidStatus----cplc:" + cplc);
                                        eidManager.removeApplet(cplc, checkUserEidStatusListener);
                                    }
                                    // The card read starts without waiting for the removeApplet
                                    // reply, so the card can be shown before
                                    // checkUserEidStatusListener decides to revoke.
                                    cardProcessor.getIdCard(new EidCallbackBase() {
                                        @Override
                                        public void onResult(Object result) {
                                            SeIDIDCard card = (SeIDIDCard) result;
                                            if (card != null) {
                                                view.showIdCard(card);
                                            } else {
                                                LogUtil.d("EidMyCardPresenterImpl", "getSeIDIDCard == null");
                                                view.showError("", "getSeIDIDCard == null");
                                            }
                                        }

                                        @Override
                                        public void onError(String s, String s1) {
                                            LogUtil.d("EidMyCardPresenterImpl", s1);
                                            view.showError(s, s1);
                                        }
                                    });
                                    break;
                                case 47:
                                    // eid 不支持
                                    view.showStatusUnsupported();
                                    break;
                                // Any other code, including the 1 derived from a null result,
                                // clears the opened preference and shows the unopened state.
                                default:
                                    WalletPrefs.setEidOpened(false);
                                    view.showUnopenedState();
                                    break;
                            }
                        }

                        // A failure reading the code is handled the same way as an unopened state.
                        @Override
                        public void onError(String s, String s1) {
                            WalletPrefs.setEidOpened(false);
                            MyCardPresenterImpl.this.view.showUnopenedState();
                        }
                    });
                }

                @Override
                public void onError(String s, String s1) {

                }
            });
            // Same CPLC caching rule as above; the lockApplet reply goes to
            // checkEidStatusListener.
            if (TextUtils.isEmpty(cplc)) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        MyCardPresenterImpl.this.cplc = cplc;
                        LogUtil.d("EidMyCardPresenterImpl", "checkEidStatus----cplc:" + MyCardPresenterImpl.this.cplc);
                        MyCardPresenterImpl.this.eidManager.lockApplet(MyCardPresenterImpl.this.cplc, checkEidStatusListener);
                    }
                }.start();
            } else {
                eidManager.lockApplet(cplc, checkEidStatusListener);
            }
        }

        /**
         * Makes sure a CPLC is available before delegating: with a cached value it proceeds at
         * once, otherwise after GetCplcTask delivers one.
         */
        @Override
        public void revokeEid(final boolean forceRegenerate) {
            if (TextUtils.isEmpty(cplc)) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        MyCardPresenterImpl.this.cplc = cplc;
                        executeRevokeEid(forceRegenerate);
                    }
                }.start();
            } else {
                executeRevokeEid(forceRegenerate);
            }
        }

        /**
         * Sends the revoke command only when none is in flight and a CPLC is known. A second call
         * while revoking is true returns immediately, and an empty CPLC is logged and returns
         * before loading is shown.
         */
        private void executeRevokeEid(final boolean forceRegenerate) {
            if (revoking) {
                return;
            }
            // 执行注销操作
            if (TextUtils.isEmpty(cplc)) {
                LogUtil.d("EidMyCardPresenterImpl", "executeRevokeEid cplc == null");
                return;
            }
            // Loading is shown and both flags are flipped before the asynchronous command, so a
            // call arriving meanwhile sees revoking set.
            view.showLoading();
            revokeIdle = false;
            revoking = true;
            eidManager.sendCommandString(cplc, new EidCallback() {
                @Override
                public void onResult(Object result) {
                    revoking = false;
                    view.hideLoading();
                    revokeIdle = true;
                    WalletPrefs.setEidOpened(false);
                    MyCardPresenterImpl.this.view.onRevokeSucceeded(forceRegenerate);
                }

                @Override
                public void onError(String code, String msg) {
                    revoking = false;
                    view.hideLoading();
                    revokeIdle = true;
                    MyCardPresenterImpl.this.view.onRevokeFailed(forceRegenerate, code, msg);
                }
            });
        }

        @Override
        public boolean isRevokeIdle() {
            return revokeIdle;
        }
    }

}
