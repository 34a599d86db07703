/*
 * Debug screen that shows the app's package name and offers click handlers, public methods taking
 * a View, that switch the environment through EnvConfig and confirm it with a toast. obtainCurEnv
 * checks dev, debug and test in that order and treats anything else as release, then shows a
 * second toast when the DT flag is set. Toasts use EnvConfig.appContext, so EnvConfig.init must
 * have run first.
 */
package com.jalrovik.envswitch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class EnvSwitchTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_env_switch_test);
		TextView textView = (TextView) findViewById(R.id.current_pkg);
		textView.setText(getApplicationContext().getPackageName());
	}

	public static void obtainCurEnv(View view) {
		// Each check compares against one value, so at most one branch matches; the else branch
		// covers "1" and any unknown value.
		if (EnvConfig.isDevEnv()) {
			showToast("");
		} else if (EnvConfig.isDebugEnv()) {
			showToast("");
		} else if (EnvConfig.isTestEnv()) {
			showToast("");
		} else {
			showToast("RELEASE \u73af\u5883");
		}

		// Checked separately because the DT flag is its own key and can be set together with any
		// environment type.
		if(EnvConfig.isDtEnv()){
			showToast("");
		}
	}

	/**
	 * Uses the context stored by EnvConfig.init instead of the activity, which lets the static
	 * obtainCurEnv call it.
	 */
	private static void showToast(String msg) {
		Toast.makeText(EnvConfig.appContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void envSwitchToDev(View view) {
		EnvConfig.switchToDev();
		showToast("\u5df2\u5207\u6362\u5230DEV \u73af\u5883");
	}

	public void envSwitchToDebug(View view) {
		EnvConfig.switchToSit();
		showToast("\u5df2\u5207\u6362\u5230SIT \u73af\u5883");
	}

	public void envSwitchToTest(View view) {
		EnvConfig.switchToTest();
		showToast("\u5df2\u5207\u6362\u5230TEST \u73af\u5883");
	}

	public void envSwitchToRelease(View view) {
		EnvConfig.switchToRelease();
		showToast("\u5df2\u5207\u6362\u5230RELEASE \u73af\u5883");
	}

	public void envSwitchToDT(View view) {
		EnvConfig.switchToDt();
		showToast("\u5df2\u5207\u6362\u5230\u8def\u6d4b DT \u73af\u5883");
	}
}
