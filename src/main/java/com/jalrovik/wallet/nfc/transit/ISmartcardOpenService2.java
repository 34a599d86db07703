/*
 * Binder contract of the transit-card service. Its Stub unpacks incoming transactions, calls the
 * matching method, and writes back the method's JSON string. Transaction codes
 * FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 8 map in order to the nine declared
 * methods, from queryCplc to transmit. A caller must therefore use the same code order, put the
 * interface token first, and write arguments in the order the Stub reads them.
 */
package com.jalrovik.wallet.nfc.transit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the transit card service other apps bind: each call takes the card parameters
 * as a map (or an app code and type) and answers a JSON string.
 */
public interface ISmartcardOpenService2 extends IInterface {

    String queryCplc() throws RemoteException;

    String preIssueCard(Map params) throws RemoteException;

    String issueCard(Map params) throws RemoteException;

    String recharge(Map params) throws RemoteException;

    String queryTrafficCardInfo(String appCode, int type) throws RemoteException;

    String deleteCard(Map params) throws RemoteException;

    String checkServiceStatus(Map params) throws RemoteException;

    String checkIssueConditions(Map params) throws RemoteException;

    String transmit(Map params) throws RemoteException;

    abstract class Stub extends Binder implements ISmartcardOpenService2 {
        private static final String DESCRIPTOR = "com.jalrovik.wallet.nfc.transit.ISmartcardOpenService2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the nine method codes go to Binder's own handling, which covers the
            // framework's built-in transactions.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 8) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the interface token the caller wrote first. On a mismatch the platform throws
            // instead of reading the arguments.
            data.enforceInterface(DESCRIPTOR);
            // Maps are read with the stub's own class loader, so the loader must be able to load
            // the map's key and value classes.
            ClassLoader loader = getClass().getClassLoader();
            String result;
            // Dispatch uses the offset from FIRST_CALL_TRANSACTION. For example,
            // FIRST_CALL_TRANSACTION + 4 reaches queryTrafficCardInfo, which reads a String and
            // then an int.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    result = queryCplc();
                    break;
                case 1:
                    result = preIssueCard(data.readHashMap(loader));
                    break;
                case 2:
                    result = issueCard(data.readHashMap(loader));
                    break;
                case 3:
                    result = recharge(data.readHashMap(loader));
                    break;
                case 4:
                    result = queryTrafficCardInfo(data.readString(), data.readInt());
                    break;
                case 5:
                    result = deleteCard(data.readHashMap(loader));
                    break;
                case 6:
                    result = checkServiceStatus(data.readHashMap(loader));
                    break;
                case 7:
                    result = checkIssueConditions(data.readHashMap(loader));
                    break;
                default:
                    // The range check above leaves offset 8 as the only value here, which is
                    // transmit.
                    result = transmit(data.readHashMap(loader));
                    break;
            }
            // The reply is an exception header followed by the string, and the caller must read it
            // in that order.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
    }
}
