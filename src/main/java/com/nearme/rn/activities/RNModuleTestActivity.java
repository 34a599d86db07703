package com.nearme.rn.activities;

/**
 * Test page that opens the bundle the RN test screen names, like any React Native page.
 */
public class RNModuleTestActivity extends BaseReactActivity {
}
