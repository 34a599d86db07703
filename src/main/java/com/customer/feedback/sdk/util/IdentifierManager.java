/*
 * Fetches a device open ID through HeytapIDSDK and hands it to a listener.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;

public class IdentifierManager {
    public static void getOpenId(final Context context, final ObtainOpenIdListener listener){

        HeytapIDSDK.init(context);
        LogUtil.d("FeedbackActivity", "HeytapIDSDK.isSupported = " + HeytapIDSDK.isSupported());
        // When supported, the lookup runs on a new thread and the listener is called on that
        // thread, not the caller's. Otherwise the listener is called at once with an empty string.
        if (HeytapIDSDK.isSupported()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String id = HeytapIDSDK.getDUID(context);
                    // Falls back to the OUID when the DUID is null or empty.
                    if (TextUtils.isEmpty(id)){
                        id = HeytapIDSDK.getOUID(context);
                    }
                    listener.getOpenId(id);
                }
            }).start();
        }else {
            listener.getOpenId("");
        }
    }

    public interface ObtainOpenIdListener{
        void getOpenId(String id);
    }

}
