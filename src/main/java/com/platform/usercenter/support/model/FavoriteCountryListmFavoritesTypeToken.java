/*
 * Captures the List<String> type so Gson can resolve an adapter for the favorites list.
 */
package com.platform.usercenter.support.model;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FavoriteCountryListmFavoritesTypeToken extends TypeToken<List<String>> {
}
