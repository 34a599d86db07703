/*
 * Maps a service type string to the active task that runs its card transaction. Types 5, 6 and 9,
 * and 7 get tasks from services looked up through BusServiceLocator, while 1, 2, 3, 8 and any
 * other type get a NormalActiveTask built with the type.
 */
package com.nearme.wallet.nfc.operate;

import android.text.TextUtils;

import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.nfc.callback.NormalActiveTask;
import com.nearme.wallet.nfc.interfaces.NfcOperateService;
import com.nearme.wallet.routing.BusServiceLocator;

/**
 * 卡交易封装实现工厂
 */
public final class NfcOperateFactory {

    public static BaseActiveTask createOperate(String serviceType) {
        // Null or empty becomes "", which keeps the string switch from throwing
        // NullPointerException and sends it to the default branch as NormalActiveTask("").
        if (TextUtils.isEmpty(serviceType)) {
            serviceType = "";
        }
        BaseActiveTask task;
        switch (serviceType) {
            case "5":
                NfcOperateService service5 = BusServiceLocator.getInstance().getOperateServiceForType5();
                // With no service registered for this type the method returns null, so callers
                // must check the result; the same holds for types 6, 9 and 7.
                if (service5 != null) {
                    task = service5.newOperate();
                } else {
                    task = null;
                }
                break;
            case "3":
            case "2":
            case "1":
            case "8":
                task = new NormalActiveTask(serviceType);
                break;
            case "6":
            // Types 6 and 9 share one service.
            case "9":
                NfcOperateService service6 = BusServiceLocator.getInstance().getOperateServiceForType6();
                if (service6 != null) {
                    task = service6.newOperate();
                } else {
                    task = null;
                }
                break;
            case "7":
                NfcOperateService service7 = BusServiceLocator.getInstance().getOperateServiceForType7();
                if (service7 != null) {
                    task = service7.newOperate();
                } else {
                    task = null;
                }
                break;
            default:
                // Unlisted types such as "4" or "" are built the same way as 1, 2, 3 and 8.
                task = new NormalActiveTask(serviceType);
                break;
        }
        return task;
    }
}
