/*
 * Gson type token that records the generic List<String> type, so a string list keeps its element
 * type when deserialized.
 */
package com.platform.usercenter.support.country;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SupportCountriesProtocol$SupportCountriesResultisoCodesTypeToken extends TypeToken<List<String>> {
    public SupportCountriesProtocol$SupportCountriesResultisoCodesTypeToken() {
    }
}
