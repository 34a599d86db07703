/*
 * A process-wide singleton that looks up feature-module services by route path through
 * Router.getService and casts each result to the expected interface. Every call performs a new
 * lookup; nothing is cached here. If a route yields an object of another type, the cast throws
 * ClassCastException, while a null result passes through. Callers such as LogOutOperateImpl check
 * for null before using the service. Many public methods are aliases that lead to the same three
 * operate-service lookups or the three NFC lookups.
 */
package com.nearme.wallet.routing;

import android.content.Context;

import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.nfc.interfaces.NfcOperateService;

public final class BusServiceLocator {
    private Router routerService;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BusServiceLocator INSTANCE = new BusServiceLocator();
    public static BusServiceLocator getInstance() {
        return INSTANCE;
    }
    private BusServiceLocator() {
    }

    /**
     * 获取交通卡服务
     */
    public BusOperaterService getBusOperateService(final Context context) {
        if (routerService == null) {
            routerService = new Router();
        }
        // Route "/nfc/traffic/operateService". The context comes from the caller, unlike the NFC
        // getters below, which always use the application context.
        BusOperaterService busOperaterService = (BusOperaterService) Router.getService(
                context,
                "/nfc/traffic/operateService");
        return busOperaterService;
    }



    public EntranceOperateService getEntranceOperateService(final Context context) {
        if (routerService == null) {
            routerService = new Router();
        }
        EntranceOperateService entranceOperateService = (EntranceOperateService) Router.getService(
                context,
                "/entrance/operateService");
        return entranceOperateService;
    }

    public EidOperateService getEidOperateService(final Context context) {
        if (routerService == null) {
            routerService = new Router();
        }
        EidOperateService eidOperateService = (EidOperateService) Router.getService(
                context,
                "/eid/operateService");
        return eidOperateService;
    }

    /**
     * The shared lookup for the three NFC getters. They differ only in the route path they pass:
     * "/eid/nfcOperate", "/entrance/nfcOperate" or "/nfc/traffic/nfcOperate".
     */
    private NfcOperateService getNfcOperateService(final Context context, String serviceName) {
        if (routerService == null) {
            routerService = new Router();
        }
        NfcOperateService eidNfcOperateService = (NfcOperateService) Router.getService(
                context,
                serviceName);
        return eidNfcOperateService;
    }

    public NfcOperateService getEidNfcOperateService() {
        return getNfcOperateService(AppUtil.getAppContext(), "/eid/nfcOperate");
    }

    public NfcOperateService getEntranceNfcOperateService() {
        return getNfcOperateService(AppUtil.getAppContext(), "/entrance/nfcOperate");
    }

    public NfcOperateService getTrafficNfcOperateService() {
        return getNfcOperateService(AppUtil.getAppContext(), "/nfc/traffic/nfcOperate");
    }

    // The same services under the names the callers use.

    public BusOperaterService getService(Context context) {
        // getService, getBusService, getBusOperaterService and locateService all return the same
        // lookup. Changing getBusOperateService changes all four.
        return getBusOperateService(context);
    }

    public BusOperaterService getBusService(Context context) {
        return getBusOperateService(context);
    }

    public BusOperaterService getBusOperaterService(Context context) {
        return getBusOperateService(context);
    }

    public BusOperaterService locateService(Context context) {
        return getBusOperateService(context);
    }

    public EntranceOperateService getEntranceService(Context context) {
        return getEntranceOperateService(context);
    }

    public EidOperateService getEidService(Context context) {
        return getEidOperateService(context);
    }

    /** Card type 5: transit cards. */
    public NfcOperateService getOperateServiceForType5() {
        // The number in each method name is not checked anywhere here; the route is decided solely
        // by which of the three getters is called.
        return getTrafficNfcOperateService();
    }

    /** Card types 6 and 9: door and car-key cards. */
    public NfcOperateService getOperateServiceForType6() {
        return getEntranceNfcOperateService();
    }

    /** Card type 7: eID. */
    public NfcOperateService getOperateServiceForType7() {
        return getEidNfcOperateService();
    }
}
