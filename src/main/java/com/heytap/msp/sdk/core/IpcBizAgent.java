/*
 * Routes business requests from the host app to a separately installed companion app, or tells the
 * user to install it when it is missing. The constructor logs a start statistic. If the app is
 * installed, it runs a compatibility check on a worker thread that reads SDK_MODULE_ meta-data and
 * cached routing records, and the result reaches onResult, which pre-starts the agent. The
 * constructor also registers a package-added receiver, which destroy removes. execute records
 * statistics and then picks AIDL, intent delivery or a throttled download dialog, and every
 * outcome ends in a ResponseDispatcher call.
 */
package com.heytap.msp.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.AidlCallback;
import com.heytap.msp.IpcCallInfo;
import com.heytap.msp.IpcCallback;
import com.heytap.msp.IpcResult;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.PackageAddedReceiver;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.ActivityCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppIdProvider;
import com.heytap.msp.sdk.base.common.util.BizNoFormatter;
import com.heytap.msp.sdk.base.common.util.BizNoProvider;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.msp.sdk.base.interfaces.IBizAgent;
import com.heytap.msp.sdk.common.dialog.DialogHelper;
import com.heytap.msp.sdk.common.executor.impl.ThreadExecutor;
import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.statics.StaticsInfo;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.KeyPath;
import com.heytap.msp.sdk.common.utils.SdkUtil;
import com.heytap.msp.sdk.common.utils.SharedPreferencesHelper;

import java.io.Serializable;

/**
 * Serves both as the request entry point and as the listener that SdkCore's compatibility result
 * is delivered to.
 */
public class IpcBizAgent implements IBizAgent, SdkCore.ResultListener {
  static final String TAG = IpcBizAgent.class.getSimpleName();

  /** Last request time, used to prevent repeat click request */
  private long lastRequestTime = 0;

  /**
   * Used for statistics, for worker-thread calls and for registering the receiver, which destroy
   * later unregisters from this same context.
   */
  Context context;

  private KeyPath keyPath;

  /**
   * Created only when the companion app is installed, so it stays null otherwise.
   */
  private SdkCore compatChecker;

  /**
   * Registered in the constructor and unregistered in destroy.
   */
  public PackageAddedReceiver packageReceiver;

