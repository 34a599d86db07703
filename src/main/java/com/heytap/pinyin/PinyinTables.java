/*
 * Holds the character-to-pinyin table for PinyinConverter, split into 51 fixed segments of its
 * code range. ranges() divides rangeStart..rangeEnd into equal slices. segment(i) walks slice i
 * through pinyin4j in lowercase without tones and keeps the first reading of each character that
 * has one. Each segment lives in its own nested holder class, so a segment is built only when its
 * holder's table is first read.
 */
package com.heytap.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * The character-to-pinyin table that PinyinConverter searches, in 51 segments of its range
 * (rangeStart..rangeEnd). Each segment is built on first use from pinyin4j: rows
 * {char code, pinyin without tone}, sorted by char code.
 */
final class PinyinTables {
    /**
     * Must match the count of PinyinSegment holder classes below, 0 through 50, and the length of
     * any table built from ranges().
     */
    private static final int SEGMENTS = 51;

    private PinyinTables() {
    }

    /** The segments' char code ranges, {first, last}, as PinyinConverter.RANGE_TABLE holds them. */
    static int[][] ranges() {
        int[][] ranges = new int[SEGMENTS][];
        // Integer division plus one gives a slice width that makes the 51 slices cover the whole
        // range. For start 0 and end 100, size is 100 / 51 + 1 = 2, segment i is {2i, 2i+1}, and
        // segment 50 ends at min(101, 100) = 100. For end 153, size is 4, and segments from 39 on
        // start past 153, so their tables come out empty.
        int size = (PinyinConverter.rangeEnd - PinyinConverter.rangeStart) / SEGMENTS + 1;
        for (int i = 0; i < SEGMENTS; i++) {
            int first = PinyinConverter.rangeStart + i * size;
            // Math.min trims only the last slice that reaches rangeEnd; a slice that starts past
            // rangeEnd is left with first greater than last.
            ranges[i] = new int[]{first, Math.min(first + size - 1, PinyinConverter.rangeEnd)};
        }
        return ranges;
    }

    /**
     * Builds the table for one slice; an index outside 0..50 throws
     * ArrayIndexOutOfBoundsException. It recomputes ranges() on each call, and the result is
     * sorted by char code because the loop ascends.
     */
    static Object[][] segment(int index) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        int[] range = ranges()[index];
        List<Object[]> rows = new ArrayList<>();
        for (int c = range[0]; c <= range[1]; c++) {
            try {
                // The cast keeps only the low 16 bits of the code, while the row stores the full
                // int c.
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray((char) c, format);
                // Characters with no reading, such as ones outside the Han set, get no row, so the
                // table has gaps and must be searched by code, not by offset.
                if (pinyin != null && pinyin.length > 0) {
                    // Only the first reading is kept, so a character with several readings always
                    // maps to one.
                    rows.add(new Object[]{c, pinyin[0]});
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Rethrown unchecked. Inside a holder's static initializer it surfaces as
                // ExceptionInInitializerError, and that holder then fails on every later use.
                throw new IllegalStateException(e);
            }
        }
        return rows.toArray(new Object[0][]);
    }

    /**
     * The JVM runs each holder's initializer once, on the first read of its table field, under the
     * class-init lock. Segments therefore build lazily, one thread builds each one, and a segment
     * never read is never built.
     */
    static final class PinyinSegment0 { static final Object[][] table = segment(0); }
    static final class PinyinSegment1 { static final Object[][] table = segment(1); }
    static final class PinyinSegment2 { static final Object[][] table = segment(2); }
    static final class PinyinSegment3 { static final Object[][] table = segment(3); }
    static final class PinyinSegment4 { static final Object[][] table = segment(4); }
    static final class PinyinSegment5 { static final Object[][] table = segment(5); }
    static final class PinyinSegment6 { static final Object[][] table = segment(6); }
    static final class PinyinSegment7 { static final Object[][] table = segment(7); }
    static final class PinyinSegment8 { static final Object[][] table = segment(8); }
    static final class PinyinSegment9 { static final Object[][] table = segment(9); }
    static final class PinyinSegment10 { static final Object[][] table = segment(10); }
    static final class PinyinSegment11 { static final Object[][] table = segment(11); }
    static final class PinyinSegment12 { static final Object[][] table = segment(12); }
    static final class PinyinSegment13 { static final Object[][] table = segment(13); }
    static final class PinyinSegment14 { static final Object[][] table = segment(14); }
    static final class PinyinSegment15 { static final Object[][] table = segment(15); }
    static final class PinyinSegment16 { static final Object[][] table = segment(16); }
    static final class PinyinSegment17 { static final Object[][] table = segment(17); }
    static final class PinyinSegment18 { static final Object[][] table = segment(18); }
    static final class PinyinSegment19 { static final Object[][] table = segment(19); }
    static final class PinyinSegment20 { static final Object[][] table = segment(20); }
    static final class PinyinSegment21 { static final Object[][] table = segment(21); }
    static final class PinyinSegment22 { static final Object[][] table = segment(22); }
    static final class PinyinSegment23 { static final Object[][] table = segment(23); }
    static final class PinyinSegment24 { static final Object[][] table = segment(24); }
    static final class PinyinSegment25 { static final Object[][] table = segment(25); }
    static final class PinyinSegment26 { static final Object[][] table = segment(26); }
    static final class PinyinSegment27 { static final Object[][] table = segment(27); }
    static final class PinyinSegment28 { static final Object[][] table = segment(28); }
    static final class PinyinSegment29 { static final Object[][] table = segment(29); }
    static final class PinyinSegment30 { static final Object[][] table = segment(30); }
    static final class PinyinSegment31 { static final Object[][] table = segment(31); }
    static final class PinyinSegment32 { static final Object[][] table = segment(32); }
    static final class PinyinSegment33 { static final Object[][] table = segment(33); }
    static final class PinyinSegment34 { static final Object[][] table = segment(34); }
    static final class PinyinSegment35 { static final Object[][] table = segment(35); }
    static final class PinyinSegment36 { static final Object[][] table = segment(36); }
    static final class PinyinSegment37 { static final Object[][] table = segment(37); }
    static final class PinyinSegment38 { static final Object[][] table = segment(38); }
    static final class PinyinSegment39 { static final Object[][] table = segment(39); }
    static final class PinyinSegment40 { static final Object[][] table = segment(40); }
    static final class PinyinSegment41 { static final Object[][] table = segment(41); }
    static final class PinyinSegment42 { static final Object[][] table = segment(42); }
    static final class PinyinSegment43 { static final Object[][] table = segment(43); }
    static final class PinyinSegment44 { static final Object[][] table = segment(44); }
    static final class PinyinSegment45 { static final Object[][] table = segment(45); }
    static final class PinyinSegment46 { static final Object[][] table = segment(46); }
    static final class PinyinSegment47 { static final Object[][] table = segment(47); }
    static final class PinyinSegment48 { static final Object[][] table = segment(48); }
    static final class PinyinSegment49 { static final Object[][] table = segment(49); }
    static final class PinyinSegment50 { static final Object[][] table = segment(50); }
}
