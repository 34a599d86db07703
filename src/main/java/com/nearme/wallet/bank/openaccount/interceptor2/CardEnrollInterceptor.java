/*
 * Enrolls a card with the server before the add-card chain continues. intercept starts a location
 * request whose callback fills the volatile location field, then checks that card type, issuer id
 * and card info are present. On a worker thread it reads the CPLC, builds a
 * ThirdPartnerCardEnrollReqVo and dispatches it. That worker blocks on the latch until
 * transactionCallback stores the response or a failure. The outcome is then handled on the main
 * thread: it either reports CARD_ENROLL_ERROR or writes the card type and returned card
 * identifiers into the bundle and proceeds with it.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.bank.net.CardEnrollForThirdReq;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qp.domain.req.ThirdPartnerCardEnrollReqVo;
import com.nearme.wallet.qp.domain.rsp.ThirdPartnerCardEnrollRsp;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.concurrent.CountDownLatch;

/**
 * @description Card Enroll
 */
public final class CardEnrollInterceptor implements
        Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> {

  /**
   * Released once by transactionCallback. It starts at 1 and is never reset, so after one
   * enrollment a later intercept on the same instance no longer waits in await.
   */
  CountDownLatch latch = new CountDownLatch(1);
  ThirdPartnerCardEnrollRsp response;
  String errorCode;
  String errorMsg;
  /**
   * Volatile because the location callback writes it while the CPLC callback reads it on another
   * thread. It stays empty if no location has arrived by the time the request is built.
   */
  volatile String location = "";
  String cardType;
  String issuerId;
  String cardInfo;

  public CardEnrollInterceptor() {
  }

  public CardEnrollInterceptor(String cardType, String issuerId, String cardInfo) {
    this.cardType = cardType;
    this.issuerId = issuerId;
    this.cardInfo = cardInfo;
  }

  @Override
  public final void intercept(
      final Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain) {
    LogUtil.w("CardEnrollInterceptor", "intercept in");
    //解决在子线程new  Handle的问题
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }

    final LocationHelper locationHelper = new LocationHelper();
    locationHelper.callback = new LocationHelper.LocationCallback() {
      @Override
      public void onLocationResult(LocationInfoEntity result, boolean isSuceess) {
        try {
          if (result != null) {
            // Each coordinate keeps at most two decimals, rounded away from zero, and a positive
            // value gets a leading plus. With a dot decimal separator, latitude 39.9042 and
            // longitude 116.3971 give "+39.91/+116.4". A negative longitude such as -12.341
            // becomes "-12.35", and zero gets no sign.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setRoundingMode(RoundingMode.UP);

            String longDat = result.getLongitude() > 0
                    ? "+" + numberFormat.format(result.getLongitude())
                    : numberFormat.format(result.getLongitude());
            String latDat = result.getLatitude() > 0
                    ? "+" + numberFormat.format(result.getLatitude())
                    : numberFormat.format(result.getLatitude());
            location = latDat + "/" + longDat;
            LogUtil.w("CardEnrollInterceptor", "location is:" + latDat + "/" + longDat);
          } else {
            LogUtil.w("CardEnrollInterceptor", "fetch location info fail.");
          }
        } catch (Exception e) {
          LogUtil.w("CardEnrollInterceptor", "fetch location info exception");
        }
        // Locating stops after the first result, whether or not a location was obtained.
        locationHelper.stopLocating();
      }
    };

    locationHelper.requestLocationWithCache(AppUtil.getAppContext());

    // The location request has already started, so a failed check leaves it running until its
    // callback stops it. The chain gets CARD_ENROLL_ERROR and does not proceed.
    if (TextUtils.isEmpty(cardType) || TextUtils.isEmpty(issuerId) || TextUtils.isEmpty(cardInfo)) {
      LogUtil.w("CardEnrollInterceptor", "TextUtils.isEmpty(cardType) || TextUtils.isEmpty(issuerId) || TextUtils.isEmpty(cardInfo)");
      if (chain.getView() != null && chain.getView().get() != null) {
        chain.getView().get().onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
      }
      return;
    }

    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        //解决在子线程new  Handle的问题
        if (Looper.myLooper() == null) {
          Looper.prepare();
        }

        //调用card enroll

        new GetCplcTask() {
          @Override
          public void onCplcResult(String cplc) {

            ThirdPartnerCardEnrollReqVo reqVo = new ThirdPartnerCardEnrollReqVo();

            reqVo.setCplc(cplc);
            reqVo.setCardInfo(cplc);
            reqVo.setCardInfo(cardInfo);

            // Word card types are mapped to codes: CREDIT to "2" and DEBIT to "1". Any other
            // value, such as "2", is sent as given.
            if ("CREDIT".equals(cardType)) {
              reqVo.setCardType("2");
            } else if ("DEBIT".equals(cardType)) {
              reqVo.setCardType("1");
            } else {//如果传输过来的值直接就为英文数字类型的话
              reqVo.setCardType(cardType);
            }

            reqVo.setPinOrCvn2("");
            reqVo.setTncStatus("ACCEPTED");
            reqVo.setVirtualCardNo("");
            reqVo.setDeviceName(DeviceIdentifier.getDeviceName());
            // Reads whatever the location callback has written so far; the request does not wait
            // for a location.
            reqVo.setExtensiveDeviceLocation(location);
            reqVo.setCaptureMethod("manual");
            reqVo.setDeviceNumber(BankUtils.getPhoneLast4(AppUtil.getAppContext()));
            reqVo.setFullDeviceNumber(BankUtils.getPhoneNumber(AppUtil.getAppContext()));
            reqVo.setDeviceSIMNumber(BankUtils.getDoubleSimType());
            reqVo.setIssuerId(issuerId);
            reqVo.setPhoneNumberScore("");
            CardEnrollForThirdReq req = new CardEnrollForThirdReq(reqVo);
            LogUtil.d("CardEnrollInterceptor", reqVo.toString());
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(req, transactionCallback);
          }
        }.start();

        try {
          // Blocks this worker thread until either transactionCallback branch counts the latch
          // down. If neither is called, it waits indefinitely.
          latch.await();

          ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
              // A failure without a response, even with an empty code or message, takes the error
              // branch.
              if (null == response) {
                LogUtil.w("CardEnrollInterceptor", "null == tempResponse && !TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMsg)");
                if (chain.getView() != null && chain.getView().get() != null) {
                  chain.getView().get()
                      .onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
                }
              } else if (chain != null && null != chain.getData()) {
                // These keys feed later interceptors; FetchDownloadCardInterceptor reads
                // virtualCardRefId from the bundle.
                chain.getData().putString("cardType", cardType);
                chain.getData().putString("virtualCardRefId", response.getVirtualCardRefId());
                chain.getData().putString("last4Dpan", response.getLastVirtualCardNum());
                chain.getData().putString("last4Fpan", response.getLastDigits());
                chain.proceed(chain.getData());
              }
            }
          });
        } catch (Exception e) {
          LogUtil.w("CardEnrollInterceptor", "CardEnrollInterceptor#intercept#exception:"+e.toString());
          if (chain != null && chain.getView() != null && chain.getView().get() != null) {
            chain.getView().get()
                .onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
          }
        }
      }
    });
  }

  UiTransactionListener<ThirdPartnerCardEnrollRsp> transactionCallback = new UiTransactionListener<ThirdPartnerCardEnrollRsp>() {
    @Override
    public void onTransactionSuccessUI(int what, int respCode, Object request,
                                       ThirdPartnerCardEnrollRsp result) {
      super.onTransactionSuccessUI(what, respCode, request, result);

      // The response is set before countDown, so the thread released from await sees it.
      response = result;

      latch.countDown();
    }

    @Override
    public void onTransactionFailedUI(int what, int respCode, Object request, Object result) {
      super.onTransactionFailedUI(what, respCode, request, result);
      // A failure leaves response null, which the waiting thread reports as CARD_ENROLL_ERROR. The
      // latch is released even when result is null.
      if (result != null) {
        LogUtil.w("CardEnrollInterceptor", (String) result);
        errorCode = String.valueOf(request);
        errorMsg = (String) result;
      }
      latch.countDown();
    }
  };

}
