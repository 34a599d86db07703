/*
 * Request body for the app-permission call. The constructor sets its three strings once, and the
 * getters read them back; there are no setters.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * Asks whether the calling app (package and signing certificate) may use the eID service given.
 */
public class AppPermissionReqVO implements Serializable {
    /**
     * Protostuff tags 1 to 3 name the fields on the wire, so renumbering them breaks every reader
     * of the message.
     */
    @Tag(1)
    private String serviceId;
    @Tag(2)
    private String packageName;
    @Tag(3)
    private String signature;

    public AppPermissionReqVO() {
    }

    public AppPermissionReqVO(String serviceId, String packageName, String signature) {
        this.serviceId = serviceId;
        this.packageName = packageName;
        this.signature = signature;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }
}
