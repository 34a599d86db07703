/*
 * Resolves the account's configured country to a Country entry from the bundled countries array,
 * off the main thread, and keeps a shared fallback entry up to date.
 */
package com.platform.usercenter.support.country;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.data.R;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.country.SupportCountriesProtocol.Country;

/**
 * 从本地资源中读取国家码和国家简称
 */
public class DefaultCountryCallCodeLoader extends AsyncTaskLoader<SupportCountriesProtocol.Country> {

    /**
     * This shared mutable fallback starts as China/+86 and is overwritten by getCountryByArea. Its
     * value persists across loader instances.
     */
    public static Country DEFAULT_COUNTRY = new Country("China", "CN", "+86");

    public DefaultCountryCallCodeLoader(Context context) {
        super(context);
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public Country loadInBackground() {
        String oacCountry = SDKAccountConfig.getCountry();
        return getCountryByArea(oacCountry);
    }

    /**
     * Scans the array in order and returns the first entry whose code matches areaCode, ignoring
     * case. An empty code or no match returns the current fallback.
     */
    public Country getCountryByArea(String areaCode) {
        if (TextUtils.isEmpty(areaCode)) {
            return DEFAULT_COUNTRY;
        }
        String[] array = BaseApp.mContext.getResources().getStringArray(UCRuntimeEnvironment.sIsExp ? R.array.countries_exp : R.array.countries);
        for (String l : array) {
            Country c = Country.format(l);
            if (c == null || TextUtils.isEmpty(c.language)) {
                continue;
            }
            // Any entry that matches the configured account country replaces the fallback before
            // the areaCode check. With the same code passed from loadInBackground, the returned
            // entry also becomes the new default, and entries after a match are never scanned.
            String iso = SDKAccountConfig.getCountry();
            if (c.language.equalsIgnoreCase(iso)) {
                DEFAULT_COUNTRY = c;
            }
            if (c.language.equalsIgnoreCase(areaCode)) {
                return c;
            }
        }
        return DEFAULT_COUNTRY;
    }

}
