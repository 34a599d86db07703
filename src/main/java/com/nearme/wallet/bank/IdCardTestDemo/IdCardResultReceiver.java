/*
 * Turns an ID card result local broadcast into a JSONObject and hands it to the supplied callback.
 * The receiver unregisters itself from the given LocalBroadcastManager on its first delivery,
 * whatever the action, so it handles one broadcast per registration. Only the
 * ACTION_IDCARD_DETECT_RESULT action builds and delivers JSON, and any exception while building it
 * is printed and the callback is skipped.
 */
package com.nearme.wallet.bank.IdCardTestDemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public final class IdCardResultReceiver extends BroadcastReceiver {
        /**
         * Must be the manager this receiver was registered with, since onReceive unregisters
         * through it.
         */
        final LocalBroadcastManager manager;
        final IdCardResultHolder.ResultCallback callback;

        public IdCardResultReceiver(LocalBroadcastManager manager, IdCardResultHolder.ResultCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Unregistering comes first, so the receiver is detached even if the action does not
            // match or building the JSON throws.
            manager.unregisterReceiver(this);
            try {
                JSONObject jo = new JSONObject();
                if ("ACTION_IDCARD_DETECT_RESULT".equals(intent.getAction())) {
                    String imageData = intent.getStringExtra("image_path");
                    // Missing boolean extras fall back to isfont false and color true; with
                    // org.json, putting a null string removes the key, so fields of the side that
                    // was not scanned are left out.
                    jo.put("isfont", intent.getBooleanExtra("isfont", false));
                    jo.put("color", intent.getBooleanExtra("color", true));
                    // The sender puts "status" as a boolean, so it is read as a boolean and passed
                    // on as 1 or 0.
                    jo.put("status", intent.getBooleanExtra("status", false) ? 1 : 0);
                    jo.put("issueauthority", intent.getStringExtra("issueauthority"));
                    jo.put("address", intent.getStringExtra("address"));
                    jo.put("birthday", intent.getStringExtra("birthday"));
                    jo.put("ethnic", intent.getStringExtra("ethnic"));
                    jo.put("gender", intent.getStringExtra("gender"));
                    jo.put("idCardName", intent.getStringExtra("idCardName"));
                    String validity = intent.getStringExtra("idCardValidate");
                    // Every "一" in the validity string is replaced with "-" before it is stored.
                    if (validity != null && !TextUtils.isEmpty(validity) && validity.contains("一")) {
                        validity = validity.replace("一", "-");
                    }
                    jo.put("idCardValidate", validity);

                    jo.put("idCardNo", intent.getStringExtra("idCardNo"));
                    jo.put("image", imageData);
                    // With a null callback the JSON is built and then dropped.
                    if (callback != null) {
                        callback.onResult(jo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
