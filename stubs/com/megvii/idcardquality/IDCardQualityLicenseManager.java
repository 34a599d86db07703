// Stand-in for the Megvii ID card quality SDK's licence (vendor library no registry serves): none
// is ever granted, so none is cached.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
