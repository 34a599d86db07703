/*
 * Binder contract of the first eID service: each call can throw RemoteException, and results come
 * back as String, int, boolean or raw byte[]. The nested Stub is the service-side base. Its
 * constructor attaches the object under DESCRIPTOR, and asInterface looks up that same descriptor,
 * so a client can only get an object that a Stub has registered in this process.
 */
package com.ixlano.eidapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (version 1) of the eID service app ("com.ixlano.eid.EidService"): results come
 * as plain values.
 */
public interface IEidService extends IInterface {

    int getVersion() throws RemoteException;

    boolean haseIDCertificate() throws RemoteException;

    int geteIDState() throws RemoteException;

    String getSecureFaceData() throws RemoteException;

    /**
     * The two-argument form of getSecureFaceData; it differs from the no-argument call by taking
     * export data and a type.
     */
    String getSecureFaceData_ex(byte[] exportData, int type) throws RemoteException;

    String applyeIDCertificate() throws RemoteException;

    String installeIDCertificate(String importData) throws RemoteException;

    /**
     * Info, ID card and sign-start results come back as undecoded bytes, and the caller must parse
     * them.
     */
    byte[] geteIDInfo() throws RemoteException;

    byte[] geteIDIDCard(int type) throws RemoteException;

    byte[] initSign(String signData) throws RemoteException;

    byte[] finishSign_ex(long session, int sessionType, byte[] importData, int pictureType) throws RemoteException;

    String finishSign(long session, int sessionType) throws RemoteException;

    boolean abortSign(long session) throws RemoteException;

    boolean clear(int type) throws RemoteException;

    String geteIDSecureIDData(String session) throws RemoteException;

    byte[] getRandomData() throws RemoteException;

    String geteIDDesensitizedIDData(int ftype) throws RemoteException;

    /**
     * Base of the service side; a client gets the service through asInterface.
     */
    abstract class Stub extends Binder implements IEidService {
        /**
         * asInterface must look up this exact string, because it is the key that attachInterface
         * registers the object under.
         */
        private static final String DESCRIPTOR = "com.ixlano.eidapi.IEidService";

        public Stub() {
            // Registers the object with its descriptor, which lets queryLocalInterface on this
            // binder return it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. queryLocalInterface returns an object only for a binder whose
         * interface was attached in this process, and null otherwise, so the cast can return null.
         */
        public static IEidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IEidService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself as the binder.
            return this;
        }
    }
}
