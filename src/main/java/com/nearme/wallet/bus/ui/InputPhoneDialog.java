/*
 * Shows a bottom sheet where the user types or confirms a phone number, checks it, and sends it to
 * the server encrypted with a key from NfcSettingHelper.fetchCplc. The confirm button stays
 * disabled until the text reaches 11 characters. The text watcher tracks whether the number was
 * edited by hand, which switches sourceType to "0". On confirm, the number with spaces removed is
 * encrypted by decryptPhone, wrapped in a CollectPhoneReq and dispatched, and a successful
 * response hands the plain number to the ContinueListener. With no listener set through
 * setOnContinueListener, confirm just closes the dialog.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.nfc.domain.transit.req.CollectPhoneReq;
import com.nearme.utils.KeyboardUtil;
import com.nearme.wallet.bus.net.CollectPhoneRequest;
import com.nearme.wallet.bus.util.AesEncryptor;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.lang.ref.WeakReference;

public class InputPhoneDialog extends NearBottomSheetDialog {

    /**
     * Static and shared by every instance; built with no Looper argument, so it posts to the
     * looper of the thread that first loads this class.
     */
    private static Handler mainHandler = new Handler();
    private NearEditText phoneInput;
    private ImageView confirmButton, cancelButton;
    ContinueListener continueListener;
    public Window window;
    public String phone;
    public String hint;
    private TextView hintView;
    View contentView2;
    private String sourceType;
    /**
     * Becomes false once setPhoneText fills the field; any text change that does not match the
     * phone field sets it back to true.
     */
    private boolean manualInput = true;


    /**
     * Held weakly so network callbacks can show and hide loading only while the activity is still
     * alive, without keeping it referenced.
     */
    WeakReference<BaseActivity> activityRef2;



    public InputPhoneDialog(String sourceType, BaseActivity act, String aid, String extraJSON) {
        super(act, R.style.NXDefaultBottomSheetDialog);
        this.sourceType = sourceType;
        this.window = getWindow();
        if (act != null) {
            activityRef2 = new WeakReference<>(act);
        }
        contentView2 = View.inflate(act, R.layout.dialog_input_phone, null);
        setContentView(contentView2);
        phoneInput = contentView2.findViewById(R.id.et_mobile);
        cancelButton = contentView2.findViewById(R.id.iv_cancel);
        confirmButton = contentView2.findViewById(R.id.iv_confirm);
        // Enabled only once the text reaches 11 characters; see hideKeyboard and isFullScreen.
        confirmButton.setEnabled(false);
        hintView = contentView2.findViewById(R.id.accountSourceHint);
        phoneInput.setOnTextDeletedListener(new NearEditText.OnTextDeletedListener() {
            @Override
            public boolean onTextDeleted() {
                // Runs 50 ms after a deletion and toggles the soft keyboard with HIDE_NOT_ALWAYS.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) contentView2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }, 50);
                return false;
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Without a listener nothing can receive the number, so confirm only closes the
                // dialog.
                if (null == continueListener) {
                    dismiss();
                    return;
                }
                // For source type "1" with a number from setPhoneText that was not edited, the
                // listener gets null and no request is sent.
                if (TextUtils.equals("1", InputPhoneDialog.this.sourceType) && !manualInput) {
                    continueListener.onContinue(null);
                    dismiss();
                    return;
                }
                // Source type "2" skips both checks, so the field may be empty; then no request is
                // made and the dialog just closes at the end of this handler.
                if (!TextUtils.equals("2", InputPhoneDialog.this.sourceType)) {
                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        ToastUtils.showToast(AppUtil.getAppContext(), R.string.mobile_error_empty);
                        return;
                    } else if (!WalletStringUtils.matchesEmpty(phoneInput.getText().toString().replaceAll(" ", ""))) {
                        ToastUtils.showToast(AppUtil.getAppContext(), R.string.mobile_error);
                        return;
                    }
                }
                // Spaces are stripped, so grouped input such as digits split by blanks is sent as
                // one unbroken digit run.
                if (!TextUtils.isEmpty(phoneInput.getText())) {
                    final String phone = phoneInput.getText().toString().replaceAll(" ", "");
                    if (activityRef2 != null && activityRef2.get() != null) {
                        activityRef2.get().showLoading();
                    }
                    // The fetchCplc result is cast to a String and used as the public key; both
                    // the key and the encrypted number go into the request.
                    NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
                        @Override
                        public void onResult(Object o) {
                            final String publicKey = (String)o;
                            CollectPhoneReq req = new CollectPhoneReq(publicKey, aid, extraJSON, decryptPhone(phone, publicKey), InputPhoneDialog.this.sourceType);

                            CollectPhoneRequest request = new CollectPhoneRequest(req, new AsyncTransactionListener() {
                                @Override
                                public void onFailureDispatch(int value, Object obj) {
                                    if (activityRef2 != null && activityRef2.get() != null) {
                                        activityRef2.get().hideLoading();
                                    }
                                    LogUtil.w("InputPhoneDialog", "CollectPhoneReq onFail,code=" + value+",msg="+obj);
                                    ToastUtils.showToast(String.valueOf(obj));
                                }

                                @Override
                                public void onFailure(int i, String message) {
                                    if (activityRef2 != null && activityRef2.get() != null) {
                                        activityRef2.get().hideLoading();
                                    }
                                    LogUtil.w("InputPhoneDialog", "CollectPhoneReq onNetError,code=" + i+",msg="+message);
                                    ToastUtils.showToast(String.valueOf(message));
                                }

                                @Override
                                public void onFailureUI(boolean showToast, int code, Object data, String msg) {
                                    if (activityRef2 != null && activityRef2.get() != null) {
                                        activityRef2.get().hideLoading();
                                    }
                                    LogUtil.w("InputPhoneDialog", "CollectPhoneReq onInnerError,code=" + code+",msg="+data);
                                    ToastUtils.showToast(String.valueOf(data));
                                }

                                @Override
                                public void onSuccess(int i, Object object) {
                                    if (activityRef2 != null && activityRef2.get() != null) {
                                        activityRef2.get().hideLoading();
                                    }
                                    LogUtil.w("InputPhoneDialog", "CollectPhoneReq onSuccess");
                                    KeyboardUtil.hideKeyboard(contentView2);
                                    InputPhoneDialog.this.dismiss();
                                    continueListener.onContinue(phone);

                                }
                            });
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
                        }
                    });
                }
                // Runs right after the request is started, so the dialog closes before the server
                // answers; the network callbacks still run later.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });

        phoneInput.requestFocus();
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares against the public phone field, not the text passed to setPhoneText;
                // unless they match, any change, including setPhoneText's own setText, sets source
                // type "0".
                if (TextUtils.isEmpty(phone) || !phone.equals(s.toString())) {
                    manualInput = true;
                    showHint(null);
                    //如果输入的和自动填入的不相等，说明是用户手动输入
                    InputPhoneDialog.this.sourceType = "0";
                }
                // Eleven characters, spaces included, enable confirm; fewer disable it.
                if (s.toString().length() >= 11) {
                    hideKeyboard();
                } else {
                    isFullScreen();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Here hint and phone are still unassigned, so the hint is hidden, the field stays empty
        // and confirm stays disabled.
        showHint(hint);
        isFullScreen();
        setPhoneText(phone);
    }

    /**
     * A null or empty hint hides the view with INVISIBLE, which keeps its layout space.
     */
    public void showHint(String hint) {
        if (hintView != null) {
            if (TextUtils.isEmpty(hint)) {
                hintView.setVisibility(View.INVISIBLE);
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hint);
            }
        }
    }

    /**
     * Null or empty input leaves the field as it is. manualInput is cleared after setText because
     * setText fires the watcher, which sets it to true.
     */
    public void setPhoneText(String phone) {
        if (phoneInput != null && !TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            manualInput = false;
            if (phone.length() >= 11) {
                hideKeyboard();
            } else {
                isFullScreen();
            }
        }
    }

    /**
     * Only enables the confirm button; the keyboard itself is not touched here.
     */
    private void hideKeyboard() {
        confirmButton.setEnabled(true);
    }

    /**
     * Only disables the confirm button.
     */
    private void isFullScreen() {
        confirmButton.setEnabled(false);
    }

    /**
     * Gets the AES key from AesEncryptor.extractSegment and takes the IV as the 16 characters at
     * indices 52 to 67 of publicKey, then runs encryptAes on value. A key shorter than 68
     * characters makes substring throw; an exception from encryption is printed and the initial
     * empty result is returned.
     */
    public static String decryptPhone(String value, String publicKey) {
        String key = AesEncryptor.extractSegment(publicKey);

        String iv = publicKey.substring(8+44, 8+44 + 16);
        String result = "";
        try {
            result = AesEncryptor.encryptAes(value, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setOnContinueListener(ContinueListener listener) {
        this.continueListener = listener;
    }

    /**
     * Receives the confirmed number: the space-free digits after a successful request, or null for
     * an unedited pre-filled number with source type "1".
     */
    public interface ContinueListener {
        void onContinue(String phone);
    }

    /**
     * Every close path goes through here, including the success callback, so the keyboard is
     * hidden for the content view before the sheet closes.
     */
    @Override
    public void dismiss() {
        KeyboardUtil.hideKeyboard(contentView2);
        super.dismiss();
    }

}
