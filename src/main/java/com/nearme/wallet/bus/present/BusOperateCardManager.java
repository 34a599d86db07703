/*
 * Runs transit-card work on the NFC wallet through callbacks. It reads and stores a card's
 * balance, runs issue, top-up and shift operations through a CardOperator, deactivates a card and
 * reloads the list of opened cards from the server, and creates migration orders. executeOperation
 * turns the current default card off first when the target aid is that default, then hands off to
 * sendCommand. sendCommand and requestMigrateOrder re-run themselves after a successful re-login.
 * Results go out through CardOperationCallback or ResultCallback, and each step is logged under
 * the caller's tag plus a fixed suffix.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.req.RechargeReq;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.event.TextEvent;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.ui.NfcTaskQueue;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class BusOperateCardManager {

  /**
   * Set to the callback made by the most recent updateBalance call, and replaced on every call.
   */
  AsyncLoader.LoadCallback<Integer> updateCallback = null;

  /**
   * updateBalance adds each callback here, and the callback removes itself when onSuccess or
   * onError runs. A callback the loader never invokes stays in the list for the life of this
   * manager.
   */
  private final List<AsyncLoader.LoadCallback<Integer>> pendingCallbacks =
      Collections.synchronizedList(new ArrayList<AsyncLoader.LoadCallback<Integer>>());

  /**
   * Refreshes the balance first, then queues the stored card for display whether or not the
   * refresh worked, since the balance passed in may be null. If the card is not stored, the step
   * is logged and nothing is queued.
   */
  public final void showCard(final String cardno, final String tag) {
    updateBalance(tag,cardno, new ResultCallback() {
      @Override
      public void onResult(Integer balance) {
        // This read runs after updateBalance has saved any new balance, so on success the queued
        // detail already carries it.
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardno);
        if (nfcCardDetail == null) {
          BusLogger.logEvent(tag + "402", "card is null");
          return;
        }
        BusLogger.logEvent(tag + "402", "start");
        List<NfcCardDetail> nfcCardDetailList = new ArrayList<>();
        nfcCardDetailList.add(nfcCardDetail);
        NfcTaskQueue.getInstance().submitCardList(nfcCardDetailList);
      }
    });
  }

  /**
   * Starts an asynchronous balance read for cardno. On success the stored card's balance is
   * overwritten before resultCallback runs. On error, resultCallback receives null.
   */
  public final void updateBalance(final String tag,final String cardno, final ResultCallback resultCallback) {
    BusLogger.logEvent(tag + "402", "start");
    AsyncLoader.LoadCallback<Integer> callback = new AsyncLoader.LoadCallback<Integer>() {
      @Override
      public void onSuccess(Integer balance) {
        // Removed first, so the list holds only callbacks that are still waiting.
        pendingCallbacks.remove(this);
        BusLogger.logEvent(tag + "402", "onUpdateSuccess");
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardno);
        // A null balance or a card missing from the database skips the save, but the balance is
        // still forwarded below.
        if (balance != null && nfcCardDetail != null) {
          nfcCardDetail.setBalance(balance);
          BusNfcDbHelper.saveNfcCard(nfcCardDetail);
        }
        resultCallback.onResult(balance);
      }

      @Override
      public void onError(int code, String msg) {
        pendingCallbacks.remove(this);
        BusLogger.logEvent(tag + "402", "onUpdateFail,code="+code+",msg : "+msg);
        resultCallback.onResult(null);
      }
    };
    // The loader gets the callback only through the WeakCallback wrapper. The pending list keeps
    // every callback reachable from this manager until it has been invoked.
    pendingCallbacks.add(callback);
    NfcCardUpdaters.BalanceUpdater balanceUpdater = new NfcCardUpdaters.BalanceUpdater(cardno);
    NfcCardUpdaters.WeakCallback<Integer> weakCallback = new NfcCardUpdaters.WeakCallback<Integer>(callback);
    balanceUpdater.load(weakCallback);
    // Recorded only after load has been started.
    updateCallback = callback;
  }

  /**
   * Forwards to sendCommand with no active card number, status or cplc. orderNo travels in the
   * order-number slot.
   */
  public final void operateCard(String cardno, CardOperator cardOperator, String operator, String mobile, String tag, String appCode, String orderNo, CardOperationCallback resultCallback,CardOperator.CardOperationCallback operationCallback) {
    sendCommand(null,null, cardno, cardOperator, operator, appCode, tag, null, orderNo, resultCallback,operationCallback);
  }

  public interface ResultCallback {
    void onResult(Integer balance);
  }

  /**
   * Maps a status number to an operation name: 1 gives issuecard, 2 topup, 3 issueTopup, 4 and 6
   * shiftout, 5 and 7 shiftin, and any other value issuecard. For example, 6 returns "shiftout"
   * and 0 returns "issuecard".
   */
  public static String getOperateType(int moveStatus) {
    String operateName = "shiftin";
    switch (moveStatus) {
      case 1:
        operateName = "issuecard";
        break;
      case 2:
        operateName = "topup";
        break;
      case 3:
        operateName = "issueTopup";
        break;
      case 4:
      case 6:
        operateName = "shiftout";
        break;
      case 5:
      case 7:
        operateName = "shiftin";
        break;
      default:
        operateName = "issuecard";
        break;
    }
    return operateName;
  }

  /**
   * 执行操作
   */
  public final void executeOperation(String activeCardNo, Integer activeAppCode, int activeStatusEnum, String aid, String activieCplc, String activieOrderNo, String tag, String newdAppCode, CardOperator cardOperator , String from, CardOperationCallback resultCallback,  CardOperator.CardOperationCallback operationCallback) {
    // resultListener.onFailure is the path that goes on to sendCommand, and
    // resultListener.onComplete is the path that reports an error to resultCallback. When aid is
    // the default, a successful deactivation leads to onFailure and a failed one to onComplete.
    final String operateType = getOperateType(activeStatusEnum);
    // Statistic with result code "7411" and no error text, sent before any check on aid.
    reportStat("7411",null, from, aid, activieOrderNo);

    // A missing app code is replaced by the fixed default only for aids that BusCardUtils says need
    // one. Otherwise null is passed through.
    if (newdAppCode == null && BusCardUtils.needDefaultAppCode(aid)) {
      newdAppCode = "00000000000";
    }

    // Copied into a final local so the anonymous listener below can capture it.
    final String finalAppCode = newdAppCode;


    BusLogger.logEvent(tag + "506", "operateType=" + activeStatusEnum);
    OperateCallback resultListener = new OperateCallback() {
      @Override
      public void onFailure(String result) {
        BusLogger.logEvent(tag + "506", "onSuccess");
        // cardno is passed as null here, so the request carries the active card number and the
        // active values instead.
        sendCommand(activeCardNo, activeAppCode, null ,cardOperator,operateType,activieCplc,tag,finalAppCode,activieOrderNo,new CardOperationCallback(){
          @Override
          public void onSuccess(String resultString) {
            resultCallback.onSuccess(resultString);
          }

          @Override
          public void onFailed(int errorCode, String msg) {
            LogUtil.w("Wallet_001_BusOperateCardManager", "onFail code=" + errorCode + ",msg=" + msg);
            // A cancelled login always reaches the caller as code 0 with "CANCEL_LOGIN". Every
            // other failure keeps its code and message.
            if(msg !=null && TextUtils.equals(msg,"CANCEL_LOGIN")){
              resultCallback.onFailed(0, "CANCEL_LOGIN");
            }else{
              resultCallback.onFailed(errorCode,msg);
            }
          }
        },operationCallback);
      }

      @Override
      public void onComplete(String errorCode, String msg) {
        LogUtil.w("Wallet_001_BusOperateCardManager", "onFail errorCode=" + errorCode + ",msg=" + msg);
        BusLogger.logEvent(tag + "506", "onFailed,code="+errorCode+",msg=" + msg);
        // The string code becomes an int, and 0 is used when it is null or not a number. For
        // example, "9001" gives 9001 and "abc" gives 0.
        int cardCode = 0;
        try {
          cardCode = Integer.valueOf(errorCode);
        }catch (Exception e){ }
        resultCallback.onFailed(cardCode,msg);
      }
    };
    BusLogger.logEvent(tag + "405", "start");
    // With no aid there is nothing to deactivate or operate, so the failure path runs with code
    // "0", which resultCallback receives as 0.
    if (TextUtils.isEmpty(aid)) {
      resultListener.onComplete("0", "delete onFailed,errorMsg:no aid");
      BusLogger.logEvent(tag + "405", "delete onFailed,errorMsg:no aid");
      return;
    }
    // Only the card that is currently the default is switched off before the operation; any other
    // aid goes straight to sendCommand.
    if (aid.equals(NfcSpHelper.getDefaultAid())) {
      TrafficActiveOperate trafficUnactiveOperate = new TrafficActiveOperate();
      trafficUnactiveOperate.switchActive(aid, BusCardUtils.getReadConfig(aid), false, new OperateCallback() {
        @Override
        public void onComplete(String result, String xml) {
          BusLogger.logEvent(tag + "405", "onSuccess");
          // The continuation is posted to the main thread with a delay of 5 instead of running
          // inside the switchActive callback.
          ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
              resultListener.onFailure("");
            }
          }, 5);

        }

        @Override
        public void onFailure(final String errorCode, final String msg) {
          BusLogger.logEvent(tag + "405", "onFailed,code="+errorCode+",msg=" + msg);
          ThreadUtils.postToMainDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                            resultListener.onComplete(errorCode, msg);
                                          }
                                        }
              , 5);
        }
      });
    } else {
      // The operation has already been started when this log line is written.
      resultListener.onFailure("");
      BusLogger.logEvent(tag + "405", "aid not equals defaultaid,success unactivate");
      return;
    }
  }

  /**
   * Fills an OperateRequest from the arguments, with both extras null, and runs it on
   * cardOperator. A null resultCallback returns before anything is sent. Error codes "9001005" and
   * "999101" trigger a re-sign-in. A successful login re-runs this method with the same arguments,
   * and a cancelled one reports 0 with "CANCEL_LOGIN". Any other error is passed on with its code
   * parsed as an int, or 0 if the code does not parse.
   */
  public final void sendCommand(String activeCardNo,Integer activeStatusEnum,String cardno, CardOperator cardOperator , String operator,String appCode,String tag, String activieCplc , String activieOrderNo, CardOperationCallback resultCallback, CardOperator.CardOperationCallback operationCallback) {
    BusLogger.logEvent(tag+"303","start");
    if(resultCallback == null){
      LogUtil.w("Wallet_001_BusOperateCardManager"," sendCommand resultCallback=null");
      return;
    }
    CardOperator.OperateRequest operateRequest = new CardOperator.OperateRequest();
    operateRequest.cplc = activieCplc;
    operateRequest.orderNo = activieOrderNo;
    operateRequest.operateName = operator;
    operateRequest.appCode = appCode;
    operateRequest.extra1 = null;
    operateRequest.extra2 = null;
    operateRequest.cardNo = cardno;
    operateRequest.type = activeStatusEnum;
    operateRequest.activeCardNo = activeCardNo;
    // Final copies so the listener and the nested login callback can capture them for the retry.
    final CardOperationCallback finalResultCallback = resultCallback;
    final CardOperator finalCardOperator = cardOperator;
    final CardOperator.CardOperationCallback finalOperationCallback = operationCallback;
    cardOperator.operate(operateRequest, new CardOperator.CardOperationListener() {
      @Override
      public void onSuccess(String result) {
        BusLogger.logEvent(tag+"303","onSuccess");
        finalResultCallback.onSuccess(result);
      }

      @Override
      public void onFailed(String errorCode, final String msg) {
        LogUtil.w("Wallet_001_BusOperateCardManager"," sendCommand code=" + errorCode + ",msg=" + msg);
        BusLogger.logEvent(tag+"303","onFailed,code="+errorCode+",msg="+msg);
        if(TextUtils.equals("9001005",errorCode) || TextUtils.equals("999101",errorCode)){
          LoginHandler.ResultCallback loginCallback = new LoginHandler.ResultCallback() {
            @Override
            public void onResult(boolean loginSuccess) {
              if (loginSuccess) {
                sendCommand(activeCardNo,activeStatusEnum,cardno, finalCardOperator, operator, appCode, tag, activieCplc, activieOrderNo, finalResultCallback,finalOperationCallback);
              } else {
                finalResultCallback.onFailed(0,"CANCEL_LOGIN");
              }
            }
          };
          // The login callback is registered on the shared LoginHandler before re-sign-in is
          // requested, so the result can reach it.
          LoginHandler loginHandler = LoginHandler.getInstance();
          loginHandler.addResultCallback(loginCallback);
          AccountUtils.requestReSignin(BaseApplication.mContext, loginHandler);
        }else {
          int cardCode = 0;
          try {
            cardCode = Integer.valueOf(errorCode);
          }catch (Exception e){ }
          finalResultCallback.onFailed(cardCode, msg);
        }
      }
    },operationCallback);
  }

  /**
   * Resets the stored card to "ALLOW_OPEN" and saves it. The default aid is replaced by the
   * "no_activite_aid" marker when no default is set or this card was the default. The opened-card
   * list is reloaded from the server with no callback, even when the card was not found.
   */
  public final void deactivateCard(String activieAid, String activieCplc, String tag) {
    NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(activieAid);
    if (nfcCardDetail != null) {
      nfcCardDetail.resetDetail("ALLOW_OPEN");
      String defaultAid = NfcSpHelper.getDefaultAid();
      if (TextUtils.isEmpty(defaultAid) || TextUtils.equals(nfcCardDetail.getAid(), defaultAid)) {
        NfcSpHelper.setDefaultAid("no_activite_aid");
      }
      BusNfcDbHelper.saveNfcCard(nfcCardDetail);
    }
    loadPayCardList(tag, activieCplc, null);
  }

  /**
   * 加载已经开通的交通卡
   *
   * @param cplcId
   */
  public final void loadPayCardList(final String tag, final String cplcId, final CardOperationCallback callback) {
    BusLogger.logEvent(tag+ "305","start");
    UiTransactionListener transactionListener = new UiTransactionListener() {
      @Override
      public void onTransactionSuccessUI(int id, int type, Object ob, final Object obj) {
        PayCardListRspVo mData = (PayCardListRspVo) obj;
        BusLogger.logEvent(tag+ "305","onTransactionSuccessUI");
        NfcDbHelper.cachedNfcCard(mData.getPayCardList(), BankCardTypeConfig.getConfig());
        if(callback !=null){
          callback.onSuccess(null);
        }
      }

      @Override
      public void onTransactionFailedUI(int id, int trancode, Object object, Object obj) {
        super.onTransactionFailedUI(id, trancode, object, obj);
        BusLogger.logEvent(tag+ "305","onTransactionFailedUI,code="+object+",msg="+obj);
        if(callback !=null){
          callback.onFailed(((Integer)object).intValue(),String.valueOf(obj));
        }
      }
    };
    PayBankCardListRequest request = new PayBankCardListRequest(
        cplcId, DeviceFeatures.getInstance().isFeatureEnabled(), "2");
    RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, transactionListener);
  }

  public interface CardOperationCallback {
    public void onSuccess(String resultString);
    public void onFailed(int errorCode, String msg);
  }

  /**
   * 创建迁移订单
   * @param aid
   * @param appCode
   * @param cplcId
   * @param moveStatus 5转入,4转出
   * @param resultCallback
   */
  public final void createMoveOrder(String aid, String appCode, String cplcId, int moveStatus, String  shiftOutOrderid, String tag, CardOperationCallback resultCallback) {
    BusLogger.logEvent(tag+ "505","prepare create move order");
    NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
    String cardNo = null;
    if (nfcCardDetail != null) {
      cardNo = nfcCardDetail.getCardNo();
    }

    if(TextUtils.isEmpty(cardNo)){
      BusCardUtils.queryCardNo(aid, new BusCardUtils.CardInfoCallback() {
        @Override
        public void onResult(String cardNo) {
          requestMigrateOrder(cardNo, tag, aid, appCode, cplcId, moveStatus, shiftOutOrderid, resultCallback);
        }
      });
    }else {
      requestMigrateOrder(cardNo, tag, aid, appCode, cplcId, moveStatus, shiftOutOrderid, resultCallback);
    }
  }

  /**
   * Builds one RechargeParam, with pay channel "UNPAY" and moveStatus as the transaction type, and
   * submits it as both the amount and the request. A null resultCallback returns before anything
   * is sent. Success yields the server order number, or null when the response is null. Each of
   * the three failure hooks reports the code with errorInfo as text, so a null errorInfo arrives
   * as "null".
   */
  private void requestMigrateOrder(final String cardNo, final String tag, final String aid, final String appCode, final String cplcId, final int moveStatus, final String shiftOutOrderId, final CardOperationCallback resultCallback){
    if(resultCallback == null){
      LogUtil.w("Wallet_001_BusOperateCardManager"," requestMigrateOrder resultCallback=null");
      return;
    }
    BusLogger.logEvent(tag+ "302","start");
    RechargeProtocol.RechargeParam rechargeParam = new RechargeProtocol.RechargeParam();
    rechargeParam.setAid(aid);
    rechargeParam.setAppCode(appCode);
    rechargeParam.setCplc(cplcId);
    rechargeParam.setPayChannel("UNPAY");
    rechargeParam.setTransType(moveStatus);
    // The shift-out order number is sent only when moveStatus is 5, so any other status leaves it
    // unset.
    if (moveStatus == 5) {
      rechargeParam.setShiftOutOrderNo(shiftOutOrderId);
    }
    rechargeParam.setCardNo(cardNo);
    RechargePresenter.submitRecharge(new RechargeAmount(rechargeParam), new RechargeReq(rechargeParam), new AuthTransactionListener<RechargeRsp>() {
      @Override
      public void onSuccess(int id, RechargeRsp result) {
        BusLogger.logEvent(tag+ "302","success");
        if (result != null) {
          resultCallback.onSuccess(result.getOrderNo());
        } else {
          resultCallback.onSuccess(null);
        }
      }

      @Override
      public void onFailureDispatch(int code, Object errorInfo) {
        LogUtil.w("Wallet_001_BusOperateCardManager", " requestMigrateOrder code=" + code + ",msg=" + errorInfo);
        BusLogger.logEvent(tag+ "302","onFail,code="+code+",msg="+errorInfo);
        resultCallback.onFailed(code, String.valueOf(errorInfo));
      }

      @Override
      public void onFailure(int code, String errorInfo) {
        BusLogger.logEvent(tag+ "302","onNetError,code="+code+",msg="+errorInfo);
        resultCallback.onFailed(code,String.valueOf(errorInfo));
      }

      @Override
      public void onFailureUI(boolean b, int code, Object errorInfo, String aanimoji) {
        BusLogger.logEvent(tag+ "302","onInnerError,code="+code+",msg="+errorInfo);
        resultCallback.onFailed(code,String.valueOf(errorInfo));
      }

      @Override
      public void onAuthResult(boolean getOrderSign) {
        LogUtil.w("Wallet_001_BusOperateCardManager", "onAuthResult getOrderSign=" + String.valueOf(getOrderSign));
        // 没有先登录
        if (getOrderSign) {
          requestMigrateOrder(cardNo, tag, aid, appCode, cplcId, moveStatus, shiftOutOrderId, resultCallback);
        } else {
          resultCallback.onFailed(0, "CANCEL_LOGIN");
        }
      }
    });
  }

  /**
   * Sends event "800174" with success as its result value. A fail reason is added only when
   * errorStr is non-empty, while from, card_aid and order are always put, even when null.
   */
  public static void reportStat(String success, String errorStr, String eeUrl, String aid, String uuid) {
    HashMap<String, String> params = Maps.newHashMap();

    if (!TextUtils.isEmpty(errorStr)) {
      params.put(StatisticsUtils.failReason, errorStr);
    }
    params.put("from", eeUrl);
    params.put("card_aid", aid);
    params.put("order", uuid);
    String eventId = "800174";

    StatisticsUtils.sendEventWithParams(eventId, success, params);
  }

  /**
   * Wraps the text in a TextEvent and posts it on the default EventBus.
   */
  public static void postEvent(String event) {
    TextEvent textEvent = new TextEvent();
    textEvent.value = event;
    EventBus.getDefault().post(textEvent);
  }

  /**
   * Posts NFC_MOVE_INING for 5 and NFC_MOVE_OUTING for 4. Every other status posts nothing; for
   * example, 6 posts nothing even though getOperateType treats it as shiftout.
   */
  public static void postMoveEvent(int moveStatus) {
    String eveString = "";
    if (5 == moveStatus) {
      eveString = "NFC_MOVE_INING";
    } else if (4 == moveStatus) {
      eveString = "NFC_MOVE_OUTING";
    }
    if (TextUtils.isEmpty(eveString)) {
      return;
    }
    TextEvent textEvent = new TextEvent();
    textEvent.value = eveString;
    EventBus.getDefault().post(textEvent);
  }
}
