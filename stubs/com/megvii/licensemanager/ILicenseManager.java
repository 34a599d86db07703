// Stand-in for the Megvii face/ID SDK licence manager (vendor library no registry serves): a
// licence kind that Manager fetches for.
package com.megvii.licensemanager;

public interface ILicenseManager {

    /** Seconds the cached licence is still valid; 0 or less when there is none. */
    long checkCachedLicense();
}
