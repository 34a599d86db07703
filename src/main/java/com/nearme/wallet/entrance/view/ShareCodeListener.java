package com.nearme.wallet.entrance.view;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.wallet.entrance.R;

/**
 * Callback for the share code request; it keeps the activity and the log tag so results update
 * that screen.
 */
final class ShareCodeListener
    extends AuthTransactionListener {
  final /* synthetic */ CardShareActivity this$0;

  final /*synthetic final*/ String val$tag;

  ShareCodeListener(CardShareActivity cardShareActivity, String tag) {

super();
    this$0=cardShareActivity;
    val$tag=tag;
    }

    /**
     * A successful auth repeats only the share code request, not the card status check.
     */
    @Override
    public void onAuthResult(boolean isAuth) {
      LogUtil.w(val$tag, "end5,auth=" + isAuth);
      if (isAuth) {
        this$0.requestShareCode();
      }

    }

    /**
     * Only a non-null response is stored, and a stored response stops later network-change
     * reloads.
     */
    @Override
    public void onSuccess(int request, Object data) {

      final GetShareCodeRsp rsp = (GetShareCodeRsp)data;

      this$0.hideContentLoading();
      if (this$0.myShareText !=null) {
        this$0.myShareText.setText(this$0.getResources().getString(R.string.entrance_my_shared));
      }
      if (rsp!=null) {
        this$0.shareCodeRsp = rsp;
        // The display voucher is shown, while copying uses the plain voucher.
        this$0.shareCodeText.setText(this$0.getResources().getString(R.string.entrance_code_share, this$0.shareCodeRsp.getShowVoucher()));
        LogUtil.w(val$tag, "end1");
      }

    }

    /**
     * Every failure path relabels the menu text so it looks the same as after a success.
     */
    @Override
    public void onFailureUI(boolean isInside, int failureCode, Object obj, String msg) {
      this$0.showLoadingResult(this$0.getString(R.string.load_failed));
      if (this$0.myShareText !=null) {
        this$0.myShareText.setText(this$0.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(val$tag, "end4,code=" + failureCode + ",msg=" + obj);
    }

    /**
     * Only this path passes the server code and message through; the others show the generic
     * load-failed text.
     */
    @Override  
    public void onFailure(int code, String msg) {
        this$0.showLoadingResult(code, msg);
      if (this$0.myShareText !=null) {
        this$0.myShareText.setText(this$0.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(val$tag, "end3,code=" + code + ",msg=" + msg);
    }

    @Override
    public void onFailureDispatch(int failureCode, Object msg) {
      this$0.showLoadingResult(this$0.getString(R.string.load_failed));
      if (this$0.myShareText !=null) {
        this$0.myShareText.setText(this$0.getResources().getString(R.string.entrance_my_shared));
      }
      LogUtil.w(val$tag, "end2,code=" + failureCode + ",msg=" + msg);
    }
  }
