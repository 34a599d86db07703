// Stand-in for the Megvii ID card camera screen (vendor SDK, a camera device flow): with no OCR
// engine it reads nothing and closes with RESULT_CANCELED.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
