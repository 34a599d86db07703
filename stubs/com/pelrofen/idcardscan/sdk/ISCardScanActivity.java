// Stand-in for the ID card scan SDK's camera screen (vendor library no registry serves). With no
// OCR engine it recognizes nothing: it closes with RESULT_CANCELED.
package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
