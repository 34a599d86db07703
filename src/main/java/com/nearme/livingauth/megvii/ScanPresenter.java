package com.nearme.livingauth.megvii;

import android.content.Intent;

/**
 * Presenter contract for the scan flow.
 */
public interface ScanPresenter {

    /**
     * @param intent     the incoming Intent (read scan parameters from it)
     */
    void init(Intent intent);

    /**
     * Handles the caller's permission-request result.
     */
    void handlePermissionResult(int requestCode, int[] grantResults);

    /**
     * Handles the scan Activity's result.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /** Continues the presenter flow after init(). */
    void start2();
}
