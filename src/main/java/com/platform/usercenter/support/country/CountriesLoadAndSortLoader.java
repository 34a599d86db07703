/*
 * Builds the country-picker list on a background thread. The supported ISO codes come from stored
 * JSON or a bundled asset, and entries come from the bundled countries string array. Only entries
 * whose code is supported are kept. loadAndSortList feeds filterAndGroup, which feeds
 * groupAndSort, and the result is a flat list with header rows plus a map from each heading to its
 * position. Letter groups are built only for a few Chinese and English locales, and favourites
 * from preferences come first under a localized heading.
 */
package com.platform.usercenter.support.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.AsyncTaskLoader;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.Maps;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.FileUtils;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.country.SupportCountriesProtocol.Country;
import com.platform.usercenter.support.country.SupportCountriesProtocol.SupportCountriesResult;
import com.platform.usercenter.support.sp.UCSPHelper;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountriesLoadAndSortLoader extends AsyncTaskLoader<CountryGroup> {

    public CountriesLoadAndSortLoader(Context context) {
        super(context);
        // Marks content as changed so the first onStartLoading triggers a load. takeContentChanged
        // clears the flag, so later starts don't reload unless content changes again.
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
    public CountryGroup loadInBackground() {
        return loadAndSortList(getContext());
    }

    private CountryGroup loadAndSortList(Context context) {
        String json = UCSPHelper.getLastSupportCountries(context);
        // An empty stored value falls back to the asset file. The result is null when parsing
        // gives nothing or the code list is empty.
        SupportCountriesResult supportCountries = SupportCountriesResult.fromGson(TextUtils.isEmpty(json) ? loadAssetsDefaultData(context) : json);
        return null == supportCountries || Utilities.isNullOrEmpty(supportCountries.isoCodes) ? null : filterAndGroup(context, supportCountries.isoCodes);
    }


    private CountryGroup filterAndGroup(Context context, List<String> isoCodes) {
        List<String> favor = UCSPHelper.getFavorCountries(context);
        ArrayList<CountryHeader> all = Lists.newArrayList();
        ArrayList<CountryHeader> favorList = Lists.newArrayList();
        String[] array = context.getResources().getStringArray(UCRuntimeEnvironment.sIsExp ? R.array.countries_exp : R.array.countries);
        for (String l : array) {
            Country c = Country.format(l);
            if (null == c) continue;
            String iso = c.language;
            if (TextUtils.isEmpty(iso)) continue;
            //过滤掉RTL字符，避免影响排序
            boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            // \p{C} matches control and format characters such as direction marks. Only the
            // stripped copy is matched against isoCodes; the favourite check below still uses the
            // raw c.language.
            if (isRtl) {
                iso = iso.replaceAll("\\p{C}", "");
            }
            if (isoCodes.contains(iso)) {
                // The same header object goes into both lists, so the letter that groupAndSort
                // later sets on it is shared by both groups.
                CountryHeader header = new CountryHeader(null, false, c);
                all.add(header);
                if (!Utilities.isNullOrEmpty(favor) && favor.contains(c.language)) {
                    favorList.add(header);
                }
            }
        }
        return groupAndSort(all, favorList);
    }


    private CountryGroup groupAndSort(ArrayList<CountryHeader> list, ArrayList<CountryHeader> favorList) {
        LinkedHashMap<String, ArrayList<CountryHeader>> sort = Maps.newLinkedHashMap();
        ArrayList<String> headList = Lists.newArrayList();

        String tag = UCDeviceInfoUtil.getLanguageTag();
        List SPECIAL_LANGUAGES = new ArrayList();
        SPECIAL_LANGUAGES.add("en-US");
        SPECIAL_LANGUAGES.add("en-AU");
        SPECIAL_LANGUAGES.add("en-GB");
        SPECIAL_LANGUAGES.add("en-IN");
        SPECIAL_LANGUAGES.add("en-NZ");
        // Letter groups are built only for the two Chinese tags and the five English tags. English
        // names use their first character, Chinese names their pinyin initial; every other
        // language falls into one "#" group.
        if ("zh-TW".equalsIgnoreCase(tag) || "zh-CN".equalsIgnoreCase(tag) || SPECIAL_LANGUAGES.contains(tag)) {
            for (CountryHeader p : list) {
                String firstLetter;
                if (SPECIAL_LANGUAGES.contains(tag)) {
                    firstLetter = p.name.substring(0, 1);
                } else {
                    firstLetter = CountryManager.getInstance().getHanyuPinyinFirstLetter(p.name);
                }
                // Entries without a letter are dropped from the grouped output. For Chinese this
                // drops every entry when CountryManager has no delegate installed.
                if (TextUtils.isEmpty(firstLetter)) {
                    continue;
                }
                // One key is added per country, so headList holds duplicates: Angola, Austria and
                // Brazil give A, A, B. The duplicates collapse when they are copied into
                // sortResult below.
                headList.add(firstLetter);
                p.header = firstLetter;
                ArrayList<CountryHeader> countryHeaders = sort.get(firstLetter);
                if (Utilities.isNullOrEmpty(countryHeaders)) {
                    countryHeaders = Lists.newArrayList();
                }
                countryHeaders.add(p);
                sort.put(firstLetter, countryHeaders);
            }
        } else {
            // other languages: a single "#" group
            headList.add("#");
            sort.put("#", list);
        }

        if (!Utilities.isNullOrEmpty(headList)) {
            final Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(headList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // 各种判空
                    if (null != s1 && null != s2) {
                        return collator.compare(s1, s2);
                    } else {
                        return 0;
                    }
                }
            });
        }


        if (!Utilities.isNullOrEmpty(favorList)) {
            String favor = getContext().getString(R.string.select_country_code_group_favor);
            // The favourites heading is inserted after the collator sort so that it stays first.
            headList.add(0, favor);
            sort.put(favor, favorList);
        }

        LinkedHashMap<String, ArrayList<CountryHeader>> sortResult = Maps.newLinkedHashMap();
        if (sort.size() > 0) {
            // Copying in headList order gives the map its final key order. A repeated key re-puts
            // the same list without moving it, because LinkedHashMap keeps the first insertion
            // order.
            for (String s : headList) {
                sortResult.put(s, sort.get(s));
            }
        }

        CountryGroup group = new CountryGroup();
        ArrayList<CountryHeader> countries = Lists.newArrayList();
        if (sortResult.size() > 0) {
            for (String s : sortResult.keySet()) {
                ArrayList<CountryHeader> pList = sortResult.get(s);
                // Each group is sorted before its header row is added, so the header stays at
                // index 0 of its group.
                sort(pList);

                // Records where the header row will sit in the flat list: two favourites followed
                // by an A group map favourites to 0 and A to 3.
                group.indexMap.put(s, countries.size());

                CountryHeader header = new CountryHeader(s, true, null);
                pList.add(0, header);

                countries.addAll(pList);
            }
            group.countries = countries;
        } else {
            // Reached only when grouping was tried but no letters were found and there are no
            // favourites. The list is then returned sorted, with no header rows.
            group.countries = list;
            sort(group.countries);
        }
        return group;
    }


    private void sort(ArrayList<CountryHeader> countries) {
        if (!Utilities.isNullOrEmpty(countries)) {
            final Collator collator = Collator.getInstance(Locale.getDefault());
            // Comparator<Country> is accepted because CountryHeader is a Country subtype. Null
            // elements compare as equal.
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    // 各种判空
                    if (null != lhs && null != rhs) {
                        return collator.compare(lhs.name, rhs.name);
                    } else {
                        return 0;
                    }
                }
            });
        }
    }


    private String loadAssetsDefaultData(Context context) {
        String json = null;
        try {
            // On IOException the trace is printed and null is returned, which loadAndSortList
            // passes on to fromGson.
            json = FileUtils.readStringFromAssert(context, "default_countries.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
