/*
 * Stand-in for the UnionPay TSM service SDK's UPTsmAddon. The UnionPay TSM app it binds to is not
 * on this machine, so this stand-in answers in its place: it connects at once, encrypts values
 * for the server (Base64 of the UTF-8 text, which the server stand-in reverses), names the device
 * by its Android id, checks a phone number against the device's own, and runs server command
 * sessions with progress. It keeps no cards; it keeps the transactions UnionPay recorded for each
 * card token (recordTransaction: what a POS terminal's payment ends with), newest tag last, and
 * hands out those newer than the tag asked with. Answers come on the main thread.
 */
package com.unionpay.tsmservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.unionpay.tsmservice.data.SeAppDetail;
import com.unionpay.tsmservice.data.TransactionDetail;
import com.unionpay.tsmservice.request.AcquireSEAppListRequestParams;
import com.unionpay.tsmservice.request.CardListStatusChangedRequestParams;
import com.unionpay.tsmservice.request.CheckUserPhoneNumberRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.request.GetTransactionDetailsRequestParams;
import com.unionpay.tsmservice.request.InitRequestParams;
import com.unionpay.tsmservice.result.AcquireSeAppListResult;
import com.unionpay.tsmservice.result.CheckPhoneNumberResult;
import com.unionpay.tsmservice.result.EncryptDataResult;
import com.unionpay.tsmservice.result.GetSeIdResult;
import com.unionpay.tsmservice.result.TransactionDetailsResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UPTsmAddon {

    public interface UPTsmConnectionListener {
        void onTsmConnected();

        void onTsmDisconnected();
    }

    private static UPTsmAddon instance;
    /** The transactions UnionPay holds, in the order they happened; each carries its tag. */
    private static final List<Bundle> TRANSACTIONS = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UPTsmConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    private UPTsmAddon(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UPTsmAddon getInstance(Context context) {
        if (instance == null) {
            instance = new UPTsmAddon(context);
        }
        return instance;
    }

    public void addConnectionListener(UPTsmConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionListener(UPTsmConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean bind() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (UPTsmConnectionListener listener : listeners) {
                    listener.onTsmConnected();
                }
            }
        });
        return true;
    }

    public void unbind() {
        connected = false;
        for (UPTsmConnectionListener listener : listeners) {
            listener.onTsmDisconnected();
        }
    }

    public int init(InitRequestParams params, ITsmCallback callback) throws RemoteException {
        return answer(callback, null);
    }

    public int getSeId(GetSeIdRequestParams params, ITsmCallback callback) throws RemoteException {
        String seId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return answer(callback, new GetSeIdResult(seId == null ? "" : seId));
    }

    public int encryptData(EncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        List<String> encrypted = new ArrayList<>();
        if (params != null && params.getData() != null) {
            for (String value : params.getData()) {
                encrypted.add(value == null ? null
                        : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
        }
        return answer(callback, new EncryptDataResult(encrypted));
    }

    public int getEncryptData(EncryptDataRequestParams params, ITsmCallback callback) throws RemoteException {
        return encryptData(params, callback);
    }

    public int checkUserPhoneNumber(CheckUserPhoneNumberRequestParams params, ITsmCallback callback)
            throws RemoteException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String own = null;
        try {
            own = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            own = null;
        }
        String status;
        if (TextUtils.isEmpty(own)) {
            status = "2";
        } else {
            status = own.endsWith(params == null ? "" : String.valueOf(params.getPhoneNumber())) ? "0" : "1";
        }
        return answer(callback, new CheckPhoneNumberResult(status));
    }

    public int executeCmd(ExecuteCmdRequestParams params, final ITsmCallback callback,
                          final ITsmProgressCallback progressCallback) throws RemoteException {
        if (params == null || TextUtils.isEmpty(params.getSsid())) {
            return error(callback, "10002", "no command session");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressCallback != null) {
                        progressCallback.onProgress(50);
                        progressCallback.onProgress(100);
                    }
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }
        });
        // UnionPay reports the finished session to the wallet server that opened it.
        standin.backend.BankApi.tsmSessionRan(params.getSsid(), params.getSign());
        return answer(callback, null);
    }

    /**
     * A payment with a card token at a terminal: UnionPay records it (date "yyyy-MM-dd'T'HH:mm:ss",
     * amount in yuan as text, transType "PURCHASE"...) under the next tag.
     */
    public static void recordTransaction(String tokenId, String merchantName, String amount, String transDate,
            String transType) {
        synchronized (TRANSACTIONS) {
            Bundle t = new Bundle();
            String tag = String.format(java.util.Locale.ROOT, "%022d", TRANSACTIONS.size() + 1);
            t.putString("tag", tag);
            t.putString("tokenId", tokenId);
            t.putString("merchantName", merchantName);
            t.putString("amount", amount);
            t.putString("transDate", transDate);
            t.putString("transType", transType);
            t.putString("currencyCode", "156");
            t.putString("transId", "T" + tag);
            t.putString("orderNo", "O" + tag);
            TRANSACTIONS.add(t);
        }
    }

    /** The token's transactions newer than the asked tag, and the newest tag among them. */
    public int getTransactionDetails(GetTransactionDetailsRequestParams params, ITsmCallback callback)
            throws RemoteException {
        Bundle asked = params == null || params.getParams() == null ? new Bundle() : params.getParams();
        String tag = asked.getString("tag", "");
        String tokenId = asked.getString("tokenId");
        List<TransactionDetail> found = new ArrayList<>();
        String newest = tag;
        synchronized (TRANSACTIONS) {
            for (Bundle t : TRANSACTIONS) {
                if (tokenId != null && tokenId.equals(t.getString("tokenId")) && t.getString("tag").compareTo(tag) > 0) {
                    found.add(new TransactionDetail(new Bundle(t), new com.unionpay.tsmservice.data.MessageDetail[0]));
                    newest = t.getString("tag");
                }
            }
        }
        return answer(callback, new TransactionDetailsResult(found.toArray(new TransactionDetail[0]), newest));
    }

    public int acquireSEAppList(AcquireSEAppListRequestParams params, ITsmCallback callback) throws RemoteException {
        return answer(callback, new AcquireSeAppListResult("01", new SeAppDetail[0]));
    }

    public int cardListStatusChanged(CardListStatusChangedRequestParams params, ITsmCallback callback)
            throws RemoteException {
        return answer(callback, null);
    }

    private int answer(final ITsmCallback callback, final Parcelable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                if (result != null) {
                    bundle.putParcelable("result", result);
                }
                try {
                    callback.onResult(bundle);
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }
        });
        return 0;
    }

    private int error(final ITsmCallback callback, final String code, final String desc) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(code, desc);
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }
        });
        return 0;
    }
}
