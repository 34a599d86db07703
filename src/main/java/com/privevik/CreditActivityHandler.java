/*
 * Message handler for a CreditActivity used through WeakHandlerHelper; the constructor keeps no
 * reference, and handleMessage does nothing with any message.
 */
package com.privevik;

import android.os.Message;

import com.heytap.uccreditlib.internal.CreditActivity;
import com.platform.usercenter.common.helper.WeakHandlerHelper;

public class CreditActivityHandler implements WeakHandlerHelper.IHandler {
    public CreditActivityHandler(CreditActivity creditActivity) {
    }

    @Override
    public void handleMessage(Message message, Object obj) {
    }
}
