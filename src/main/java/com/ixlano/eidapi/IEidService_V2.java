/*
 * Binder contract of the second eID service. Most calls return EidResult, while getVersion,
 * haseIDCertificate, geteIDState, abortSign, clear and confirmByTui still return plain values.
 * Compared with IEidService it adds confirmByTui and processCommand, and it names the face-data
 * and finish-sign variants getNoneSecureFaceData and finishSignEx. Its Stub registers and looks up
 * its own descriptor, so a first-version Stub is never returned by this asInterface, nor the
 * reverse.
 */
package com.ixlano.eidapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (version 2) of the eID service app ("com.ixlano.eid.EidService_V2"): results come
 * as EidResult, resultCode 0 meaning success.
 */
public interface IEidService_V2 extends IInterface {

    int getVersion() throws RemoteException;

    boolean haseIDCertificate() throws RemoteException;

    int geteIDState() throws RemoteException;

    EidResult getSecureFaceData() throws RemoteException;

    EidResult getNoneSecureFaceData(byte[] exportData, int type) throws RemoteException;

    EidResult applyeIDCertificate() throws RemoteException;

    EidResult installeIDCertificate(String importData) throws RemoteException;

    EidResult geteIDInfo() throws RemoteException;

    EidResult geteIDIDCard(int type) throws RemoteException;

    EidResult initSign(String signData) throws RemoteException;

    /**
     * Takes the same arguments as IEidService.finishSign_ex, but the answer is wrapped in an
     * EidResult instead of raw bytes.
     */
    EidResult finishSignEx(long session, int sessionType, byte[] importData, int pictureType) throws RemoteException;

    EidResult finishSign(long session, int sessionType) throws RemoteException;

    boolean abortSign(long session) throws RemoteException;

    boolean clear(int type) throws RemoteException;

    /**
     * Returns a plain int for a session, not an EidResult.
     */
    int confirmByTui(long session) throws RemoteException;

    EidResult processCommand(byte[] data, int capdu) throws RemoteException;

    EidResult geteIDSecureIDData(String session) throws RemoteException;

    EidResult getRandomData() throws RemoteException;

    EidResult geteIDDesensitizedIDData(int ftype) throws RemoteException;

    /**
     * Base of the service side; a client gets the service through asInterface.
     */
    abstract class Stub extends Binder implements IEidService_V2 {
        /**
         * This descriptor differs from the first version's, which keeps the two interfaces apart
         * when a binder is queried.
         */
        private static final String DESCRIPTOR = "com.ixlano.eidapi.IEidService_V2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEidService_V2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A null return here means no object was attached under this descriptor in this
            // process.
            return (IEidService_V2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
