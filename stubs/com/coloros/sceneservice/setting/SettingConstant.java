/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.setting;

/** Names shared with the scene service's settings pages. */
public final class SettingConstant {
    private SettingConstant() {
    }

    /** The place a location picker sets. */
    public enum Scene {
        Home,
        Company
    }
}
