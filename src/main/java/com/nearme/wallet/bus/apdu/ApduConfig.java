/*
 * Holds two static lookup tables used when talking to a transit card through ISO 7816 APDUs.
 * scene2commands maps a scene key to a ten-element array of READ RECORD command strings. It is a
 * plain HashMap written only inside the static initializer and afterwards only read. name2aid maps
 * a card label to the hex AID used to select that card's application. It is a ConcurrentHashMap
 * because putAid can add or replace entries at run time while getAid reads. Both tables are filled
 * when the class initializes, before either accessor can run.
 */
package com.nearme.wallet.bus.apdu;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ApduConfig {

    /**
     * Each string is a five-byte READ RECORD command in hex (class 00, instruction B2). The third
     * byte steps from 01 to 0A, so the array asks for records one to ten in order. The fourth and
     * fifth bytes are the same in every entry of the array.
     */
    static final String[] commandsC400 = new String[]{
            "00B201C400",
            "00B202C400",
            "00B203C400",
            "00B204C400",
            "00B205C400",
            "00B206C400",
            "00B207C400",
            "00B208C400",
            "00B209C400",
            "00B20AC400"};
    /**
     * Same ten-record layout, with C4 17 as the last two bytes, so this set differs from
     * commandsC400 only in the final byte.
     */
    static final String[] commandsC417 = new String[]{
            "00B201C417",
            "00B202C417",
            "00B203C417",
            "00B204C417",
            "00B205C417",
            "00B206C417",
            "00B207C417",
            "00B208C417",
            "00B209C417",
            "00B20AC417"};
    /**
     * Ten-record set ending D4 00; array index i holds record i + 1, so index 9 holds record 0A.
     */
    static final String[] commandsD400 = new String[]{
            "00B201D400",
            "00B202D400",
            "00B203D400",
            "00B204D400",
            "00B205D400",
            "00B206D400",
            "00B207D400",
            "00B208D400",
            "00B209D400",
            "00B20AD400"};
    /**
     * Ten-record set ending 84 00.
     */
    static final String[] commands8400 = new String[]{
            "00B2018400",
            "00B2028400",
            "00B2038400",
            "00B2048400",
            "00B2058400",
            "00B2068400",
            "00B2078400",
            "00B2088400",
            "00B2098400",
            "00B20A8400"};
    /**
     * Ten-record set ending 04 00, laid out the same way as the others.
     */
    static final String[] commands0400 = new String[]{
            "00B2010400",
            "00B2020400",
            "00B2030400",
            "00B2040400",
            "00B2050400",
            "00B2060400",
            "00B2070400",
            "00B2080400",
            "00B2090400",
            "00B20A0400"};
    /**
     * Ten-record set ending 4C 17.
     */
    static final String[] commands4C17 = new String[]{
            "00B2014C17",
            "00B2024C17",
            "00B2034C17",
            "00B2044C17",
            "00B2054C17",
            "00B2064C17",
            "00B2074C17",
            "00B2084C17",
            "00B2094C17",
            "00B20A4C17"};

    // read-record command sets keyed by scene
    static final HashMap<String, String[]> scene2commands = new HashMap<String, String[]>();
    // card label to AID
    private static final ConcurrentHashMap<String, String> name2aid = new ConcurrentHashMap<String, String>();


    static {
        // Scene keys are matched as exact strings, so a caller must pass a key spelled exactly as
        // registered here. HashMap.get on any unregistered key returns null.
        scene2commands.put("OP_TRANS_C400", commandsC400);
        scene2commands.put("OP_TRANS_TRANS_C417", commandsC417);
        scene2commands.put("OP_TRANS_D400", commandsD400);
        scene2commands.put("OP_TRANS_8400", commands8400);
        scene2commands.put("OP_TRANS_0400", commands0400);
        // AIDs are hex strings of differing lengths. When one is passed to buildSelectCommand, the
        // SELECT length byte is half the string length, so a 32-character AID gives 16.
        name2aid.put("0755", "535A542E57414C4C45542E454E56");
        name2aid.put("9005", "A00000063201010510009156000014A1");

        // Three distinct labels share one AID, so going from AID back to label would not be
        // unique; getAid only maps label to AID.
        name2aid.put("snb_yjk_a", "A0000006320101050101100020080201");
        name2aid.put("snb_yjk_b", "A0000006320101050101100020080201");
        name2aid.put("snb_yjk_c", "A0000006320101050101100020080201");

        // These twenty-one numeric labels all resolve to one AID, so adding another label for the
        // same card needs just one more put with this value.
        name2aid.put("90002", "5943542E555345525800022058100000");
        name2aid.put("2020", "5943542E555345525800022058100000");
        name2aid.put("2757", "5943542E555345525800022058100000");
        name2aid.put("2756", "5943542E555345525800022058100000");
        name2aid.put("2660", "5943542E555345525800022058100000");
        name2aid.put("2750", "5943542E555345525800022058100000");
        name2aid.put("2758", "5943542E555345525800022058100000");
        name2aid.put("2760", "5943542E555345525800022058100000");
        name2aid.put("2769", "5943542E555345525800022058100000");
        name2aid.put("2752", "5943542E555345525800022058100000");
        name2aid.put("2759", "5943542E555345525800022058100000");
        name2aid.put("2754", "5943542E555345525800022058100000");
        name2aid.put("2751", "5943542E555345525800022058100000");
        name2aid.put("2762", "5943542E555345525800022058100000");
        name2aid.put("2662", "5943542E555345525800022058100000");
        name2aid.put("2763", "5943542E555345525800022058100000");
        name2aid.put("2668", "5943542E555345525800022058100000");
        name2aid.put("2753", "5943542E555345525800022058100000");
        name2aid.put("2768", "5943542E555345525800022058100000");
        name2aid.put("2663", "5943542E555345525800022058100000");
        name2aid.put("2766", "5943542E555345525800022058100000");
        name2aid.put("1512", "A000000632010105215053555A484F55");
        name2aid.put("kw_chongqing", "4351515041592E5359533331");
        name2aid.put("vfc_wulumuqi_union", "A00000063201010504678810FFFFFFFF");
        name2aid.put("vfc_shijiazhuang_union", "A0000006320101054842534A5A");
        name2aid.put("0027", "A0000053425748544B");
        name2aid.put("vfc_guangxi_union", "A0000006320101054758474D4B");
        name2aid.put("vfc_xian_union", "A0000006320101055358434154");
        name2aid.put("0371", "A0000053425A5A4854");
        name2aid.put("1551", "A0000000032300869807010000000000");
        name2aid.put("0532", "A0000000032660869807010000000000");
        name2aid.put("0574", "A0000000033150869807010000000000");
        name2aid.put("0451", "A0000000031500869807010000000000");
        name2aid.put("0592", "A0000000033610869807010000000000");
        name2aid.put("vfc_hainan_union", "A000000632010105484E594B54");
        name2aid.put("vfc_jilin_union", "A0000006320101054A4C4A4C54");
        name2aid.put("fdw_shanghai", "A00000004644574F50504F53484149");
        name2aid.put("fdw_shanghai_mot", "A0000006320101060200290046445774");
        name2aid.put("vfc_taicang", "5A4A422E5359532E4444463031");
        name2aid.put("1576", "A0000000033180869807010000000000");
        name2aid.put("0411", "A000000632010105116044414C49414E");
        name2aid.put("vfc_shenyang_union", "A0000006320101055359534A54");
        name2aid.put("vfc_wuxi_union", "A00000063201010501273020FFFFFFFF");
        name2aid.put("kw_changsha_union", "A000000632010105535A4B5700000731");
        name2aid.put("kw_lanzhou", "A000000632010105535A4B5700000931");
        // Both kw_changsha and kw_changsha_union map to the same AID.
        name2aid.put("kw_changsha", "A000000632010105535A4B5700000731");
        name2aid.put("kw_nanjing", "A0000006320101053000300100083010");
        name2aid.put("kw_xining", "A000000632010105535A4B5700008100");
        name2aid.put("vfc_jinhua", "6A682ECAD0C3F1BFA8");
        name2aid.put("kw_nanchang", "315041592E5359532E44444630310791");
        name2aid.put("vfc_guizhou", "A00000063201010502697010FFFFFFFF");
        name2aid.put("vfc_weifang", "A000000003869807004580");
        name2aid.put("vfc_hebei_union", "A0000006320101054842594B54");
        name2aid.put("1022", "A00000063201010511215449414E4A49");
        name2aid.put("kw_shenzhen_union", "A0000006320101050113581058000000");
        name2aid.put("0719", "A000000632010105442053484959414E");
        name2aid.put("vfc_zhuhai_union", "A00000063201010501355850FFFFFFFF");
        name2aid.put("vfc_ganzhou_union", "A00000063201010503684280FFFFFFFF");
        name2aid.put("vfc_yantai_union", "315041592E5359532E4444463033");
        name2aid.put("kw_suqian", "A0000006320101053000300101433180");
        name2aid.put("kw_taizhou", "A0000006320101053000300101303160");
        name2aid.put("kw_zhenjiang", "A0000006320101053000300101023140");
        name2aid.put("kw_yangzhou", "A0000006320101053000300101013120");
        name2aid.put("kw_yancheng", "A0000006320101053000300101443110");
        name2aid.put("kw_lianyungang", "A0000006320101053000300101473070");
        name2aid.put("kw_nantong", "A0000006320101053000300101413060");
        name2aid.put("kw_changzhou", "A0000006320101053000300101403040");
        name2aid.put("kw_xuzhou", "A0000006320101053000300101463030");
        name2aid.put("0575", "A00000063201010531205348414F5849");
        name2aid.put("ls_yulin", "A00000063201010501078060FF000000");
        name2aid.put("ls_hangzhou_mot", "A00000063201010501663310FF000000");
        name2aid.put("tft_chengdu", "D156000015CCECB8AECDA8BFA8");
        name2aid.put("4020", "A0000006320101055800022058100101");

    }
    /**
     * Returns null for an unregistered label. Because name2aid is a ConcurrentHashMap, a null
     * label throws NullPointerException instead of returning null.
     */
    public static final String getAid(String label) {
        return name2aid.get(label);
    }
    /**
     * Adds a label or replaces the AID already stored under it, and getAid calls that follow see
     * the new value. A null name or aid throws NullPointerException.
     */
    public static void putAid(String name, String aid) {
        name2aid.put(name, aid);
    }
}
