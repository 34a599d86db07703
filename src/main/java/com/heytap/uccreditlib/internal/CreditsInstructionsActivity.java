/*
 * Web page for the credit instructions: before loading, it sets the address from the server base
 * URL plus the device language tag and a big-font flag, and reports a statistics point.
 */
package com.heytap.uccreditlib.internal;

import com.privevik.ServerUrlHelper;
import com.privevik.StatisticsHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

public class CreditsInstructionsActivity extends BaseWebActivity {
	@Override
	public void initContentView() {
		UCLogUtil.i("==creditLib sdk==", "CreditsInstructionsActivity perLoad");
		url = ServerUrlHelper.getBaseUrl()+ String.format("members/credits_simple_sdk.html?language=%s&isbigfont=true",
				UCDeviceInfoUtil.getLanguageTag());
		StatisticsHelper.reportPoint("53304", getActivity());
	}
}
