/*
 * Activity base that adds FLAG_SECURE on create, blocking screenshots and display on non-secure
 * screens.
 */
package com.nearme.common.lib;

import android.os.Bundle;
import android.view.WindowManager;

public class BaseSecureActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
