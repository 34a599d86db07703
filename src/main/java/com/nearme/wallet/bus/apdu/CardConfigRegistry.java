/*
 * Holds the per-AID configuration for the station-state query of a fixed set of cards, filled once
 * when the class loads. Each registerCard call writes one AID into supportedAids and into all
 * seven maps, so every AID registered here has an entry in each map. LegacyBusConfig sends
 * commandsByAid entries for type 16. When parsing, it passes the offset, selector and card-type
 * entries to TimeDiffParser or StationStateParser. Many AIDs share the same array objects, so
 * changing an array's contents changes it for every AID that uses it.
 */
package com.nearme.wallet.bus.apdu;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Per-AID station state configuration, populated in the static initializer.
 */
public final class CardConfigRegistry {

    // ──── All supported AIDs ────

    public static final Set<String> supportedAids = new HashSet<>();

    // ──── Per-AID configuration ────

    /** AID → command array for the station state query */
    public static final HashMap<String, String[]> commandsByAid = new HashMap<>(20);

    /**
     * Read only on LegacyBusConfig's StationStateParser path, as that parser's last constructor
     * argument.
     */
    public static final HashMap<String, int[]> responseOffsetsByAid = new HashMap<>(20);

    /**
     * Card type given to both parsers. Nine registrations end up with 0 and six with 1, because
     * the CT_ constants copy one another.
     */
    public static final HashMap<String, Integer> cardTypeByAid = new HashMap<>(20);

    /**
     * Primary and alternate record selectors, which are passed only to StationStateParser.
     */
    public static final HashMap<String, String[]> recordSelectorsByAid = new HashMap<>(20);
    public static final HashMap<String, String[]> recordSelectorsAltByAid = new HashMap<>(20);

    /**
     * Primary and alternate record offsets, passed to both parsers. In every registration here,
     * each offset array has one entry per command in that AID's command array, e.g. three commands
     * in CMD_C1_A and three offsets in REC_FROM_C1_1.
     */
    public static final HashMap<String, int[]> recordOffsetsByAid = new HashMap<>(20);
    public static final HashMap<String, int[]> recordOffsetsAltByAid = new HashMap<>(20);

    // ──── Shared configuration arrays ────

    private static final String[] CMD_READ_C0 = { "00B201D400", "00B202D400" };
    private static final int[] RSP_SW_C0 = { 0x0101, 0x0102 };
    private static final Integer CT_C0 = 0;

    private static final String[] REC_SEL_C0_1 = { "01" };
    private static final String[] REC_SEL_C0_2 = { "02" };
    private static final int[] REC_FROM_C0_1 = { 28, 28 };
    private static final int[] REC_FROM_C0_2 = { 30, 30 };

    /**
     * Same commands as the 01/02 selectors but with two selectors per list. Six of the eight
     * CMD_READ_C0 AIDs use these, the first two use the single-entry lists.
     */
    private static final String[] REC_SEL_C0_3 = { "01", "03" };
    private static final String[] REC_SEL_C0_4 = { "02", "04" };

    private static final String[] CMD_C1_A = {
            "00A40000023F01",
            "00B2A5C800",
            "00B2A2C800" };
    private static final int[] RSP_SW_C1 = { 0x0101, 0x0102 };
    private static final Integer CT_C1 = 1;
    private static final String[] REC_SEL_C1_5 = { "01" };
    private static final String[] REC_SEL_C1_6 = { "02" };

    private static final int[] REC_FROM_C1_1 = { 0, 6, 6 };
    private static final int[] REC_FROM_C1_2 = { 0, 8, 8 };

    private static final String[] CMD_C13 = { "00B201CC00" };
    private static final int[] RSP_SW_C13 = { 0x0101 };
    /**
     * CT_C2 is the same 0 as CT_C0.
     */
    private static final Integer CT_C2 = CT_C0;

    private static final String[] REC_SEL_C2_1 = { "01" };
    private static final String[] REC_SEL_C2_2 = { "00" };
    private static final int[] REC_FROM_C2_1 = { 30 };
    private static final int[] REC_FROM_C2_2 = { 32 };

    private static final String[] CMD_C5 = { "00A40000021001", "00B201BC00" };
    private static final int[] RSP_SW_C5 = { 0x0101 };
    private static final Integer CT_C3 = CT_C1;
    private static final String[] REC_SEL_C3_4 = { "15" };
    private static final String[] REC_SEL_C3_5 = { "16" };
    private static final int[] REC_FROM_C3_3 = { 0, 6 };
    private static final int[] REC_FROM_C3_4 = { 0, 8 };

    private static final String[] CMD_C30_2 = { "00A40000021001", "00B202BC00" };
    private static final int[] RSP_SW_C30 = { 0x0101 };
    private static final Integer CT_C30 = CT_C3;
    private static final String[] REC_SEL_C30_6 = { "01" };
    private static final String[] REC_SEL_C30_7 = { "00" };
    private static final int[] REC_FROM_C30_5 = { 0, 6 };
    private static final int[] REC_FROM_C30_6 = { 0, 8 };

