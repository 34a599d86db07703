/*
 * Applet and file operations. Only sendCommandString reports through an EidCallback, with a
 * String; every other method reports through a UiTransactionListener. Most methods address an
 * applet by aid, and file methods add a file id. activateApplet and deactivateApplet also take a
 * Context, while updateRecord and writeRecord take issuer and carrier data or cplc and credentials
 * instead of an aid.
 */
package com.nearme.eid.core;

import android.content.Context;

import com.nearme.transaction.UiTransactionListener;

public interface EidTransactionApi {
    void sendCommandString(String commandStr, EidCallback<String> eidCallback);

    void queryApplet(String aid, UiTransactionListener uiTransactionListener);

    void connectReader(UiTransactionListener uiTransactionListener);

    void activateApplet(Context context, String aid, UiTransactionListener uiTransactionListener);

    void deactivateApplet(Context context, String aid, UiTransactionListener uiTransactionListener);

    void removeApplet(String aid, UiTransactionListener uiTransactionListener);

    void lockApplet(String aid, UiTransactionListener uiTransactionListener);

    void unlockApplet(String aid, UiTransactionListener uiTransactionListener);

    void resetApplet(String aid, UiTransactionListener uiTransactionListener);

    void selectFile(String aid, String fid, UiTransactionListener uiTransactionListener);

    void updateRecord(String issuerOrgId, String carrierSn, String carrierType, UiTransactionListener uiTransactionListener);

    void readRecord(String aid, String fileId, String data, UiTransactionListener uiTransactionListener);

    void writeRecord(String cplc, String userId, String verifyCredential, String ph1Packet, UiTransactionListener uiTransactionListener);

    void deleteFile(String aid, String fileId, UiTransactionListener uiTransactionListener);
}
