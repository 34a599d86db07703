/*
 * Prepares the UnionPay TSM environment through a single shared InterceptorChain held by a lazily
 * created singleton. Each of the four init methods clears that chain, fills it with its own
 * ordered list of interceptors, and sets whether dialogs may be shown. It then wraps the caller's
 * listener in a CupInitStatusMonitor before starting the chain. The chain receives the context and
 * the monitor only as weak references, so the statusMonitor field keeps the monitor alive. Each
 * monitor nulls that field when it finishes, but only if it is still the current one, and calling
 * any init method again replaces the previous list and monitor.
 */
package com.nearme.wallet.bank.openaccount;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.openaccount.nfc.NfcFeatureCheckInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.BindTsmServiceInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.ImeiAvailableInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.InterceptorChain;
import com.nearme.wallet.bank.openaccount.interceptor.ModelAndOTAVersionInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.TsmInitInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.TsmNetworkCheckInterceptor;
import com.nearme.wallet.bank.openaccount.interceptor.TsmUpgradeInterceptor;
import com.unionpay.tsmservice.UPTsmAddon;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class CupToolsManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile CupToolsManager instance;

    /**
     * Holds the latest progress reported by the chain, starting at 1. The monitors of initCupTools
     * and both green-road variants update it. initCupToolsBasic does not, because its monitor does
     * not override onProgressChanged.
     */
    public AtomicInteger progress = new AtomicInteger(1);

    /**
     * The only strong reference to the active monitor while the chain holds it weakly. Each init
     * method sets it, and the monitor clears it itself.
     */
    private CupInitStatusMonitor statusMonitor;

    private CupToolsManager() {
    }


    /**
     * The unsynchronized test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from creating two instances.
     */
    public static CupToolsManager getInstance() {
        if (null == instance) {
            synchronized (CupToolsManager.class) {
                if (null == instance) {
                    instance = new CupToolsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the application context, not a caller's context, to UPTsmAddon.getInstance.
     */
    public static UPTsmAddon getTsmAddon() {
        return UPTsmAddon.getInstance(AppUtil.getAppContext());
    }

    private InterceptorChain interceptorChain = new InterceptorChain();


    /**
     * Full sequence with dialogs allowed: version check, TSM upgrade, network check and IMEI
     * check, then binding and TSM init with NFC checks between them.
     */
    public final void initCupTools(Context ctx, final CupInitListener listener) {
        // One instance is added at three positions (before binding, after binding and after TSM
        // init), so the NFC check runs at each of those steps.
        final NfcFeatureCheckInterceptor checkInterceptor = new NfcFeatureCheckInterceptor();
        // Clearing first matters because the chain is shared; without it, this call would append
        // to the previous method's list.
        interceptorChain.clearInterceptors();
        interceptorChain.showDialog = true;
        //机型 ota 版本检测
        interceptorChain.addInterceptor(new ModelAndOTAVersionInterceptor());
        //tsm升级
        interceptorChain.addInterceptor(new TsmUpgradeInterceptor());
        //tsm网络检测拦截器
        interceptorChain.addInterceptor(new TsmNetworkCheckInterceptor());
        //imei号拦截器
        interceptorChain.addInterceptor(new ImeiAvailableInterceptor());

        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);

        //绑定服务
        interceptorChain.addInterceptor(BindTsmServiceInterceptor.getInstance());

        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);

        //初始化tsm拦截器
        interceptorChain.addInterceptor(new TsmInitInterceptor());
        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);


        // Complete and error are guarded by initDone, so the listener hears at most one of them.
        // Success and fail are forwarded every time, and fail only clears statusMonitor without
        // setting initDone.
        this.statusMonitor = new CupInitStatusMonitor() {

            @Override
            public final void onInitComplete() {
                if (!initDone) {
                    LogUtil.w("CupInitStatusMonitor", "tryInitCupTools:onCupInitComplete");
                    if (null != listener) {
                        listener.onInitComplete();
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onInitError(String desc) {
                if (!initDone) {
                    if (null != listener) {
                        listener.onInitError(desc);
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onProgressChanged(int progress) {
                // Also stored on the manager, so the progress can be read without a listener.
                CupToolsManager.this.progress.set(progress);
                if (null != listener) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public final void onInitSuccess() {
                if (null != listener) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public final void onInitFail(String desc) {
                if (null != listener) {
                    listener.onInitFail(desc);
                }
                //内部清理自己
                if (this == statusMonitor) {
                    statusMonitor = null;
                }
            }
        };

        // The context is held weakly as well, so the chain does not keep the caller's context
        // alive.
        interceptorChain.start(new WeakReference<>(ctx), new WeakReference<CupInitListener>(this.statusMonitor));

    }

    /**
     * Short sequence without NFC checks or TSM init. Its monitor overrides only success and fail,
     * so progress, complete and error fall to the empty CupInitListener defaults and never reach
     * the listener.
     */
    public final void initCupToolsBasic(Context ctx, final CupInitListener listener) {
        interceptorChain.clearInterceptors();
        interceptorChain.showDialog = true;
        //机型 ota 版本检测
        interceptorChain.addInterceptor(new ModelAndOTAVersionInterceptor());
        //tsm升级
        interceptorChain.addInterceptor(new TsmUpgradeInterceptor());
        //tsm网络检测拦截器
        interceptorChain.addInterceptor(new TsmNetworkCheckInterceptor());
        //imei号拦截器
        interceptorChain.addInterceptor(new ImeiAvailableInterceptor());
        //绑定服务
        interceptorChain.addInterceptor(BindTsmServiceInterceptor.getInstance());


        this.statusMonitor = new CupInitStatusMonitor() {
            @Override
            public final void onInitSuccess() {
                // Here success is the terminal event: it sets initDone and releases the monitor.
                if (!initDone) {
                    if (null != listener) {
                        listener.onInitSuccess();
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onInitFail(String desc) {
                // Fail checks initDone but does not set it, so a later success can still be
                // delivered.
                if (!initDone) {
                    if (null != listener) {
                        listener.onInitFail(desc);
                    }
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }
        };
        interceptorChain.start(new WeakReference<>(ctx), new WeakReference<CupInitListener>(this.statusMonitor));
    }

    /**
     * No-dialog sequence that skips the TSM upgrade and network checks but keeps the IMEI check.
     * NFC is checked before and after binding.
     */
    public final void initCupToolsFromGreenRoadWithStats(Context ctx, final CupInitListener listener) {
        final NfcFeatureCheckInterceptor checkInterceptor = new NfcFeatureCheckInterceptor();
        interceptorChain.clearInterceptors();
        // Dialogs are turned off for both green-road variants.
        interceptorChain.showDialog = false;
        //机型 ota 版本检测
        interceptorChain.addInterceptor(new ModelAndOTAVersionInterceptor());

        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);

        //imei号拦截器
        interceptorChain.addInterceptor(new ImeiAvailableInterceptor());

        //绑定服务
        interceptorChain.addInterceptor(BindTsmServiceInterceptor.getInstance());


        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);
        //初始化tsm拦截器
        interceptorChain.addInterceptor(new TsmInitInterceptor());

        // Same guard rules as the initCupTools monitor: complete and error are delivered once,
        // while success and fail are passed through.
        this.statusMonitor = new CupInitStatusMonitor() {
            @Override
            public final void onInitComplete() {
                if (!initDone) {
                    LogUtil.w("CupInitStatusMonitor", "tryInitCupToolsFromGreenRoad:onCupInitComplete");
                    if (null != listener) {
                        listener.onInitComplete();
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onInitError(String desc) {
                if (!initDone) {
                    if (null != listener) {
                        listener.onInitError(desc);
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onProgressChanged(int progress) {
                CupToolsManager.this.progress.set(progress);
                if (null != listener) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public final void onInitSuccess() {
                listener.onInitSuccess();
            }

            @Override
            public final void onInitFail(String desc) {
                if (null != listener) {
                    listener.onInitFail(desc);
                }
                //内部清理自己
                if (this == statusMonitor) {
                    statusMonitor = null;
                }
            }
        };
        interceptorChain.start(new WeakReference<>(ctx), new WeakReference<CupInitListener>(this.statusMonitor));

    }

    /**
     * Like initCupToolsFromGreenRoadWithStats without the IMEI check. The order is version, NFC,
     * bind, NFC and then TSM init, with dialogs off.
     */
    public final void initCupToolsFromGreenRoad(Context ctx, final CupInitListener listener) {
        final NfcFeatureCheckInterceptor checkInterceptor = new NfcFeatureCheckInterceptor();
        interceptorChain.clearInterceptors();
        interceptorChain.showDialog = false;
        //机型 ota 版本检测
        interceptorChain.addInterceptor(new ModelAndOTAVersionInterceptor());

        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);

        //绑定服务
        interceptorChain.addInterceptor(BindTsmServiceInterceptor.getInstance());


        //nfc拦截器
        interceptorChain.addInterceptor(checkInterceptor);
        //初始化tsm拦截器
        interceptorChain.addInterceptor(new TsmInitInterceptor());

        // Behaves like the other green-road monitor. Its log tag is identical, so the log line in
        // onInitComplete alone does not show which path ran.
        this.statusMonitor = new CupInitStatusMonitor() {
            @Override
            public final void onInitComplete() {
                if (!this.initDone) {
                    LogUtil.w("CupInitStatusMonitor", "tryInitCupToolsFromGreenRoad:onCupInitComplete");
                    if (null != listener) {
                        listener.onInitComplete();
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onInitError(String desc) {
                if (!this.initDone) {
                    if (null != listener) {
                        listener.onInitError(desc);
                    }
                    this.initDone = true;
                    //内部清理自己
                    if (this == statusMonitor) {
                        statusMonitor = null;
                    }
                }
            }

            @Override
            public final void onProgressChanged(int progress) {
                CupToolsManager.this.progress.set(progress);
                if (null != listener) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public final void onInitSuccess() {
                listener.onInitSuccess();
            }

            @Override
            public final void onInitFail(String desc) {
                if (null != listener) {
                    listener.onInitFail(desc);
                }
                //内部清理自己
                if (this == statusMonitor) {
                    statusMonitor = null;
                }
            }
        };
        interceptorChain.start(new WeakReference<>(ctx), new WeakReference<CupInitListener>(this.statusMonitor));

    }


    /**
     * Base listener with empty defaults. Callers override only the events they care about, and
     * each monitor decides which of them reach the caller.
     */
    public static class CupInitListener {
        public void onInitSuccess() {
        }

        public void onProgressChanged(int progress) {
        }

        public void onInitFail(String desc) {
        }

        public void onInitError(String desc) {
        }

        public void onInitComplete() {
        }
    }

    static class CupInitStatusMonitor extends CupInitListener {
        /**
         * volatile, so a value set in one callback is seen by later callbacks on any thread. Once
         * true, that monitor's guarded callbacks do nothing.
         */
        protected volatile boolean initDone = false;
    }
}
