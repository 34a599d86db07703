// Stand-in for the Megvii liveness camera screen (vendor SDK, a camera device flow): with no face
// engine it detects nothing and closes with RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
