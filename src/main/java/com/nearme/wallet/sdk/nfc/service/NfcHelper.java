/*
 * Static helpers for the NFC service: JSON conversion of results, building the sign JSON, finding
 * the calling package and its signature MD5, and reading the CPLC. getCplc prefers the value in
 * wallet prefs and blocks on a secure-element job only when prefs hold nothing.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.common.hepler.AppInfoUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class NfcHelper {
    /**
     * Shared by all callers and overwritten on each getCplc call, first with the prefs value and
     * then with the job result if one arrives.
     */
    static String cachedCplc;
	
	public static String toJsonString(ReturnResult result) {
        String json = JSON.toJSONString(result);
        // Only failing results are logged; a null result is still serialized.
        if(result != null && result.resultCode != 0) {
            LogUtil.w("", json);
        }
        
        return json;
    }
	
	static String buildSignJson(String callingPkg, String sign, long timestamp) {
		JSONObject signin = new JSONObject();
        try {
            signin.put("pkg", callingPkg);
            signin.put("sign", sign);
            signin.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return signin.toString();
	}
	
	public static String getCallingPackageName(Context context) {
        String callingPkg = null;
        
        try {
            // During an incoming Binder call this is the caller's UID; outside one it is this
            // process's own UID.
            int callingUID = Binder.getCallingUid();
            String[] packageNames = context.getPackageManager().getPackagesForUid(
                    callingUID);
            
            if (packageNames != null && packageNames.length > 0) {
                if(packageNames.length > 1) {
                    LogUtil.w("get Mul PackageName size:" + packageNames.length);
                }
                // When several packages share the UID, the first one is used and the count is
                // logged.
                callingPkg = packageNames[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callingPkg;
    }
    
    public static String computeAppSign(String pkg, Context context) {
        String sign = null;
        
        try {
            sign = AppInfoUtil.getSignatureMd5(pkg, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return sign;
    }
    
    public static String getCplc() {
		// A value found in prefs is returned without touching the secure element; the job result
		// is not written back to prefs here.
		cachedCplc = WalletPrefs.getString(AppUtil.getAppContext(), "cplc", "");
		if (TextUtils.isEmpty(cachedCplc)) {
			final CountDownLatch cplcLatch = new CountDownLatch(1);
			
			ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback() {

				@Override
				public void handleResult(Object data) {
					cachedCplc = (String) data;
					cplcLatch.countDown();
				}

				@Override
				public void handleError(Object data) {
					cplcLatch.countDown();
				}
			});
			
			try {
				// On error or after 10 seconds the prefs value is returned as read, which is empty
				// when nothing was stored.
				cplcLatch.await(10000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return cachedCplc;
	}
}
