/*
 * Captures List<String> as a generic type so Gson can pick an adapter for the country list.
 */
package com.platform.usercenter.data.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RegisterConfigurationsProtocol$RegisterConfigResultinstructionsCountryListTypeToken extends TypeToken<List<String>> {
}
