// Stand-in for the Megvii SDK licence client (vendor library no registry serves). It stands for
// the vendor's licence server, which grants nothing here: no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    public Manager(Context context) {
    }

    /** The licence kinds to ask for; the server grants none, so none is kept. */
    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    /** Asks the licence server for the registered licences; it refuses. */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}
