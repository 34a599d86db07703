/*
 * Captures HashMap<String, Integer> as a generic type so Gson can pick an adapter for the minor
 * restriction map.
 */
package com.platform.usercenter.data.net;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RegisterConfigurationsProtocol$RegisterConfigResultminorRestrictionMapTypeToken extends TypeToken<HashMap<String, Integer>> {
}