  public IpcBizAgent(final Context context) {
    this.context = context;
    keyPath = new KeyPath();

    StatHelper.onStartBiz(context, new StaticsInfo(context));

    /** Detect if msp.apk is installed, Execute compatibility detection */
    if (SdkUtil.isInstallApp(context)) {
      MspLog.a(TAG, "MSP APK exist");
      compatChecker = new SdkCore();
      // The listener is set before the runnable is queued, so every checker.listener.onResult call
      // below comes back to this object's onResult.
      compatChecker.listener = this;
      ThreadExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          // The checker gets its context and a fresh CompatibleCache on the worker thread, not on
          // the caller's thread.
          SdkCore checker = compatChecker;
          checker.context = context;
          checker.cache = new CompatibleCache();
          // When no check is needed, control skips this block and reaches the final
          // onResult(true).
          if (BizNoProvider.needCompatibleCheck()) {
            try {
              ApplicationInfo applicationInfo = checker.context.getPackageManager()
                  .getApplicationInfo(checker.context.getPackageName(), PackageManager.GET_META_DATA);
              // An app without meta-data reports false once and stops.
              if (applicationInfo == null || applicationInfo.metaData == null) {
                checker.listener.onResult(false);
                MspLog.a(SdkCore.TAG, "metaData = null isUseApp = false");
                return;
              }
              /** Use the app only when a cached routing record for a declared module says so */
              for (String key : applicationInfo.metaData.keySet()) {
                // Only keys carrying the SDK_MODULE_ prefix are treated as module declarations,
                // and all other meta-data is ignored.
                if (!TextUtils.isEmpty(key) && key.startsWith("SDK_MODULE_")) {
                  MspLog.a(SdkCore.TAG, "metaData bizNoName:" + key);
                  // The module's bizNo is the string form of the meta-data value, so a numeric
                  // value such as 42 becomes "42".
                  String bizNo = applicationInfo.metaData.get(key).toString();
                  MspLog.a(SdkCore.TAG, "metaData bizNo:" + BizNoFormatter.format(bizNo));
                  if (!TextUtils.isEmpty(bizNo)) {
                    // Each bizNo has its own record, time, expiry and route keys in the
                    // "compatible" preferences, opened with mode 0.
                    SharedPreferencesHelper helper = new SharedPreferencesHelper(checker.context, "compatible", 0);
                    boolean isRecord = helper.getValue("biz_" + bizNo + "_record", Boolean.FALSE).booleanValue();
                    long recordTime = helper.getValue("biz_" + bizNo + "_record_time", 0L).longValue();
                    // The expiry is stored in seconds and turned into milliseconds here; for
                    // example, 3600 becomes 3,600,000.
                    long expireTime = helper.getValue("biz_" + bizNo + "_expire", 0L).longValue() * 1000L;
                    MspLog.a(CompatibleCache.TAG, "recordTime:" + recordTime + ",expireTime:" + expireTime);
                    // With recordTime 1,000,000 ms before now and an expiry of 3600 s, the gap
                    // 1,000,000 is below 3,600,000, so isExpireIn is true; abs makes a record time
                    // in the future count the same way.
                    boolean isExpireIn = Math.abs(System.currentTimeMillis() - recordTime) < expireTime;
                    MspLog.a(CompatibleCache.TAG, "isRecord:" + isRecord + "\nisExpireIn:" + isExpireIn);
                    boolean isUseApp;
                    // With a record, the cached route flag decides; without one the answer is
                    // false.
                    if (isRecord) {
                      isUseApp = helper.getValue("route_" + bizNo + "_app", Boolean.FALSE).booleanValue();
                      MspLog.a(CompatibleCache.TAG, "result from Cache isUseApp:" + isUseApp);
                    } else {
                      MspLog.a(CompatibleCache.TAG, "No Cache isUseApp = false");
                      isUseApp = false;
                    }
                    // onResult runs once per matching module. It stops at the first true, so
                    // several false results can come before it, and none at all comes if no key
                    // matches.
                    checker.listener.onResult(isUseApp);
                    if (isUseApp) {
                      return;
                    }
                  }
                }
              }
            } catch (PackageManager.NameNotFoundException e) {
              // A lookup failure for the app's own package is reported as false.
              checker.listener.onResult(false);
              MspLog.e(SdkCore.TAG, "doCompatible PackageManager.NameNotFoundException:" + e.getMessage());
            }
            // Returning here keeps the check path from also reaching the unconditional true below.
            return;
          }
          // Reached only when BizNoProvider says no compatibility check is needed.
          checker.listener.onResult(true);
        }
      });
    }

    /** Register receiver for msp.apk installed */
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, and a filter without this scheme
    // would not match them.
    filter.addDataScheme("package");
    packageReceiver = new PackageAddedReceiver();
    this.context.registerReceiver(packageReceiver, filter);
  }

  @Override
  public void destroy() {
    // unregisterReceiver throws when the receiver is not registered, so errors are swallowed and a
    // repeated destroy stays quiet.
    try {
      /** Unregister receiver for msp.apk installed */
      context.unregisterReceiver(packageReceiver);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onResult(boolean isUseApp) {
    MspLog.a(TAG, "isUseApp = " + isUseApp);
    // A false result does nothing, and a true one pre-starts the agent held by ContextRegistry.
    if (isUseApp) {
      MspLog.a(TAG, "MSP APP pre start");
      ContextRegistry.registry.getAgent().start();
    }
  }

  @Override
  public void execute(Serializable serializable, Class responseType) {
    // Callers must pass a Request, or the cast throws ClassCastException.
    Request request = (Request) serializable;
    MspLog.a(TAG, "execute()");
    StaticsInfo staticsInfo = new StaticsInfo(context);
    staticsInfo.appPackage = request.getBaseRequest().getAppPackageName();
    staticsInfo.serviceId = request.getBaseRequest().getBizNo();
    staticsInfo.methodName = request.getBizRequest().getMethodName();
    // The capacity statistic is recorded for every call, before the install check.
    StatHelper.onCapacityCall(context, staticsInfo);

    // Installation is checked again per call, because the app may have been added or removed since
    // construction.
    boolean isInstallApp = SdkUtil.isInstallApp(context);
    if (isInstallApp) {
      MspLog.a("IpcConnectionManager", "connect2() request:" + request.toString());

      // A missing biz request counts as non-silent.
      boolean isSilentMode = request.getBizRequest() != null && request.getBizRequest().isSilentMode();
      if (isSilentMode) {
        // Silent requests use AIDL only when the agent already holds a callback; without one they
        // go by intent and ask for a pre-start.
        AidlCallback callback = ContextRegistry.registry.getAgent().getAidlCallback();
        if (callback != null) {
          MspLog.a(TAG, "connectUseAIDL() request:" + request.toString());
          connectUseAIDL(context, request, responseType, callback);
        } else {
          connectUseIntent2(request, responseType, true);
        }
      } else {
        // Non-silent requests always go by intent without a pre-start.
        connectUseIntent2(request, responseType, false);
      }
    } else {
      StaticsInfo staticsInfo2 = new StaticsInfo(context);
      // An empty bizNo is logged as "" in the not-installed statistic.
      staticsInfo2.serviceId = !TextUtils.isEmpty(request.getBaseRequest().getBizNo()) ? request.getBaseRequest().getBizNo() : "";
      staticsInfo2.resultId = "APP not exist";
      StatHelper.onResult4CallApp(context, staticsInfo2);
      // The caller first gets error 4, and the download prompt follows.
      ResponseDispatcher.getInstance().sendError(4, request);
      // The dialog must be built on the main thread, so calls from other threads are posted to the
      // main looper.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        promptDownload(request);
      } else {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            promptDownload(request);
          }
        });
      }
    }
  }

  /** prompt download app */
  private <T extends Response> void promptDownload(Request request) {
    try {
      long now = System.currentTimeMillis();
      /** prevent repeat click */
      if (now - lastRequestTime > 1000) {
        // The dialog is attached to the activity ActivityLifeCallBack currently reports, with this
        // agent passed in.
        new DialogHelper(ActivityLifeCallBack.getInstance().getActivity(), this).download(request);
        lastRequestTime = now;
      } else {
        MspLog.a(TAG, "repeat click");
      }
    } catch (Exception e) {
      // Any exception, such as one from a missing activity, is only logged, so execute returns
      // without error.
      MspLog.a(e);
    }
  }

  /** Sends the request to msp.apk over AIDL on a worker thread. */
  private <T extends Response> void connectUseAIDL(final Context context, final Request request, final Class<T> responseType, final AidlCallback callback) {
    // The whole exchange runs on ThreadExecutor, so execute never blocks on IPC.
    ThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        final StaticsInfo staticsInfo = new StaticsInfo(context);
        staticsInfo.appPackage = request.getBaseRequest().getAppPackageName();
        staticsInfo.serviceId = request.getBaseRequest().getBizNo();
        staticsInfo.methodName = request.getBizRequest().getMethodName();
        final IpcCallInfo callInfo = new IpcCallInfo();
        if (request.getBaseRequest().getSdkVersion().matches("^(\\d)+(\\.\\d+){1,3}$")
            && request.getBizRequest().getAppMinVersion().matches("^(\\d)+(\\.\\d+){1,3}$")
            && request.getBizRequest().getModuleMinVersion().matches("^(\\d)+(\\.\\d+){1,3}$")) {
          // The app id and package name are overwritten with this app's values before
          // serialization, so the JSON sent carries them.
          request.getBaseRequest().setAppID(AppIdProvider.getAppId(context));
          request.getBaseRequest().setAppPackageName(context.getPackageName());
          // The class name and JSON are kept on callInfo so the 20006 branch can rebuild the
          // request.
          callInfo.requestClass = request.getClass().getName();
          String requestJson = JSON.toJSONString(request);
          MspLog.a(TAG, requestJson);
          callInfo.requestJson = requestJson;
          try {
            // duration holds SystemClock.currentThreadTimeMillis, the time in milliseconds this
            // thread has been running, and reqStart holds wall-clock time for reqCost.
            staticsInfo.duration = String.valueOf(SystemClock.currentThreadTimeMillis());
            staticsInfo.ipcType = "1";
            staticsInfo.ipcProcess = "1";
            staticsInfo.resultId = "success";
            staticsInfo.reqStart = System.currentTimeMillis();
            StatHelper.onIpcCall(context, staticsInfo);
            StatHelper.onResult4CallApp(context, staticsInfo);

            // Every branch of this callback ends in a dispatched response, a resend by intent, or
            // only statistics when the 20006 rebuild fails.
            callback.call(callInfo, new IpcCallback.IpcCallbackStub() {
              @Override
              public void onResult(IpcResult IpcResult) {
                MspLog.a(TAG, "IpcResponse:" + IpcResult.toString());
                staticsInfo.duration = String.valueOf(SystemClock.currentThreadTimeMillis());
                staticsInfo.ipcProcess = "4";
                // Code 0 means success: reqCost is the wall-clock time since reqStart, and the
                // data is parsed into responseType.
                if (IpcResult.code == 0) {
                  MspLog.a(TAG, "fetch remote result success");
                  staticsInfo.resultId = "success";
                  staticsInfo.reqCost = String.valueOf(System.currentTimeMillis() - staticsInfo.reqStart);
                  StatHelper.onIpcCall(context, staticsInfo);
                  StatHelper.onResult4CallApp(context, staticsInfo);
                  T response = ResponseParser.parse(IpcResult.data, responseType);
                  ResponseDispatcher.getInstance().sendResponse(request, response);
                } else if (20006 == IpcResult.code) {
                  T response = ResponseParser.parse(IpcResult.data, responseType);
                  MspLog.a(TAG, "response data:" + response.toString());
                  try {
                    Class clazz = Class.forName(callInfo.requestClass);
                    Request realRequest = (Request) ResponseParser.parse(callInfo.requestJson, clazz);
                    MspLog.a(TAG, "IpcResponse code = 2006 connectAppUseIntent");
                    connectUseIntent2(realRequest, responseType, false);
                    /** 再次发起正常调用，认定为成功 **/
                    staticsInfo.resultId = "success";
                    staticsInfo.reqCost = String.valueOf(System.currentTimeMillis() - staticsInfo.reqStart);
                  } catch (ClassNotFoundException e) {
                    MspLog.e(TAG, "ClassNotFoundException ClassName:" + callInfo.requestClass);
                    staticsInfo.resultId = "fail";
                    staticsInfo.reason = "cannot resend(20006)";
                  }
                  StatHelper.onIpcCall(context, staticsInfo);
                  StatHelper.onResult4CallApp(context, staticsInfo);
                } else {
                  // Every other code is counted as a failure before any retry.
                  MspLog.a(TAG, "fetch remote result fail");
                  staticsInfo.resultId = "fail";
                  StatHelper.onIpcCall(context, staticsInfo);
                  StatHelper.onResult4CallApp(context, staticsInfo);
                  MspLog.a(TAG, "result:" + IpcResult.data + ",responseType:" + responseType.getName());
                  // For 20003, the thread delivering this callback waits one second and then calls
                  // again once. The second result is parsed and dispatched whatever its code, with
                  // no further retry.
                  if (20003 == IpcResult.code) {
                    try {// retry connect MSP
                      Thread.sleep(1000);
                      callback.call(callInfo, new IpcCallback.IpcCallbackStub() {
                        @Override
                        public void onResult(IpcResult IpcResult) {
                          T response = ResponseParser.parse(IpcResult.data, responseType);
                          MspLog.a(TAG, "response data:" + response.toString());
                          ResponseDispatcher.getInstance().sendResponse(request, response);
                        }
                      });
                    } catch (Exception e) {
                      MspLog.b(TAG, e);
                      ResponseDispatcher.getInstance().sendResponse(request, Response.create(10502, "AIDL remote exception:" + e.getMessage(), responseType));
                    }
                  } else {
                    // Any other error code still goes to the caller as whatever response its data
                    // parses to.
                    T response = ResponseParser.parse(IpcResult.data, responseType);
                    MspLog.a(TAG, "response data:" + response.toString());
                    ResponseDispatcher.getInstance().sendResponse(request, response);
                  }
                }
              }
            });
          } catch (RemoteException e) {
            MspLog.a(e);
            MspLog.e(TAG, "AIDL remote exception:" + e.getMessage());
            staticsInfo.duration = String.valueOf(SystemClock.currentThreadTimeMillis());
            staticsInfo.ipcType = "1";
            staticsInfo.ipcProcess = "4";
            staticsInfo.resultId = "fail";
            StatHelper.onIpcCall(context, staticsInfo);
            StatHelper.onResult4CallApp(context, staticsInfo);
            ResponseDispatcher.getInstance().sendResponse(request, Response.create(10502, "AIDL remote exception:" + e.getMessage(), responseType));
          }
        } else {
          // Here the statistic records ipcType "1" with ipcProcess "1", the same stage tags the
          // success path used before the call.
          staticsInfo.duration = String.valueOf(SystemClock.currentThreadTimeMillis());
          staticsInfo.ipcType = "1";
          /** Aidl param has errors **/
          staticsInfo.ipcProcess = "1";
          staticsInfo.resultId = "fail";
          StatHelper.onIpcCall(context, staticsInfo);
          StatHelper.onResult4CallApp(context, staticsInfo);
          MspLog.e(TAG, "Version format error for the request parameter");
          ResponseDispatcher.getInstance().sendResponse(request, Response.create(
              30503, "Version format error for the request parameter", responseType));
        }
      }
    });
  }

  /** Sends the request to msp.apk via intent, optionally pre-starting the app afterwards. */
  final <T extends Response> void connectUseIntent2(final Request request, final Class<T> responseType, final boolean isPreStart) {
    MspLog.a(TAG, "connectUseIntent()");
    ThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        StaticsInfo staticsInfo = new StaticsInfo(context);
        staticsInfo.appPackage = request.getBaseRequest().getAppPackageName();
        staticsInfo.serviceId = request.getBaseRequest().getBizNo();
        staticsInfo.methodName = request.getBizRequest().getMethodName();
        // This is the same version check as the AIDL path, and failure again answers 30503.
        if (request.getBaseRequest().getSdkVersion().matches("^(\\d)+(\\.\\d+){1,3}$")
            && request.getBizRequest().getAppMinVersion().matches("^(\\d)+(\\.\\d+){1,3}$")
            && request.getBizRequest().getModuleMinVersion().matches("^(\\d)+(\\.\\d+){1,3}$")) {
          // Identity fields are overwritten before the agent's connect, as on the AIDL path.
          request.getBaseRequest().setAppID(AppIdProvider.getAppId(context));
          request.getBaseRequest().setAppPackageName(context.getPackageName());
          ContextRegistry.registry.getAgent().connect(request, responseType);
        } else {
          MspLog.e(TAG, "Version format error for the request parameter");
          staticsInfo.duration = String.valueOf(SystemClock.currentThreadTimeMillis());
          // ipcType "2" marks intent delivery, where the AIDL path uses "1".
          staticsInfo.ipcType = "2";
          staticsInfo.ipcProcess = "1";
          staticsInfo.resultId = "fail";
          StatHelper.onIpcCall(context, staticsInfo);
          StatHelper.onResult4CallApp(context, staticsInfo);
          ResponseDispatcher.getInstance().sendResponse(request, Response.create(
              30503, "Version format error for the request parameter", responseType));
        }
        // The pre-start runs after connect or after the version error, whichever happened.
        if (isPreStart) {
          ContextRegistry.registry.getAgent().start();
        }
      }
    });
  }

  @Override
  public boolean isInstallApp(Context context) {
    // Delegates to the same SdkUtil check that execute and the constructor use.
    return SdkUtil.isInstallApp(context);
  }

  @Override
  public void onKeyPath(int errorCode, Request request, Object... object) {
    // Key-path events are forwarded unchanged to the per-agent KeyPath built in the constructor.
    keyPath.onKeyPath(errorCode, request, object);
  }

  @Override
  public void startActivityForResult(Intent intent, String serviceId, ActivityCallback startCallbackAdapter) {
    // Only an activity-call statistic is recorded. The serviceId argument appears in the log,
    // while the statistic takes its service id from BizNoProvider.
    MspLog.a(TAG, "startActivityForResult() intent:" + intent.toString() + ",bizNo:" + serviceId);
    StaticsInfo staticsInfo = new StaticsInfo(context);
    staticsInfo.serviceId = BizNoProvider.getBizNo();
    staticsInfo.ipcType = "1";
    staticsInfo.activityPackage = intent.getPackage();
    // The intent must name an explicit component, because getComponent returning null would throw
    // here.
    staticsInfo.activityComponent = intent.getComponent().flattenToShortString();
    staticsInfo.activityAction = intent.getAction();
    StatHelper.onActivityCall(context, staticsInfo);
  }
}
