/*
 * Receives the share-code request result for a CardShareActivity and writes it back into that
 * activity's package-visible fields and views. Success and each failure callback reset the
 * toolbar's "my shared" label. Success stores the response and shows its display voucher, while
 * failures report through the activity's loading view. A granted auth reruns only
 * requestShareCode.
 */
package com.nearme.wallet.entrance.view;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.wallet.entrance.R;

final class ShareCodeListener
    extends AuthTransactionListener {
  final CardShareActivity activity;

  final String logTag;

  ShareCodeListener(CardShareActivity cardShareActivity, String tag) {

super();
    activity=cardShareActivity;
    logTag=tag;
    }

    @Override
    public void onAuthResult(boolean isAuth) {
      LogUtil.w(logTag, "end5,auth=" + isAuth);
      if (isAuth) {
        // Repeats only the share-code request. The backup step in loadShareCode is not run again.
        activity.requestShareCode();
      }

    }

    @Override
    public void onSuccess(int request, Object data) {

      final GetShareCodeRsp rsp = (GetShareCodeRsp)data;

      activity.hideContentLoading();
      if (activity.myShareText !=null) {
        activity.myShareText.setText(activity.getResources().getString(R.string.entrance_my_shared));
      }
      // A null response hides loading but leaves shareCodeRsp null, so later network-change events
      // can still trigger a reload.
      if (rsp!=null) {
        activity.shareCodeRsp = rsp;
        // Shows the display voucher, while the copy button later uses the raw voucher from the
        // same response.
        activity.shareCodeText.setText(activity.getResources().getString(R.string.entrance_code_share, activity.shareCodeRsp.getShowVoucher()));
        LogUtil.w(logTag, "end1");
      }

    }

    @Override
    public void onFailureUI(boolean isInside, int failureCode, Object obj, String msg) {
      activity.showLoadingResult(activity.getString(R.string.load_failed));
      if (activity.myShareText !=null) {
        activity.myShareText.setText(activity.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(logTag, "end4,code=" + failureCode + ",msg=" + obj);
    }

    @Override  
    public void onFailure(int code, String msg) {
        // Forwards the numeric code and message. The UI and dispatch failures show only the
        // generic load-failed text.
        activity.showLoadingResult(code, msg);
      if (activity.myShareText !=null) {
        activity.myShareText.setText(activity.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(logTag, "end3,code=" + code + ",msg=" + msg);
    }

    @Override
    public void onFailureDispatch(int failureCode, Object msg) {
      activity.showLoadingResult(activity.getString(R.string.load_failed));
      if (activity.myShareText !=null) {
        activity.myShareText.setText(activity.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(logTag, "end2,code=" + failureCode + ",msg=" + msg);
    }
  }
