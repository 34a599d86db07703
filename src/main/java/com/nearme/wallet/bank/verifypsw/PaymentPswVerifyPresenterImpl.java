/*
 * Checks the payment password once the user has typed a full password and reports the outcome to
 * the view and over the default EventBus. onCreate wires a PasswordMaskWatcher to the view's
 * password field; at six characters it sends an encrypted-PIN request whose reply lands in
 * VerifyPswListener. Success posts a checked VerifyPswOptions carrying the server token, then
 * result code 300. Cancel, back or a dialog dismiss without confirm posts an unchecked options
 * object and code 302. The view reference is nulled by detachView, and each callback that checks
 * for null returns early, so replies arriving after detach are ignored.
 */
package com.nearme.wallet.bank.verifypsw;

import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.CodeHolder;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.ui.PasswordMaskWatcher;
import com.nearme.wallet.utils.StatisticsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public final class PaymentPswVerifyPresenterImpl implements PaymentPswVerifyContract.Presenter {
  private static final String TAG = "PaymentPswVerifyPresenterImpl";
  /**
   * Set in the constructor and cleared by detachView; null means the screen is gone.
   */
  PaymentPswVerifyContract.View2 view;
  /**
   * When true, each PIN request also asks the server for a token used to upload a fingerprint key.
   */
  final boolean needFingerToken;
  /**
   * Created once, on the first onCreate, and reused on later calls so the field never gets a
   * second watcher.
   */
  PasswordMaskWatcher passwordInput;
  private String from = "";
  /**
   * Replaced with a fresh listener for every request sent.
   */
  VerifyPswListener verifyListener;

  public PaymentPswVerifyPresenterImpl(PaymentPswVerifyContract.View2 view, boolean needFingerToken) {
    this.view = view;
    this.needFingerToken = needFingerToken;
  }

  @Override
  public final void onCreate(final Intent intent) {
    if (passwordInput == null) {
      passwordInput = new PasswordMaskWatcher(view.getPasswordEditText().getEditText());
      view.getPasswordEditText().addTextWatcher(passwordInput);
    }
    // The count listener is set again on every onCreate, replacing any earlier one.
    passwordInput.setListener(new PasswordMaskWatcher.CountListener() {
      @Override
      public void onCountChanged(int count) {
        // wait until the full six-digit password has been entered
        if (count < 6) {
          return;
        }

        final String contentJson = passwordInput.getContentJson();
        if (view == null) {
          return;
        }

        PinVerifyReq req = new PinVerifyReq();
        req.setEncryptedPin(contentJson);
        // Every request is tagged with source "1".
        req.setSource("1");
        if (needFingerToken) {
          req.setNeedTokenForFingerKeyUpload(true);
        }
        VerifyPSWReq verifyReq = new VerifyPSWReq(req);
        verifyListener = new VerifyPswListener();
        // Loading stays on until a reply arrives; every reply path except a failure with a null
        // result clears it.
        view.setLoading(true);
        RequestDispatcher.getInstance(view.getContext());
        RequestDispatcher.execute(verifyReq, verifyListener);
      }
    });
    // Clearing the field starts each screen with an empty password, so the count begins at zero.
    view.getPasswordEditText().clear();
    LogUtil.w(TAG, intent != null ? intent.getDataString() : "intent = null");
    // The "from" extra is kept for the page statistics event sent next.
    from = intent.getStringExtra("from");
    Map<String, String> map = new HashMap<>();
    map.put("from", from);
    // Page event "10021" carries the caller's "from" value, for example {from=x}.
    StatisticsUtils.sendPageEventWithParams("10021", map);
    view.showHint(view.getContext().getString(R.string.please_enter_pay_psw_to_verify));
  }

  @Override
  public final void onStart() {

  }

  @Override
  public final void onStop() {

  }

  @Override
  public final void detachView() {
    view = null;
  }

  @Override
  public void cancelVerify() {
    // Subscribers see an unchecked option labelled "cancel verify" before the view receives result
    // 302.
    VerifyPswOptions options = new VerifyPswOptions();
    options.label = "cancel verify";
    options.checked = false;
    EventBus.getDefault().post(options);
    view.finishWithResult(302);
    EventBus.getDefault().post(new CodeHolder(302));
  }

  @Override
  public final void onDialogDismiss(boolean isConfirmBtnClick) {
    // A dismiss caused by the confirm button is ignored here, and so is any dismiss after detach.
    if (!isConfirmBtnClick && view != null) {
      VerifyPswOptions options = new VerifyPswOptions();
      options.label = "cancel verify";
      options.checked = false;
      EventBus.getDefault().post(options);
      view.finishWithResult(302);
      EventBus.getDefault().post(new CodeHolder(302));
      // Unlike cancelVerify, this path also closes the view after setting the result.
      view.finish();
    }
  }

  @Override
  public final void onBackPressed() {
    cancelVerify();
  }

  public final class VerifyPswListener extends UiTransactionListener {

    @Override
    public void onTransactionSuccessUI(int requestCode, int resultCode, Object arg, Object result) {
      // A null result is handled in the outer else branch and is not treated as wrong input.
      final VerifyPinRsp rsp = (VerifyPinRsp) result;
      if (view == null) {
        return;
      }
      if (rsp != null) {
        if (rsp.getCorrect() != null && rsp.getCorrect()) {
          // The Soter setup runs in the background; its outcome is only logged and does not delay
          // the success result below.
          if (!TextUtils.isEmpty(rsp.getFingerToken())) {
            SoterBiometricManager.init(AppUtil.getAppContext(), new SoterBiometricManager.ResultCallback() {
              @Override
              public void result(boolean success) {
                if (success) {
                  SoterBiometricManager.Companion.getInstance().prepareAuthKey(rsp.getFingerToken(), new SoterBiometricManager.AuthKeyPreparedListener() {
                    @Override
                    public void onResult(String keyId, boolean success) {
                      LogUtil.d(TAG, "open soter in background after pay password verify, result ==== " + success);
                    }
                  });
                }
              }
            });
          }
          VerifyPswOptions options = new VerifyPswOptions();
          options.label = "verify success";
          options.checked = true;
          // The posted option is checked and disabled, and its hint holds the server token, for
          // example hint "abc" if the token is "abc".
          options.enabled = false;
          options.hint = rsp.getToken();
          EventBus.getDefault().post(options);
          view.finishWithResult(300);
          EventBus.getDefault().post(new CodeHolder(300));
          view.finish();
        } else {
          view.setLoading(false);
          PassWordEditText editText = view.getPasswordEditText();
          // Emptying the field lets the user type a new password, which sends a new request at six
          // characters.
          editText.setText("");
          // Shows the server's message for a wrong password.
          view.showError(rsp.getMsg());
        }
      } else {
        LogUtil.w(TAG, "VerifyPSWListener::onTransactionSuccessUI::result == null!");
        view.setLoading(false);
        PassWordEditText editText = view.getPasswordEditText();
        editText.setText("");
      }
    }

    @Override
    public void onTransactionFailedUI(int requestCode, int resultCode, Object arg, Object result) {
      if (view == null) {
        return;
      }
      view.setLoading(false);
      // The failure payload is cast to String and shown as a toast. If it is null, the typed input
      // stays in place.
      if (result != null) {
        String str = (String) result;
        LogUtil.i(TAG, str);
        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(str, 0);
        PassWordEditText editText = view.getPasswordEditText();
        editText.setText("");
      }
    }
  }
}
