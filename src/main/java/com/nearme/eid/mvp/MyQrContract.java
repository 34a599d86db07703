/*
 * Implements the QR-code presenter. fetchQrCode shows loading, obtains the CPLC through
 * GetCplcTask and queries an app code. The listener stores that code and calls generateQrCode,
 * which turns it into a string through the image API and loads a bitmap asynchronously. Listener
 * and bitmap outcomes hide loading, then show either the bitmap or an error. A Timer can repeat
 * the fetch every 60 seconds, but each tick fetches only after enableAutoFetch has set
 * fetchRequested. Separate helpers pass 1.0f or -1.0f to BrightnessUtils and unregister from
 * EventBus.
 */
package com.nearme.eid.mvp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.R;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidImageApi;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.job.DigitalIdDecoder;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.rsp.GetAppEidCodeRspVO;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.utils.BrightnessUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public interface MyQrContract {
    public final class MyQrPresenterImpl extends BasePresenter<MyQrView> implements EidCardOperations {

        /**
         * Set only by enableAutoFetch; the timer task checks it on every tick, so scheduled
         * fetches are skipped until it becomes true.
         */
        boolean fetchRequested = false;
        /**
         * Receives the app-code query result: a non-empty code is stored and rendered, while an
         * empty code or a failure hides loading and shows the same localized error.
         */
        UiTransactionListener<GetAppEidCodeRspVO> appCodeListener = new UiTransactionListener<GetAppEidCodeRspVO>() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int transactionId, Object params, GetAppEidCodeRspVO result) {
                super.onTransactionSuccessUI(requestCode, transactionId, params, result);
                LogUtil.d("EidMyQrPresenterImpl", "getAppEidCode---onSuccess:" + result);
                if (!TextUtils.isEmpty(result.getAppEidCode())) {
                    appCode = result.getAppEidCode();
                    MyQrPresenterImpl.this.generateQrCode();
                } else {
                    LogUtil.d("EidMyQrPresenterImpl", "getAppEidCode == null");
                    MyQrPresenterImpl.this.viewRef.get().hideLoading();
                    MyQrPresenterImpl.this.viewRef.get().showError(AppUtil.getAppContext().getString(R.string.msg_get_app_code_fail));
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int transactionId, Object params, Object result) {
                super.onTransactionFailedUI(requestCode, transactionId, params, result);
                // The failure result is cast to String only for logging; the view always gets the
                // generic message.
                String msg = (String) result;
                LogUtil.d("EidMyQrPresenterImpl", "getAppIdCodeListener---onError:" + "code--->" + params + "---msg--->" + msg);
                MyQrPresenterImpl.this.viewRef.get().hideLoading();
                MyQrPresenterImpl.this.viewRef.get().showError(AppUtil.getAppContext().getString(R.string.msg_get_app_code_fail));
            }
        };
        EidTransactionApi eidCodeLoader;
        private EidImageApi qrEncoder;
        /**
         * Weak reference to the view, kept alongside the base class field and used for every UI
         * call in this class.
         */
        protected WeakReference<MyQrView> viewRef;
        /**
         * Last app code received from the query; generateQrCode reads it.
         */
        String appCode;
        private Timer fetchTimer;
        private TimerTask fetchTask;
        private String appId = "";

        public MyQrPresenterImpl(MyQrView viewListener) {
            super(viewListener);
            viewRef = new WeakReference<>(viewListener);
            eidCodeLoader = new EidRequestServiceImpl();
            qrEncoder = new DigitalIdDecoder();
        }

        @Override
        public void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public void start() {
            viewRef.get().finish2();
            fetchQrCode();
        }

        /**
         * A fresh CPLC is fetched on every call rather than cached, and the query result goes to
         * appCodeListener.
         */
        @Override
        public void fetchQrCode() {
            viewRef.get().showLoading();
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplc) {
                    eidCodeLoader.queryApplet(cplc, appCodeListener);
                }
            }.start();
        }

        public void generateQrCode() {
            if (TextUtils.isEmpty(this.appCode)) {
                this.viewRef.get().showError("getEidQrContent appCode == null");
                this.viewRef.get().hideLoading();
            }
            String qrUrl = "";
            try {
                // If readImageAsString throws, the exception is printed and qrUrl keeps its empty
                // value.
                qrUrl = qrEncoder.readImageAsString(this.appCode);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            qrEncoder.loadBitmapAsync(qrUrl, new EidCallback() {
                @Override
                public void onResult(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    MyQrPresenterImpl.this.viewRef.get().hideLoading();
                    MyQrPresenterImpl.this.viewRef.get().showQrCode(bitmap);
                }

                @Override
                public void onError(String s, String s1) {
                    MyQrPresenterImpl.this.viewRef.get().hideLoading();
                    MyQrPresenterImpl.this.viewRef.get().showError(s1);
                }
            });
        }

        /**
         * Schedules the fetch task on a new Timer with a 60000 ms delay and a 60000 ms period, so
         * a timer started at 0 s fires at 60 s, 120 s and so on, on the Timer's own thread.
         */
        @Override
        public void startFetchTimer() {
            this.fetchTimer = new Timer();
            if (this.fetchTask == null) {
                this.fetchTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (MyQrPresenterImpl.this.fetchRequested) {
                            LogUtil.d("EidMyQrPresenterImpl", "startFetchQrTimer");
                            MyQrPresenterImpl.this.fetchQrCode();
                        }
                    }
                };
            }
            Timer timer = this.fetchTimer;
            if (timer != null && this.fetchTask != null) {
                timer.schedule(this.fetchTask, 60000, 60000);
            }
        }

        /**
         * Cancels and clears both the timer and its task, so the next startFetchTimer builds a new
         * task.
         */
        @Override
        public void stopFetchTimer() {
            // 释放fetchTimer
            if (this.fetchTimer != null) {
                this.fetchTimer.cancel();
                this.fetchTimer = null;
                this.fetchTask.cancel();
                this.fetchTask = null;
            }
        }

        @Override
        public void enableAutoFetch() {
            this.fetchRequested = true;
        }

        /**
         * Checks registration first, so it can be called whether or not this presenter was
         * registered.
         */
        @Override
        public void unregisterEventBus() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Returns without effect when the view or its activity is gone; otherwise passes 1.0f to
         * BrightnessUtils.
         */
        @Override
        public void maximizeBrightness() {
            if (this.viewRef == null || this.viewRef.get() == null || this.viewRef.get().getActivity3() == null) {
                return;
            }
            BrightnessUtils.setScreenBrightness(this.viewRef.get().getActivity3(), 1.0f);
        }

        /**
         * Uses the same guards as maximizeBrightness but passes -1.0f.
         */
        @Override
        public void restoreBrightness() {
            if (this.viewRef == null || this.viewRef.get() == null || this.viewRef.get().getActivity3() == null) {
                return;
            }
            BrightnessUtils.setScreenBrightness(this.viewRef.get().getActivity3(), -1.0f);
        }
    }

}
