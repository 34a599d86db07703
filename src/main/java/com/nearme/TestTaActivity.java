/*
 * Test screen whose button handlers call the privacy TEE SDK and the fingerprint APIs. Each
 * outcome is appended to one shared text buffer that is shown in resultView. onCreate must run
 * first, because it sets up the view and, from Android M on, the fingerprint manager the handlers
 * use. Most handlers add a newline before their entry when the buffer is not empty, and clean
 * empties the buffer. A successful fingerprint authentication looks up the enrolled ids through
 * reflection in getEnrolledFingerprintIds.
 */
package com.nearme;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.wallet.tee.R;
import com.nearme.settings.privacy.sdk.NanceHandler;
import com.nearme.settings.privacy.sdk.PrivacyInfoProvider;
import com.nearme.settings.privacy.sdk.PrivacyLog;
import com.nearme.settings.privacy.sdk.PrivacyTee;
import com.nearme.settings.privacy.sdk.RegisterResult;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class TestTaActivity extends Activity {
    /**
     * Assigned only on Android M and later; on older versions it stays null, and the handlers
     * check the SDK level before using it.
     */
    FingerprintManager fingerprintManager;
    private CancellationSignal cancelSignal;
    private TextView resultView;
    /**
     * Running log of all handler output, kept across clicks until clean resets its length.
     */
    private StringBuilder sb = new StringBuilder(1200);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ta_activity2);

        resultView = findViewById(R.id.result_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Reads the privacy info, logs whether passwordSecure is non-zero, and appends the info's
     * string form to the buffer.
     */
    public void getPrivacyInfo(View view) {
        PrivacyInfoProvider.PrivacyInfo privacyInfo = new PrivacyInfoProvider(this)
                .getPrivacyInfo();
        PrivacyLog.log("TestTaActivity", "isPasswordSecure:" + (privacyInfo.passwordSecure != 0));
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append("getPrivacyInfo:" + privacyInfo.toString());
        resultView.setText(sb.toString());
    }

    public void getRegister(View view) {
        String token = "";
        PrivacyLog.log("TestTaActivity", "getRegister: token " + token);
        // Registers with the TEE through PrivacyTee and appends the string form of the returned
        // RegisterResult.
        RegisterResult result = PrivacyTee.register(token);
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append("getRegister:" + result);
        resultView.setText(sb.toString());
    }

    /**
     * Shows a toast when no fingerprint is enrolled, which is always the case before M. On M and
     * later it then starts authentication, creating a new CancellationSignal unless the previous
     * one is still live.
     */
    public void getFingerprint(View view) {
        PrivacyLog.log("TestTaActivity", "getFingerprintId()");

        boolean isEnable = true;
        boolean hasEnroll;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasEnroll = false;
        } else {
            hasEnroll = fingerprintManager.hasEnrolledFingerprints();
        }
        isEnable = isEnable && hasEnroll;
        if (!isEnable) {
            Toast.makeText(this, "no fingerprint", Toast.LENGTH_LONG).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current signal is reused while it is still active; a canceled signal stays
            // canceled, so a new one is created.
            if (cancelSignal == null || cancelSignal.isCanceled()) {
                cancelSignal = new CancellationSignal();
            }
            // Passes a null crypto object, flags 0 and a null handler; results arrive through the
            // callback below, which only logs them except on success.
            fingerprintManager.authenticate(null, cancelSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            PrivacyLog.log("TestTaActivity", "fingerprint authenticate onAuthenticationError:" + errorCode + "," + errString);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            PrivacyLog.log("TestTaActivity", "fingerprint authenticate onAuthenticationHelp:" + helpCode + "," + helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            PrivacyLog.log("TestTaActivity", "fingerprint authenticate onAuthenticationSucceeded2");
                            if (result != null) {
                                // On success, reads the enrolled ids; for ids {3, 7} the loop
                                // below builds "3,7", and for null or empty ids the text stays
                                // empty.
                                int[] ids = getEnrolledFingerprintIds(TestTaActivity.this);
                                // join the enrolled ids with commas
                                StringBuilder value = new StringBuilder(100);
                                if (ids != null && ids.length > 0) {
                                    for (int i = 0; i < ids.length; i++) {
                                        if (value.length() > 0) {
                                            value.append(",");
                                        }
                                        value.append(ids[i]);
                                    }
                                }
                                value.toString();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            PrivacyLog.log("TestTaActivity", "fingerprint authenticate onAuthenticationFailed");
                        }
                    }, null);
        }
    }

    /**
     * Returns the enrolled fingerprint ids from Android P on, reading them through reflection on
     * Fingerprint.getFingerId. It returns null below P, when the list is null or empty, or when
     * any reflective step or parse throws.
     */
    public final int[] getEnrolledFingerprintIds(Context context) {
        int[] ret = null;
        context.getApplicationContext();
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // hidden API, reached through reflection
                List list = (List) FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints").invoke(fingerprintManager);
                Class clz = Class.forName("android.hardware.fingerprint.Fingerprint");
                Method getFingerId = clz.getDeclaredMethod("getFingerId");
                if (list == null || list.size() == 0) {
                    return null;
                }
                ret = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        // A getFingerId result of 5 becomes "5" and parses to 5; a null list entry
                        // leaves its slot at 0.
                        ret[i] = Integer.parseInt(getFingerId.invoke(list.get(i)).toString());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Asks the TEE for a generated AES value and appends its bytes, or "null" when the array is
     * null or empty.
     */
    public void generateAes(View view) {
        PrivacyLog.log("TestTaActivity", "generateAes");
        byte[] nance = PrivacyTee.generateAes();
        if (sb.length() > 0) {
            sb.append("\n");
        }
        if (nance != null && nance.length > 0) {
            sb.append("generateAes:" + Arrays.toString(nance));
        } else {
            sb.append("generateAes:null");
        }
        resultView.setText(sb.toString());
    }

    /**
     * Only logs and appends a fixed input string; no SDK call is made here.
     */
    public void nanceAuth(View view) {
        String input = "abcdnace1234";
        PrivacyLog.log("TestTaActivity", "nanceAuth");
        sb.append("nanceAuth input:" + input);
        if (sb.length() > 0) {
            sb.append("\n");
        }
        resultView.setText(sb.toString());
    }

    public void nanceHandle(View view) {
        PrivacyLog.log("TestTaActivity", "nanceHandle");
        // Fetches a nance from the TEE; only a non-empty one is passed to NanceHandler.handle and
        // printed. Any exception is printed and skips the text view update.
        byte[] nance = PrivacyTee.getNance();
        try {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (nance != null && nance.length > 0) {
                NanceHandler.handle(nance);
                sb.append("nanceAuth result:" + Arrays.toString(nance));
            } else {
                sb.append("nanceAuth result:null");
            }
            resultView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both the buffer and the displayed text.
     */
    public void clean(View view) {
        sb.setLength(0);
        resultView.setText(sb.toString());
    }


}
