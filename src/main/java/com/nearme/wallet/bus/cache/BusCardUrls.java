/*
 * Holds the address of the bus card usage tips page, choosing the test or release host through
 * EnvConfig once at class load and appending an anchor.
 */
package com.nearme.wallet.bus.cache;

import com.jalrovik.envswitch.EnvConfig;

public final class BusCardUrls {
  public static final String skillsUrl = (EnvConfig.isNotReleaseEnv()? "http://qa-host.example/wallet/busCard/bus_card_use_skills/index.html?mnhm=goback" : "https://prod-host.example/wallet/busCard/bus_card_use_skills/index.html?mnhm=goback") + "#anchorProblem";
}
