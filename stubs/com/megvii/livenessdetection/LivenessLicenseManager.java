// Stand-in for the Megvii liveness SDK's licence (vendor library no registry serves): none is
// ever granted, so none is cached.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
