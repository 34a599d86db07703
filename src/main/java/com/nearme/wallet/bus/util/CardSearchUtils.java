/*
 * Builds pinyin search keys for transit cards, filters card and city lists against a query, and
 * maps cities to and from stored rows. buildPinyinIndex must run on each SearchCardBean before
 * filterCardsByPinyin, because it fills the fields that filter reads: tags with per-character
 * syllables, cardImage with the joined pinyin, cardName with the initials and cardNo with an index
 * letter. No filter clears or returns a list; each appends its matches to a destination the caller
 * supplies, so several filters can feed one list. saveCities and toCityCardDtos store the syllable
 * list as one comma-joined string and read it back.
 */
package com.nearme.wallet.bus.util;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.nearme.wallet.db.SearchCity;
import com.nearme.wallet.nfc.bean.SearchCardBean;
import com.nearme.wallet.utils.SessionManager;
import com.pinyin.text.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CardSearchUtils {
    public static List<SearchCardBean> cachedCards = new ArrayList<>();

    /**
     * Each character is converted separately and the uppercased results are joined without a
     * separator. This is the same per-character value whose first letter buildPinyinIndex keeps as
     * an initial, so the query is in the same form as the indexed fields.
     */
    private static String toPinyinInitials(String src) {
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            initials.append(PinyinConverter.toPinyin(String.valueOf(src.charAt(i)), "").toUpperCase());
        }
        return initials.toString();
    }

    // Adds the cards whose pinyin forms match the input; a card is added at most once
    public static void filterCardsByPinyin(String src, List<SearchCardBean> targets, List<SearchCardBean> dests) {
        // Null lists make the call do nothing. Each bean faces up to four tests in turn, and the
        // first that matches adds it: the initials contain the query, one syllable starts with it,
        // a run of syllables to the end starts with it, or a mix of full syllables and the
        // initials after them equals it exactly.
        if (targets != null && dests != null) {
            String pinyin = toPinyinInitials(src);
            for (int i = 0; i < targets.size(); i++) {
                SearchCardBean item = targets.get(i);
                if (item != null) {
                    // Test 1 is a substring of the initials, so with cardName BJDT the query JD
                    // matches.
                    if (item.cardName != null && item.cardName.contains(pinyin)) {
                        // contains uses the bean's equals, and it also skips beans that an earlier
                        // filter call already put in dests.
                        if (!dests.contains(item)) {
                            dests.add(item);
                        }
                    } else {
                        int matched = 0;
                        if (!Utilities.isNullOrEmpty(item.tags)) {
                            for (int j = 0; j < item.tags.size(); j++) {
                                String firstPinyin = item.tags.get(j);
                                // Test 2 is a prefix of one syllable, so with tags BEI, JING, DI,
                                // TIE the query JIN matches through JING; matched then skips tests
                                // 3 and 4.
                                if (!TextUtils.isEmpty(firstPinyin) && firstPinyin.startsWith(pinyin)) {
                                    if (!dests.contains(item)) {
                                        dests.add(item);
                                    }
                                    matched = 1;
                                    break;
                                }
                            }
                        }
                        if (matched == 0) {
                            // In test 3 the contains check on cardImage is only a quick filter,
                            // and the loop then requires the query to begin at a syllable
                            // boundary. With BEIJINGDITIE, JINGDI matches through the run
                            // JINGDITIE, while INGDI passes contains but no run starts with it.
                            // The loop does not break, so every run is tried.
                            if (!TextUtils.isEmpty(item.cardImage) && item.cardImage.contains(pinyin)) {
                                for (int startIndex = 0; startIndex < item.tags.size(); startIndex++) {
                                    StringBuilder sub = new StringBuilder();
                                    for (int j = startIndex; j < item.tags.size(); j++) {
                                        sub.append(item.tags.get(j));
                                    }
                                    if (sub.toString().startsWith(pinyin)) {
                                        if (!dests.contains(item)) {
                                            dests.add(item);
                                        }
                                        matched = 1;
                                    }
                                }
                            }
                            // Full syllables combined with the following characters of cardName
                            if (matched == 0 && item.tags.size() > 2) {
                                // Only start indexes below size minus 2 try the three shapes. A
                                // match, or reaching size minus 2, hits the final break. With four
                                // syllables, only start indexes 0 and 1 are tried.
                                for (int startIndex = 0; startIndex < item.tags.size(); startIndex++) {
                                    StringBuilder single = new StringBuilder();
                                    single.append(item.tags.get(startIndex));
                                    if (startIndex < item.tags.size() - 2) {
                                        // Shape 1 is one syllable plus the initials after it,
                                        // compared after each added letter: from start 0 it builds
                                        // BEIJ, BEIJD, BEIJDT. Indexing cardName by position works
                                        // because cardName holds one initial per entry in tags.
                                        for (int j = startIndex + 1; j < item.cardName.length(); j++) {
                                            single.append(item.cardName.charAt(j));
                                            if (single.toString().equals(pinyin)) {
                                                if (!dests.contains(item)) {
                                                    dests.add(item);
                                                }
                                                matched = 1;
                                                break;
                                            }
                                        }
                                    }
                                    if (matched != 0) {
                                        break;
                                    }
                                    // Shape 2 joins every syllable from the first through
                                    // startIndex and then adds the later initials: from start 1 it
                                    // builds BEIJINGD, then BEIJINGDT.
                                    StringBuilder leading = new StringBuilder();
                                    for (int j = 0; j <= startIndex; j++) {
                                        leading.append(item.tags.get(j));
                                    }
                                    if (startIndex < item.tags.size() - 2) {
                                        if (item.cardName == null) {
                                            continue;
                                        }
                                        for (int j = startIndex + 1; j < item.cardName.length(); j++) {
                                            leading.append(item.cardName.charAt(j));
                                            if (leading.toString().equals(pinyin)) {
                                                if (!dests.contains(item)) {
                                                    dests.add(item);
                                                }
                                                matched = 1;
                                                break;
                                            }
                                        }
                                    }
                                    if (matched == 0 && startIndex < item.tags.size() - 2) {
                                        // Shape 3 joins the syllables from startIndex through end
                                        // and adds the initials after end, for each end: from
                                        // start 0 with end 2 it builds BEIJINGDIT.
                                        StringBuilder run = new StringBuilder();
                                        run.append(item.tags.get(startIndex));
                                        for (int end = startIndex + 1; end < item.tags.size(); end++) {
                                            run.append(item.tags.get(end));
                                            StringBuilder candidate = new StringBuilder();
                                            candidate.append(run.toString());
                                            if (startIndex < item.tags.size() - 2) {
                                                if (item.cardName == null) {
                                                    continue;
                                                }
                                                for (int j = end + 1; j < item.cardName.length(); j++) {
                                                    candidate.append(item.cardName.charAt(j));
                                                    if (candidate.toString().equals(pinyin)) {
                                                        if (!dests.contains(item)) {
                                                            dests.add(item);
                                                        }
                                                        matched = 1;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (matched != 0) {
                                                break;
                                            }
                                        }
                                        // With no match the loop moves on to the next start index;
                                        // a match falls through to the break.
                                        if (matched == 0) {
                                            continue;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Adds the cities whose pinyin forms match the input
    public static void filterCityByPinyin(String src, List<CityCardDTO> targets, List<CityCardDTO> dests) {
        // The same tests run on city fields: getMatchPin stands in for cardName, getNamePinyinList
        // for tags and getFullPin for cardImage. Unlike the card filter, this one adds without
        // checking dests, so a city already placed there by another filter is added again.
        if (targets != null && dests != null) {
            String pinyin = toPinyinInitials(src);
            for (int i = 0; i < targets.size(); i++) {
                CityCardDTO item = targets.get(i);
                if (item != null) {
                    if (item.getMatchPin() != null && item.getMatchPin().contains(pinyin)) {
                        dests.add(item);
                    } else {
                        int matched = 0;
                        if (!Utilities.isNullOrEmpty(item.getNamePinyinList())) {
                            for (int j = 0; j < item.getNamePinyinList().size(); j++) {
                                String firstPinyin = item.getNamePinyinList().get(j);
                                if (!TextUtils.isEmpty(firstPinyin) && firstPinyin.startsWith(pinyin)) {
                                    dests.add(item);
                                    matched = 1;
                                    break;
                                }
                            }
                        }
                        if (matched == 0) {
                            // Test 3 here also needs a non-empty syllable list before it walks the
                            // runs.
                            if (!TextUtils.isEmpty(item.getFullPin())
                                    && !Utilities.isNullOrEmpty(item.getNamePinyinList())
                                    && item.getFullPin().contains(pinyin)) {
                                for (int startIndex = 0; startIndex < item.getNamePinyinList().size(); startIndex++) {
                                    StringBuilder sub = new StringBuilder();
                                    for (int j = startIndex; j < item.getNamePinyinList().size(); j++) {
                                        sub.append(item.getNamePinyinList().get(j));
                                    }
                                    if (sub.toString().startsWith(pinyin)) {
                                        dests.add(item);
                                        matched = 1;
                                    }
                                }
                            }
                            // Full syllables combined with the following characters of the match pin
                            if (matched == 0 && !Utilities.isNullOrEmpty(item.getNamePinyinList())
                                    && item.getNamePinyinList().size() > 2) {
                                for (int startIndex = 0; startIndex < item.getNamePinyinList().size(); startIndex++) {
                                    StringBuilder single = new StringBuilder();
                                    single.append(item.getNamePinyinList().get(startIndex));
                                    if (startIndex < item.getNamePinyinList().size() - 2) {
                                        // A null match pin skips all three shapes for this start
                                        // index and goes on to the next.
                                        if (item.getMatchPin() == null) {
                                            continue;
                                        }
                                        for (int j = startIndex + 1; j < item.getMatchPin().length(); j++) {
                                            single.append(item.getMatchPin().charAt(j));
                                            if (single.toString().equals(pinyin)) {
                                                dests.add(item);
                                                matched = 1;
                                                break;
                                            }
                                        }
                                    }
                                    // Shapes 2 and 3 run only when shape 1 found nothing. A match
                                    // in any shape reaches the break and ends the search for this
                                    // city.
                                    if (matched == 0) {
                                        StringBuilder leading = new StringBuilder();
                                        for (int j = 0; j <= startIndex; j++) {
                                            leading.append(item.getNamePinyinList().get(j));
                                        }
                                        if (startIndex < item.getNamePinyinList().size() - 2) {
                                            for (int j = startIndex + 1; j < item.getMatchPin().length(); j++) {
                                                if (item.getMatchPin() != null) {
                                                    leading.append(item.getMatchPin().charAt(j));
                                                    if (leading.toString().equals(pinyin)) {
                                                        dests.add(item);
                                                        matched = 1;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (matched == 0 && startIndex < item.getNamePinyinList().size() - 2) {
                                            StringBuilder run = new StringBuilder();
                                            run.append(item.getNamePinyinList().get(startIndex));
                                            for (int end = startIndex + 1; end < item.getNamePinyinList().size(); end++) {
                                                run.append(item.getNamePinyinList().get(end));
                                                StringBuilder candidate = new StringBuilder();
                                                candidate.append(run.toString());
                                                if (startIndex < item.getNamePinyinList().size() - 2) {
                                                    for (int j = end + 1; j < item.getMatchPin().length(); j++) {
                                                        candidate.append(item.getMatchPin().charAt(j));
                                                        if (candidate.toString().equals(pinyin)) {
                                                            dests.add(item);
                                                            matched = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (matched != 0) {
                                                    break;
                                                }
                                            }
                                            if (matched == 0) {
                                                continue;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A case-sensitive substring test on the detail's card name. Beans with no detail or an empty
     * name are skipped, and there is no duplicate check.
     */
    public static void filterCardsByName(String src, List<SearchCardBean> cards, List<SearchCardBean> dest) {
        if (cards != null && dest != null) {
            for (int i = 0; i < cards.size(); i++) {
                SearchCardBean bean = cards.get(i);
                if (!(bean == null || bean.cardDetail == null || TextUtils.isEmpty(bean.cardDetail.getCardName()) || !bean.cardDetail.getCardName().contains(src))) {
                    dest.add(bean);
                }
            }

        }
    }

    /**
     * The same test against the detail's app code.
     */
    public static void filterCardsByAppCode(String src, List<SearchCardBean> cards, List<SearchCardBean> dest) {
        if (cards != null && dest != null) {
            for (int i = 0; i < cards.size(); i++) {
                SearchCardBean bean = cards.get(i);
                if (!(bean == null || bean.cardDetail == null || TextUtils.isEmpty(bean.cardDetail.getAppCode()) || !bean.cardDetail.getAppCode().contains(src))) {
                    dest.add(bean);
                }
            }

        }
    }

    /**
     * A substring test on the city name only; null entries and empty names never match.
     */
    public static void filterCityByName(String src, List<CityCardDTO> cards, List<CityCardDTO> dest) {
        if (cards != null && dest != null) {
            for (int i = 0; i < cards.size(); i++) {
                CityCardDTO cityCardDTO = cards.get(i);
                if (cityCardDTO != null && !TextUtils.isEmpty(cityCardDTO.getCityName()) && cityCardDTO.getCityName().contains(src)) {
                    dest.add(cityCardDTO);
                }
            }
        }
    }

    /**
     * Call this once per bean: tags is appended to and never cleared, so a second call repeats the
     * syllables. If the two characters of a name convert to BEI and JING, tags gains BEI and JING,
     * cardImage becomes BEIJING and cardName BJ. A null tags list stays null while the other
     * fields are still set.
     */
    public static void buildPinyinIndex(SearchCardBean dto) {
        if (dto != null && dto.cardDetail != null) {
            StringBuilder builder = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            String name = dto.cardDetail.getCardName();
            if (!TextUtils.isEmpty(name)) {
                for (int i = 0; i < name.length(); i++) {
                    StringBuilder sb3 = new StringBuilder();
                    // sub holds one char, so the inner loop runs once per character of the name.
                    String sub = name.charAt(i) + "";
                    for (int j = 0; j < sub.length(); j++) {
                        String temps = PinyinConverter.toPinyin(String.valueOf(sub.charAt(j)), "").toUpperCase();
                        sb3.append(temps);
                        sb2.append(temps.charAt(0));
                        builder.append(temps);
                    }
                    if (dto.tags != null) {
                        dto.tags.add(sb3.toString());
                    }
                }
                dto.cardImage = builder.toString();
                dto.cardName = sb2.toString();
            }
            // cardNo takes the first letter of cardImage when SearchTextUtil.isLetter accepts it,
            // otherwise #, so BEIJING gives B. An empty name leaves cardImage unchanged, and this
            // check then reads the earlier value.
            if (!TextUtils.isEmpty(dto.cardImage)) {
                String firstFetter = dto.cardImage.charAt(0) + "";
                if (SearchTextUtil.isLetter(firstFetter)) {
                    dto.cardNo = firstFetter;
                } else {
                    dto.cardNo = "#";
                }
            }
        }
    }

    public static void saveCities(List<CityCardDTO> cities) {
        if (!Utilities.isNullOrEmpty(cities)) {
            for (CityCardDTO dto : cities) {
                if (dto != null) {
                    // Each non-null city becomes one SearchCity row, written with insertOrReplace
                    // through the session's SearchCityDao.
                    SearchCity city = new SearchCity();
                    if (dto != null) {
                        city.setCityName(dto.getCityName());
                        city.setCityCode(dto.getCityCode());
                        city.setRecommendAppCode(dto.getRecommendAppCode());
                        city.setPinyinFirst(dto.getPinyinFirst());
                        city.setMatchPin(dto.getMatchPin());
                        city.setFullPin(dto.getFullPin());
                        // BEI and JING become BEI,JING once the trailing comma is removed; an
                        // empty list leaves the field unset.
                        StringBuilder sb = new StringBuilder();
                        if (!Utilities.isNullOrEmpty(dto.getNamePinyinList())) {
                            for (int i = 0; i < dto.getNamePinyinList().size(); i++) {
                                sb.append(dto.getNamePinyinList().get(i));
                                sb.append(",");
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            city.setNamePinyinList(sb.toString());
                        }
                    }
                    // A failed write is logged and the loop goes on with the next city. The stack
                    // trace prints only when LogUtil.getDecideResult() is true.
                    try {
                        SessionManager.Holder.INSTANCE.getSession().getSearchCityDao().insertOrReplace(city);
                    } catch (Exception e) {
                        if (LogUtil.getDecideResult()) {
                            e.printStackTrace();
                        }
                        LogUtil.e(e);
                    }
                }
            }
        }
    }

    /**
     * Rows keep their order, null rows are dropped, and a null or empty input gives a new empty
     * list rather than null.
     */
    public static List<CityCardDTO> toCityCardDtos(List<SearchCity> cities) {
        List<CityCardDTO> result = new ArrayList<>();
        if (Utilities.isNullOrEmpty(cities)) {
            return result;
        }
        for (int i = 0; i < cities.size(); i++) {
            SearchCity city = cities.get(i);
            if (city != null) {
                CityCardDTO dto = new CityCardDTO();
                dto.setCityName(city.getCityName());
                dto.setCityCode(city.getCityCode());
                dto.setRecommendAppCode(city.getRecommendAppCode());
                dto.setPinyinFirst(city.getPinyinFirst());
                dto.setMatchPin(city.getMatchPin());
                dto.setFullPin(city.getFullPin());
                if (!Utilities.isEmpty(city.getNamePinyinList())) {
                    // Splitting undoes the comma join. String.split drops trailing empty strings,
                    // so a stored value made only of commas gives an empty array, and the syllable
                    // list stays unset.
                    String[] names = city.getNamePinyinList().split(",");
                    if (!Utilities.isNullOrEmpty(Arrays.asList(names))) {
                        dto.setNamePinyinList(Arrays.asList(names));
                    }
                }
                result.add(dto);
            }
        }
        return result;
    }
}