    private static final String[] CMD_C37 = { "00A40000023F01", "00B202CC00" };
    private static final int[] RSP_SW_C37 = { 0x0101 };
    private static final Integer CT_C3_1 = CT_C30;
    private static final String[] REC_SEL_C37_9 = { "01" };
    private static final String[] REC_SEL_C37_10 = { "00" };
    private static final int[] REC_FROM_C37_1 = { 0, 6 };
    private static final int[] REC_FROM_C37_2 = { 0, 8 };

    private static final String[] CMD_C3_1 = { "00A40000023F01", "00B201C400", "00B208BC00" };
    private static final int[] RSP_SW_C3_1 = { 0x0101, 0x0102 };
    private static final Integer CT_C4 = CT_C3_1;
    private static final String[] REC_SEL_C4_1 = { "01" };
    private static final String[] REC_SEL_C4_2 = { "02" };
    private static final int[] REC_FROM_C4_1 = { 0, 32, 6 };
    private static final int[] REC_FROM_C4_2 = { 0, 46, 20 };

    private static final String[] CMD_C4 = { "00A40000023F01", "00B201C400", "00B201CC00" };
    private static final int[] RSP_SW_C4 = { 0x0101, 0x0102 };
    /**
     * CT_C5 resolves to 1 through CT_C4, CT_C3_1, CT_C30, CT_C3 and CT_C1, the same value as the
     * other type-1 constants.
     */
    private static final Integer CT_C5 = CT_C4;
    private static final String[] REC_SEL_C5_1 = { "01" };
    private static final String[] REC_SEL_C5_2 = { "02" };
    private static final int[] REC_FROM_C5_3 = { 0, 32, 36 };
    private static final int[] REC_FROM_C5_4 = { 0, 46, 48 };

    // ──── Initialize all maps ────

    static {
        // Runs after every field above because static initializers execute in textual order. If
        // this block were moved above the maps or the shared constants, registration would throw a
        // NullPointerException or store null arrays.
        registerCard("A00000063201010510009156000014A1", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_1, REC_SEL_C0_2, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A0000006320101050101100020080201", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_1, REC_SEL_C0_2, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A000000632010105116044414C49414E", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A0000006320101055800022058100000", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A00000063201010531205348414F5849", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A000000632010105442053484959414E", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A0000000033180869807010000000000", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);
        registerCard("A00000063201010511215449414E4A49", CMD_READ_C0, RSP_SW_C0, CT_C0,
                REC_SEL_C0_3, REC_SEL_C0_4, REC_FROM_C0_1, REC_FROM_C0_2);

        registerCard("A0000000033610869807010000000000", CMD_C1_A, RSP_SW_C1, CT_C1,
                REC_SEL_C1_5, REC_SEL_C1_6, REC_FROM_C1_1, REC_FROM_C1_2);

        registerCard("A000000632010105215053555A484F55", CMD_C13, RSP_SW_C13, CT_C2,
                REC_SEL_C2_1, REC_SEL_C2_2, REC_FROM_C2_1, REC_FROM_C2_2);

        registerCard("A0000053425748544B", CMD_C5, RSP_SW_C5, CT_C3,
                REC_SEL_C3_4, REC_SEL_C3_5, REC_FROM_C3_3, REC_FROM_C3_4);

        registerCard("A0000053425A5A4854", CMD_C30_2, RSP_SW_C30, CT_C30,
                REC_SEL_C30_6, REC_SEL_C30_7, REC_FROM_C30_5, REC_FROM_C30_6);

        registerCard("A0000000031500869807010000000000", CMD_C37, RSP_SW_C37, CT_C3_1,
                REC_SEL_C37_9, REC_SEL_C37_10, REC_FROM_C37_1, REC_FROM_C37_2);

        // LegacyBusConfig parses these two AIDs with TimeDiffParser, so their selector and
        // responseOffsetsByAid entries are stored but not read on that path.
        registerCard("A0000000032300869807010000000000", CMD_C3_1, RSP_SW_C3_1, CT_C4,
                REC_SEL_C4_1, REC_SEL_C4_2, REC_FROM_C4_1, REC_FROM_C4_2);

        registerCard("A0000000032660869807010000000000", CMD_C4, RSP_SW_C4, CT_C5,
                REC_SEL_C5_1, REC_SEL_C5_2, REC_FROM_C5_3, REC_FROM_C5_4);
    }

    /**
     * Stores the given arrays by reference, so AIDs registered with the same constant share one
     * array. Registering an AID twice would overwrite each map entry while the set keeps one
     * element. The int cardType parameter unboxes the Integer constants.
     */
    private static void registerCard(String aid, String[] commands, int[] responseOffsets,
                                     int cardType, String[] recSelectors, String[] recSelectorsAlt,
                                     int[] recOffsets, int[] recOffsetsAlt) {
        supportedAids.add(aid);
        commandsByAid.put(aid, commands);
        responseOffsetsByAid.put(aid, responseOffsets);
        cardTypeByAid.put(aid, cardType);
        recordSelectorsByAid.put(aid, recSelectors);
        recordSelectorsAltByAid.put(aid, recSelectorsAlt);
        recordOffsetsByAid.put(aid, recOffsets);
        recordOffsetsAltByAid.put(aid, recOffsetsAlt);
    }
}
