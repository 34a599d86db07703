/*
 * Defines the view and presenter for the eID opening screen. start() scans and asks the card API
 * whether eID is supported. checkEidStatus() reads a reader code and reports unavailable for 47;
 * for any other code it fetches the CPLC and sends removeApplet. That reply picks
 * onHasEidCertificate (status 2, also setting the opened preference) or onNoEidCertificate.
 * start(Context) stores the context and calls connectReader, whose Boolean reply routes to a
 * password-setting page or a payment-password check using request codes 20001 and 20000. Most
 * steps report start and end events to EidEventReporter.
 */
package com.nearme.eid.mvp;

import android.content.Context;
import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCallbackBase;
import com.nearme.eid.core.EidCardApi;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.job.EidCardApiImpl;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.rsp.EidStatusRspVO;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;

public interface OpenCardContract {

     interface OpenCardView extends LoadingView {
        void onEidSupported();

        void onEidNotSupported();

        void onHasEidCertificate();

        void onNoEidCertificate();

        void onEidUnavailable();
    }

    interface OpenCardPresenter extends EidPresenter {
        void start(Context context);

        /**
         * 检查eid状态
         */
        void checkEidStatus();
    }

    final class OpenCardPresenterImpl extends BasePresenter<OpenCardView> implements OpenCardPresenter {

        EidCardApi cardProcessor;
        EidTransactionApi eidManager;
        /**
         * Set by start(Context) and used for navigation in passwordListener, so that method must
         * be called before the password flow can navigate.
         */
        Context context;
        /**
         * Reply to removeApplet: only status 2 counts as having a certificate, while a null reply
         * or a failure is treated as having none.
         */
        UiTransactionListener eidStatusListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionSuccessUI(requestCode, transactionId, params, result);
                EidStatusRspVO statusRsp = (EidStatusRspVO) result;
                if (statusRsp != null) {
                    LogUtil.d("EidOpenCardPresenterImp", "checkUserEidStatusListener---success:" + statusRsp.getStatus());
                    EidEventReporter.reportEvent("Wallet_001004 001 301", "end---server success status = " + statusRsp.getStatus());
                    if (statusRsp.getStatus() == 2) {
                        WalletPrefs.setEidOpened(true);
                        OpenCardPresenterImpl.this.view.onHasEidCertificate();
                    } else {
                        OpenCardPresenterImpl.this.view.onNoEidCertificate();
                        EidEventReporter.reportEvent("Wallet_001004 001 301", "end---server success notHaveEidCertificate ");
                    }
                } else {

                    OpenCardPresenterImpl.this.view.onNoEidCertificate();
                    EidEventReporter.reportEvent("Wallet_001004 001 301", "end---server success notHaveEidCertificate ");
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionFailedUI(requestCode, transactionId, params, result);
                LogUtil.d("EidOpenCardPresenterImp", "checkUserEidStatusListener---fail");
                OpenCardPresenterImpl.this.view.onNoEidCertificate();
                EidEventReporter.reportEvent("Wallet_001004 001 301", "end ---status check fail");
            }
        };

        /**
         * Reply to connectReader; the success result is cast to Boolean.
         */
        UiTransactionListener passwordListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionSuccessUI(requestCode, transactionId, params, result);
                boolean hasPassword = (Boolean) result;
                LogUtil.d("EidOpenCardPresenterImp", "hasSetPassword:" + hasPassword);
                EidEventReporter.reportEvent("Wallet_001004 001 302", "end---suc,has set psw =" + hasPassword);
                OpenCardPresenterImpl.this.view.hideLoading();
                // Without a password the user goes to set one (request 20001); otherwise to
                // password verification with from=7005 (request 20000), so the caller can tell the
                // two results apart.
                if (!hasPassword) {
                    Router.navigateForResult(context, "/user/password/setting", null, 20001);
                } else {
                    // The verification route is built from Router.ROUTE_PREFIX plus a stage query,
                    // unlike the plain path used for setting a password.
                    String routeUrl = Router.ROUTE_PREFIX + "/bank/pswOnly?stage=payment_psw_verify";

                    Bundle bundle = new Bundle();
                    bundle.putString("from", "7005");
                    Router.navigateForResult(context, routeUrl, bundle, 20000);

                }
            }

            // On failure, loading is hidden and the error code is logged and reported; the view
            // gets no other callback.
            @Override
            public void onTransactionFailedUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionFailedUI(requestCode, transactionId, params, result);
                OpenCardPresenterImpl.this.view.hideLoading();
                LogUtil.d("EidOpenCardPresenterImp", "onTransactionFailedUI" + params);
                EidEventReporter.reportEvent("Wallet_001004 001 302", "end---fail,code =" + params);
            }
        };
        public OpenCardPresenterImpl(OpenCardView view) {
            super(view);
            cardProcessor = new EidCardApiImpl();
            eidManager = new EidRequestServiceImpl();
        }

        /**
         * The support check needs a successful scan first. A scan error, a checkStatus error and a
         * null or false result all end in onEidNotSupported.
         */
        @Override
        public void start() {
            view.finish2();
            cardProcessor.startScan(new EidCallback() {
                @Override
                public void onResult(Object result) {
                    cardProcessor.checkStatus(new EidCallbackBase() {
                        @Override
                        public void onResult(Object result) {
                            Boolean supported = (Boolean) result;
                            if (supported != null && supported) {
                                view.onEidSupported();
                                EidEventReporter.reportEvent("Wallet_001004 001 501", "support eid");

                            } else {
                                view.onEidNotSupported();
                                EidEventReporter.reportEvent("Wallet_001004 001 501", "suc not support eid");
                            }
                        }

                        @Override
                        public void onError(String s, String s1) {
                            view.onEidNotSupported();
                            EidEventReporter.reportEvent("Wallet_001004 001 501", "fail not support eid");
                        }
                    });
                }

                @Override
                public void onError(String s, String s1) {
                    view.onEidNotSupported();
                }
            });
        }

        /**
         * Separate from start(): it remembers the context, then asks for the password state.
         */
        @Override
        public void start(Context context) {
            this.context = context;

            eidManager.connectReader(passwordListener);
            EidEventReporter.reportEvent("Wallet_001004 001 302", "start");
        }


        /**
         * A null reader code counts as 1 and, like every code except 47, leads to the CPLC lookup
         * and the removeApplet check; an error from getReaderCode produces no view callback.
         */
        @Override
        public void checkEidStatus() {
            cardProcessor.getReaderCode(new EidCallbackBase() {
                @Override
                public void onResult(Object result) {
                    int status = result == null ? 1 : (Integer) result;
                    EidEventReporter.reportEvent("Wallet_001004 001 502", "eid status = " + status);

                    if (status == 47) {
                        // eid 不支持
                        view.onEidUnavailable();
                    } else {
                        // A new CPLC is fetched on every call, because this presenter does not
                        // cache one.
                        new GetCplcTask() {
                            @Override
                            public void onCplcResult(String cplc) {
                                eidManager.removeApplet(cplc, eidStatusListener);
                                EidEventReporter.reportEvent("Wallet_001004 001 301", "start");
                            }
                        }.start();
                    }
                }

                @Override
                public void onError(String s, String s1) {

                }
            });
        }

    }
}
