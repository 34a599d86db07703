// Stand-in for the Megvii SDK licence client (vendor library no registry serves). It stands for
// the vendor's licence server, which grants nothing here: no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> licenseManagers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    /** Asks the licence server for the registered licences; it refuses. */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}
