/*
 * Serializable bean for the business part of an MSP call. It holds the method name, its parameters
 * as JSON text together with their class name, minimum app and module versions as both names and
 * codes, and a silent flag. The caller's own typed request rides along as originalRequest, which
 * Java serialization skips, so T need not be Serializable.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * The business part of an MSP call: the method, its parameters (JSON and class), the app and
 * module versions it needs, whether it runs without UI, and the caller's own request object.
 */
public class BizRequest<T> implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization compares this value instead of a hash
     * computed from the class.
     */
    private static final long serialVersionUID = 1L;

    private String methodName;
    private String methodParams;
    private String methodParamsClass;
    private String appMinVersion;
    private String moduleMinVersion;
    private int appMinCode;
    private int moduleMinCode;
    private boolean silentMode;
    /**
     * Being transient, this field is null in any copy rebuilt by Java deserialization.
     */
    private transient T originalRequest;

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodParams() {
        return methodParams;
    }

    public void setMethodParams(String methodParams) {
        this.methodParams = methodParams;
    }

    public String getMethodParamsClass() {
        return methodParamsClass;
    }

    public void setMethodParamsClass(String methodParamsClass) {
        this.methodParamsClass = methodParamsClass;
    }

    public String getAppMinVersion() {
        return appMinVersion;
    }

    public void setAppMinVersion(String appMinVersion) {
        this.appMinVersion = appMinVersion;
    }

    public String getModuleMinVersion() {
        return moduleMinVersion;
    }

    public void setModuleMinVersion(String moduleMinVersion) {
        this.moduleMinVersion = moduleMinVersion;
    }

    public int getAppMinCode() {
        return appMinCode;
    }

    public void setAppMinCode(int appMinCode) {
        this.appMinCode = appMinCode;
    }

    public int getModuleMinCode() {
        return moduleMinCode;
    }

    public void setModuleMinCode(int moduleMinCode) {
        this.moduleMinCode = moduleMinCode;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public T getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(T originalRequest) {
        this.originalRequest = originalRequest;
    }

    @Override
    public String toString() {
        // Only the method name and the silent flag are printed, which leaves parameters out of the
        // text.
        return "method=" + methodName + ", silent=" + silentMode;
    }
}
