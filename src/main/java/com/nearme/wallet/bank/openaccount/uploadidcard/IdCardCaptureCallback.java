package com.nearme.wallet.bank.openaccount.uploadidcard;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.livingauth.IdCardLauncher;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.domain.req.OcrIdCardReqVO;
import com.nearme.wallet.domain.rsp.OcrIdCardRspVO;
import com.nearme.wallet.request.FacePPOcrDetectReq;

import org.json.JSONObject;

/**
 * Turns a captured ID card image into an OCR request. Cancel, error and failed requests report
 * null and an empty string to the caller.
 */
final class IdCardCaptureCallback implements IdCardLauncher.IdCardCallback {
  IdCardCaptureCallback(OcrIdCardHelper helper, OcrIdCardHelper.OcrCallback callback, Context context) {
    this.helper = helper;
    this.callback = callback;
    this.context = context;
  }

  final OcrIdCardHelper helper;

  final OcrIdCardHelper.OcrCallback callback;

  final Context context;

  @Override
  public void onSuccess(JSONObject object) {
        LogUtil.w("FacePPDetectUtil", "onDetect");
        // A missing cardSide defaults to 0, and a missing photo to an empty string.
        int code = object.optInt("cardSide", 0);
        String cardPhoto = object.optString("cardPhoto", "");
        object.optString("headPhoto", "");
        // Stored on the helper while the request is pending. Success, cancel, error and
        // failures reset it to null.
        helper.callback = new UiTransactionListener<OcrIdCardRspVO>() {

            @Override
            public void onTransactionSuccessUI(int requestCode, int business, Object param, OcrIdCardRspVO result) {
                super.onTransactionSuccessUI(requestCode, business, param, result);
                try {
                    LogUtil.w("FacePPDetectUtil",
                            "facePPIdCardOCR#onTransactionSuccessUI#onSuccess");
                    // The captured photo is returned with the OCR result so the caller gets both.
                    callback.onResult(result, cardPhoto);
                    helper.callback = null;
                } catch (Exception e) {
                    LogUtil.w("FacePPDetectUtil",
                            "facePPIdCardOCR#onTransactionSuccessUI#Exception:" + e.toString());
                    // If the caller's handler throws, it is called a second time with an empty
                    // result.
                    callback.onResult(null, "");
                    helper.callback = null;
                }

            }

            @Override
            public void onTransactionFailedUI(int requestCode, int business, Object param, Object result) {
                super.onTransactionFailedUI(requestCode, business, param, result);
                // Every failure reports to the caller and clears helper.callback; only a String
                // result is logged.
                if (result instanceof String) {
                    LogUtil.w("FacePPDetectUtil",
                            "facePPIdCardOCR#onTransactionFailedUI:" + ((String) result));
                }
                callback.onResult(null, "");
                helper.callback = null;
            }
        };
        OcrIdCardReqVO requestVO = new OcrIdCardReqVO();
        // The photo is sent inline as BASE64 text, in the figure or national field depending on
        // the side.
        requestVO.setImageType("BASE64");
        // card side 0 is the portrait side
        if (code == 0) {
            requestVO.setFigureImg(cardPhoto);
        } else {
            requestVO.setNationalImg(cardPhoto);
        }
        FacePPOcrDetectReq request = new FacePPOcrDetectReq(requestVO);
        RequestDispatcher.getInstance(context);
        RequestDispatcher.execute(request, helper.callback);
      }

  @Override
  public void onCancel(JSONObject object) {
    LogUtil.w("FacePPDetectUtil", "facePPIdCardOCR#onCancel");
    callback.onResult(null, "");
    helper.callback = null;
  }

  @Override
  public void onError(Exception e) {
    LogUtil.w("FacePPDetectUtil", "facePPIdCardOCR#onError:" + e.toString());
    callback.onResult(null, "");
    helper.callback = null;
  }
}
