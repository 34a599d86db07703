/*
 * Turns an activity's launching Intent into a flat string map for statistics, recording the
 * activity name, the intent's text form and a "from" code that classifies the launch source. The
 * code starts at "4" and is replaced by the first matching rule: either of two specific actions,
 * the launcher category, a launcher-type extra or NFC action, and otherwise a "from" query
 * parameter taken from the intent's data, its schemeUrl extra or a raw URI extra. Any exception is
 * caught and its message stored under "error", so a map is always returned.
 */
package com.nearme.stat;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.IntentLogger;
import com.nearme.common.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * intent 统计工具
 */
public final class IntentStatHelper {
    /**
     * Used as a set of the three NFC discovery actions; only its keys are read, and a null action
     * simply finds no match.
     */
    private static HashMap<String,String> nfcActions = new HashMap<String, String>();
    static{
        nfcActions.put(NfcAdapter.ACTION_NDEF_DISCOVERED,"");
        nfcActions.put(NfcAdapter.ACTION_TECH_DISCOVERED,"");
        nfcActions.put(NfcAdapter.ACTION_TAG_DISCOVERED,"");
    }

    public static Map<String, String> buildIntentStat(Intent intent, String activityName) {
        if(LogUtil.getDecideResult()) {
            LogUtil.logIntent("activity11111", intent);
        }
        final Map<String, String> map = new HashMap<String, String>();
        // Default source code, kept when no rule below overrides it, including when intent is
        // null.
        map.put("from", "4");
        map.put("activity_name", activityName);
        try {
            map.put("intent", IntentLogger.getIntentString(intent));
            if (intent != null) {
                String action = intent.getAction();
                final Set<String> categories = intent.getCategories();
                final Uri data = intent.getData();
                Bundle extras = intent.getExtras();
                String url = intent.getStringExtra("schemeUrl");
                if(ThirdBrandContant.getDecodeConstant("Y29sb3Jvcy53YWxsZXQuaW50ZW50LmFjdGlvbi5PUEVO").equals(action)){
                    map.put("from", "2");
                }else if(ThirdBrandContant.getDecodeConstant("Zmluc2hlbGwud2FsbGV0LmludGVudC5hY3Rpb24uT1BFTg==").equals(action)){
                    map.put("from", "2");
                }else if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    map.put("from", "1");
                }else if((extras!=null && extras.containsKey("extraLauncherType")) || nfcActions.containsKey(action)){
                    map.put("from","3");
                }else {
                    String from_type = "";
                    if (data == null && TextUtils.isEmpty(url)) {
                        // 没有 data 和 schemeUrl 时，从 extra 中读取原始 uri
                        String rawUri=intent.getStringExtra("NTeRQWvye18AkPd6G");
                        // The rawUri key is recorded even when the extra is absent, with a null
                        // value.
                        map.put("rawUri", rawUri);
                        if (!TextUtils.isEmpty(rawUri)) {
                            map.put("url", rawUri);
                            Uri uri = Uri.parse(rawUri);
                            if(uri != null){
                                from_type = uri.getQueryParameter("from");
                            }
                            if (!TextUtils.isEmpty(from_type)) {
                                    map.put("from", from_type);
                            }
                        }
                    } else {
                        if (data != null) {
                            map.put("url", data.toString());
                        } else if(url != null){
                            map.put("url", url);
                        }
                        if (data != null) {
                            from_type = data.getQueryParameter("from");
                        }
                        if(TextUtils.isEmpty(from_type) && url != null){
                            Uri uri = Uri.parse(url);
                            if(uri != null){
                                from_type = uri.getQueryParameter("from");
                            }
                        }
                        if (!TextUtils.isEmpty(from_type)) {
                            map.put("from", from_type);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // getQueryParameter throws on opaque URIs such as "mailto:a", which lands here;
            // entries put before the failure stay in the map.
            map.put("error", e.getMessage());
            LogUtil.e("ActivityLifeCycle", "error:" + e.getLocalizedMessage());
        }
        return map;
    }
}
