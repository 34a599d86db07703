/*
 * Bare Activity whose onCreate only delegates to the superclass, setting no layout or state.
 */
package com.nearme.wallet.scan.zxingscanner.app;

import android.app.Activity;
import android.os.Bundle;

public final class PreferencesActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


}
