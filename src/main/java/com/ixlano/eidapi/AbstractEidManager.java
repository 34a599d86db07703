/*
 * Declares the eID calls a manager offers, with no implementation of its own. getSecureFaceData
 * and finishSign come in overloads that take fewer arguments. Several methods return String or
 * wrapper types (SeIDInfo, SeIDIDCard, SessionResult) where the binder interfaces return byte[] or
 * EidResult, so a subclass converts between them. Among the two binder interfaces, only
 * IEidService_V2 declares confirmByTui and processCommand.
 */
package com.ixlano.eidapi;

/**
 * The eID service calls that EidManager offers over the bound eID service app.
 */
public abstract class AbstractEidManager {

    public abstract boolean isSupporteID();

    public abstract int getVersion();

    public abstract boolean haseIDCertificate();

    public abstract int geteIDState();

    public abstract String getSecureFaceData();

    public abstract String getSecureFaceData(byte[] exportData);

    public abstract String getSecureFaceData(byte[] exportData, int type);

    public abstract String applyeIDCertificate();

    public abstract String installeIDCertificate(String importData);

    public abstract SeIDInfo geteIDInfo();

    public abstract SeIDIDCard geteIDIDCard(int type);

    public abstract SessionResult initSign(String signdata);

    public abstract String finishSign(long session, int sessiontype, byte[] importData);

    public abstract String finishSign(long session, int sessiontype, byte[] importData, int pictureTpye);

    public abstract String finishSign(long session, int sessiontype);

    public abstract boolean abortSign(long session);

    public abstract boolean clear(int type);

    public abstract int confirmByTui(long session);

    public abstract String processCommand(byte[] data, int capdu);

    public abstract String geteIDSecureIDData(String session);

    public abstract String getRandomData();

    public abstract String geteIDDesensitizedIDData(int ftype);
}
