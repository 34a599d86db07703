/*
 * Holds a module system ID and module version, which StatisticsUtil.getMap copies into an event
 * map under moduleSystemId and moduleVersion; both stay null until set.
 */
package com.heytap.msp.sdk.common.statics;

public class StatisticsInfo {

    private String moduleSystemId;
    private String moduleVersion;

    public String getModuleSystemId() {
        return moduleSystemId;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleSystemId(String moduleSystemId) {
        this.moduleSystemId = moduleSystemId;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    /**
     * StatisticsUtil uses this only inside log text.
     */
    @Override
    public String toString() {
        return "StatisticsInfo{" +
                "moduleSystemId='" + moduleSystemId + '\'' +
                ", moduleVersion='" + moduleVersion + '\'' +
                '}';
    }
}
