/*
 * Connects to an eID service through a bound binder and forwards each API call to it, preferring
 * the V2 interface and falling back to the V1 interface. The constructor starts binding.
 * bindService tries the V2 action, then the V1 action, then a fixed V1 component, and may briefly
 * block a worker thread until the connection callback fires. The ServiceConnection callbacks set
 * the shared connected flag, wake waiters on lock, and store the proxy that matches the connected
 * class name; binder death or disconnect clears the proxies and rebinds. Every public call first
 * checks isSupporteID, then uses the V2 proxy if it is set and otherwise the V1 proxy, turning a
 * RemoteException into that method's default return value.
 */
package com.ixlano.eidapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class EidManager extends AbstractEidManager {

    private final String TAG = "eID-manager";
    /**
     * Intent actions resolved in bindService; the V2 action is always tried before the V1 action.
     */
    private String ACTION_V1 = "com.ixlano.eid.EidService";
    private String ACTION_V2 = "com.ixlano.eid.EidService_V2";
    /**
     * The connection and death callbacks write these proxies, and API calls read them from other
     * threads, hence volatile. Every API method checks mService_V2 first, so when both are set the
     * V1 proxy is not used.
     */
    private volatile IEidService mService;
    private volatile IEidService_V2 mService_V2;
    private Context mContext;
    /**
     * Written only under lock, by the two connection callbacks, and read without the lock by
     * waitUntilConnected and isSupporteID.
     */
    private boolean connected = false;
    /**
     * Monitor shared by waitUntilConnected, which waits on it, and the connection callbacks, which
     * call notifyAll on it.
     */
    private final Object lock = new Object();

    public EidManager(Context context) {
        Log.i(TAG, "construct EidManager v3");
        mContext = context;
        // Binding starts at construction, so constructing the manager off the main thread can
        // block for up to 800 ms while the connection comes up.
        bindService(context);
    }

    /**
     * Blocks the calling thread for at most 800 ms, so that a call made right after binding has a
     * chance to find a proxy set.
     */
    private void waitUntilConnected() throws InterruptedException {
        // The connection callbacks are delivered on the main thread, so a wait there could not be
        // ended by them; on the main thread, or once connected, this returns at once.
        if(!connected && Looper.myLooper() != Looper.getMainLooper()){
            synchronized (lock) {
                // Wakes on notifyAll from either callback or when the timeout ends. The flag is
                // not rechecked afterwards, so callers still depend on isSupporteID to learn
                // whether the service is usable.
                lock.wait(800);//block call if Service was not connected,max 800ms
                Log.i(TAG,"wait 800ms for connect service");
            }
        }
    }

    /**
     * Turns an action-only intent into one aimed at a single resolved service component, or
     * returns null so that bindService moves on to its next attempt.
     */
    private Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            Log.i(TAG, "can't resolve info by implictIntent");
            return null;
        }
        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Returns the platform bindService result of the first attempt whose intent resolves. A true
     * result only means the bind was requested; the proxy arrives later in onServiceConnected.
     */
    public boolean bindService(Context context) {
        // first try to bind v2
        boolean success = false;
        Intent intent = null;
        Log.i(TAG, "first try to bind EidService_V2");
        intent = createExplicitFromImplicitIntent(context, new Intent(ACTION_V2));
        // A V2 intent that resolves ends the search, even if the bind call itself returns false,
        // so V1 is then not tried.
        if (intent != null) {
            success = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG,"bindService EidService_V2 success.");
            try {
                waitUntilConnected();
            } catch (InterruptedException e) {
                Log.e(TAG,e.toString());
            }
            return success;
        }
        Log.w(TAG,"bindService EidService_V2 fail, so try to bind EidService");
        // second try to bind v1
        intent = createExplicitFromImplicitIntent(context, new Intent(ACTION_V1));
        if (intent != null) {
            success = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG,"bindService EidService success.");
            try {
                waitUntilConnected();
            } catch (InterruptedException e) {
                Log.e(TAG,e.toString());
            }
            return success;
        }
        // third, try to bind explictIntent for v1
        Log.d(TAG,"bindService by explict intent with com.ixlano.eid.EidService");
        // Last resort, used when neither action resolves to exactly one service: a hard-coded V1
        // package and class. Here the wait is skipped if the bind call returns false.
        Intent explicitIntent = new Intent();
        explicitIntent.setClassName("com.ixlano.eid", "com.ixlano.eid.EidService");
        success = mContext.bindService(explicitIntent,mConnection,Context.BIND_AUTO_CREATE);
        if (success) {
            try {
                waitUntilConnected();
            } catch (InterruptedException e) {
                Log.e(TAG,e.toString());
            }
        }
        return success;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize unbindService.");
        super.finalize();
        // Releases the binding when the manager is garbage collected; no other method in this
        // class unbinds.
        mContext.unbindService(mConnection);
    }

    /**
     * Runs when the service's binder dies. It unlinks itself from each proxy still set and clears
     * those proxies so that API calls see no service, then reruns the whole V2-then-V1 bind
     * search.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (mService_V2 != null) {
                mService_V2.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mService_V2 = null;
            }
            if (mService != null) {
                mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mService = null;
            }
            bindService(mContext);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String serviceName = name.getClassName();
            Log.i(TAG, serviceName + " onServiceConnected");
            // Waiters are woken before a proxy is assigned. A woken caller can therefore see
            // connected as true while both proxies are still null, and isSupporteID treats that
            // case as unsupported.
            synchronized (lock) {
                connected=true;
                lock.notifyAll();
            }
            try {
                // Linking to death lets mDeathRecipient clear the proxies and rebind if the
                // service process dies, which does not wait for onServiceDisconnected.
                service.linkToDeath(mDeathRecipient, 0);
                // The class name decides the proxy type. Any name containing EidService_V2 gets
                // the V2 interface; any other name, including the hard-coded fallback component,
                // gets the V1 interface.
                if (serviceName.contains("EidService_V2")) {
                    mService_V2 = IEidService_V2.Stub.asInterface(service);
                } else {
                    mService = IEidService.Stub.asInterface(service);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Binding DeathRecipient is error, RemoteException:" + e.toString());
            }
            Log.i(TAG, "Binding is done - Service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String serviceName = name.getClassName();
            Log.i(TAG, serviceName + " onServiceDisconnected");
            // Clearing the flag under lock also wakes any thread still waiting, so it stops
            // waiting early instead of sitting out the full 800 ms.
            synchronized (lock) {
                connected=false;
                lock.notifyAll();
            }
            // Only the proxy for the lost class is cleared, so a still-set proxy of the other
            // version stays in place.
            if (serviceName.contains("EidService_V2")) {
                mService_V2 = null;
            } else {
                mService = null;
            }
            // Rebinding runs on the callback's main thread, where waitUntilConnected returns at
            // once instead of blocking.
            bindService(mContext);
        }
    };

    @Override
    public boolean isSupporteID() {
        if (mService_V2 == null && mService==null)
            return false;
        if(!connected) return false;
        return true;
    }

    @Override
    public int getVersion() {
        Log.i(TAG, "getVersion");
        int version = 0;
        int status = 0;
        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid version.");
            return 0;
        }
        if (mService_V2 != null) {
            try {
                status = mService_V2.getVersion();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.getVersion();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        // low byte is the major version, second byte the minor version
        version = (status & 0x000000FF);
        Log.i(TAG, "version:" + version + "." + ((status & 0x0000FF00) >> 8));
        return version;
    }

    @Override
    public boolean haseIDCertificate() {
        Log.i(TAG, "haseIDCertificate");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return false;
        }
        boolean certificate = false;
        if (mService_V2 != null) {
            try {
                certificate = mService_V2.haseIDCertificate();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                certificate = mService.haseIDCertificate();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return certificate;
    }

    @Override
    public int geteIDState() {
        Log.i(TAG, "geteIDState");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return 47;
        }
        int status = 47;
        if (mService_V2 != null) {
            try {
                status = mService_V2.geteIDState();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.geteIDState();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return status;
    }

    @Override
    public String getSecureFaceData() {
        Log.i(TAG, "getSecureFaceData by secure camera");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String facedata = null;

        if (getVersion() <= 3) {
            Log.w(TAG, "service version is too low, maybe get invalid data.");
        }

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.getSecureFaceData();
                // The V2 payload is used only when resultCode is 0; any other code leaves the
                // result null. The bytes are decoded with the platform default charset.
                if (result.resultCode == 0) {
                    facedata = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        } else {
            try {
                facedata = mService.getSecureFaceData();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        }

        return facedata;
    }

    @Override
    public String getSecureFaceData(byte[] exportData) {
        Log.i(TAG, "getSecureFaceData with default jpg type");
        return getSecureFaceData(exportData, 4);
    }

    @Override
    public String getSecureFaceData(byte[] exportData, int type) {
        Log.i(TAG, "getSecureFaceData type=" + type);

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }

        // Types outside 1 to 4 are rejected before any remote call is made.
        if(!checkPictureType(type)){
            Log.e(TAG, "unsupported picture format.");
            return null;
        }

        String facedata = null;
        if (mService_V2 != null) {
            try {
                // The same arguments go to getNoneSecureFaceData on V2 and to getSecureFaceData_ex
                // on V1.
                EidResult result = mService_V2.getNoneSecureFaceData(exportData, type);
                if (result.resultCode == 0) {
                    facedata = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.i(TAG, e.toString());
            }
        } else {
            try {
                facedata = mService.getSecureFaceData_ex(exportData, type);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        }

        return facedata;
    }

    @Override
    public String applyeIDCertificate() {
        Log.i(TAG, "applyeIDCertificate");
        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String certificate = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.applyeIDCertificate();
                if (result.resultCode == 0) {
                    certificate = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        } else {
            try {
                certificate = mService.applyeIDCertificate();
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        }
        return certificate;
    }

    @Override
    public String installeIDCertificate(String importData) {
        Log.i(TAG, "installeIDCertificate");
        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String status2 = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.installeIDCertificate(importData);
                if (result.resultCode == 0) {
                    status2 = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        } else {
            try {
                status2 = mService.installeIDCertificate(importData);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        }
        return status2;
    }

    @Override
    public SeIDInfo geteIDInfo() {
        Log.i(TAG, "geteIDInfo");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        SeIDInfo idinfo = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.geteIDInfo();
                if (result.resultCode == 0) {
                    idinfo = new SeIDInfo(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                byte[] info = mService.geteIDInfo();
                idinfo = new SeIDInfo(info);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return idinfo;
    }

    @Override
    public SeIDIDCard geteIDIDCard(int type) {
        Log.i(TAG, "geteIDIDCard");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        SeIDIDCard idinfo = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.geteIDIDCard(type);
                if (result.resultCode == 0) {
                    idinfo = new SeIDIDCard(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        } else {
            try {
                byte[] info = mService.geteIDIDCard(type);
                idinfo = new SeIDIDCard(info);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }

        }
        return idinfo;
    }

    @Override
    public SessionResult initSign(String signdata) {
        Log.i(TAG, "initSign");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        SessionResult signSession = null;

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.initSign(signdata);
                if (result.resultCode == 0) {
                    signSession = new SessionResult(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                byte[] session = mService.initSign(signdata);
                signSession = new SessionResult(session);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return signSession;
    }

    @Override
    public String finishSign(long session, int sessiontype, byte[] importData){
        Log.i(TAG, "finishSign with picture default type jpg");
        return finishSign(session,sessiontype,importData,4);
    }

    @Override
    public String finishSign(long session, int sessiontype, byte[] importData,int pictureTpye) {
        Log.i(TAG, "finishSign with picture");
        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        // Requires major version 2 or above. A failed version call returns 0 and so also lands
        // here.
        if (getVersion() < 2) {
            Log.e(TAG, "version is too low, unsupported.");
            return null;
        }

        String signResult = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.finishSignEx(session, sessiontype, importData,pictureTpye);
                if (result.resultCode == 0) {
                    // Both paths return the signature bytes as a hex string made by
                    // Utils.BytesTohexString.
                    signResult = Utils.BytesTohexString(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                byte[] result = mService.finishSign_ex(session, sessiontype, importData,pictureTpye);
                signResult = Utils.BytesTohexString(result);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return signResult;
    }

    @Override
    public String finishSign(long session, int sessiontype) {
        Log.i(TAG, "finishSign");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String signResult = null;
        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.finishSign(session, sessiontype);
                if (result.resultCode == 0) {
                    signResult = Utils.BytesTohexString(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                signResult = mService.finishSign(session, sessiontype);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return signResult;
    }

    @Override
    public boolean abortSign(long session) {
        Log.i(TAG, "abortSign");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return false;
        }
        boolean status = false;
        if (mService_V2 != null) {
            try {
                status = mService_V2.abortSign(session);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.abortSign(session);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    @Override
    public boolean clear(int type) {
        Log.i(TAG, "clear");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return false;
        }
        // Requires major version 2 or above, the same gate as finishSign with a picture.
        if (getVersion() < 2) {
            Log.e(TAG, "service version is too low, unsupported.");
            return false;
        }
        boolean status = false;
        if (mService_V2 != null) {
            try {
                status = mService_V2.clear(type);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.clear(type);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }
        return status;
    }

    @Override
    public int confirmByTui(long session) {
        Log.i(TAG, "confirmByTui");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return 255;
        }

        if (getVersion() <= 3) {
            Log.w(TAG, "service version is too low, unsupported.");
            return 255;
        }

        int status = 255;
        if (mService_V2 != null) {
            try {
                status = mService_V2.confirmByTui(session);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    @Override
    public String processCommand(byte[] data, int capdu) {
        Log.i(TAG, "processCommand");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String status = null;

        if (getVersion() <= 3) {
            Log.w(TAG, "service version is too low, unsupported.");
            return null;
        }

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.processCommand(data, capdu);
                if (result.resultCode == 0) {
                    status = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    @Override
    public String geteIDSecureIDData(String session) {
        Log.i(TAG, "geteIDSecureIDData");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String status = null;

        // Requires major version 3 or above; both V2 and V1 are supported past this gate.
        if (getVersion() <= 2) {
            Log.w(TAG, "service version is too low, unsupported.");
            return null;
        }

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.geteIDSecureIDData(session);
                if (result.resultCode == 0) {
                    status = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.geteIDSecureIDData(session);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    @Override
    public String getRandomData() {
        Log.i(TAG, "getRandomData");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String status = null;

        // Requires major version 3 or above. Both paths return the random bytes as a hex string.
        if (getVersion() <= 2) {
            Log.w(TAG, "service version is too low, unsupported.");
            return null;
        }

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.getRandomData();
                if (result.resultCode == 0) {
                    status = Utils.BytesTohexString(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = Utils.BytesTohexString(mService.getRandomData());
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    @Override
    public String geteIDDesensitizedIDData(int ftype) {
        Log.i(TAG, "geteIDDesensitizedIDData");

        boolean has = isSupporteID();
        if (!has) {
            Log.w(TAG, "no connected service, invalid value.");
            return null;
        }
        String status = null;

        if (getVersion() <= 2) {
            Log.w(TAG, "service version is too low, unsupported.");
            return null;
        }

        if (mService_V2 != null) {
            try {
                EidResult result = mService_V2.geteIDDesensitizedIDData(ftype);
                if (result.resultCode == 0) {
                    status = new String(result.exportData);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            try {
                status = mService.geteIDDesensitizedIDData(ftype);
            } catch (RemoteException e) {
                Log.e(TAG, e.toString());
            }
        }

        return status;
    }

    /**
     * Accepts picture types 1 through 4 inclusive. For example, 4 passes, while 0 and 5 fail.
     */
    private boolean checkPictureType(int pictureType){
        if(pictureType == 1
            || pictureType == 2
            || pictureType == 3
            || pictureType == 4){
            return true;
        }
        return false;
    }
}
