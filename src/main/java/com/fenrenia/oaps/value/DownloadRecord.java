/*
 * Reads one download row with forgiving conversions. Numeric fields accept a Number or numeric
 * text and fall back to 0 when absent or unparsable. Progress does the same as a float, and the
 * package name stays null when absent.
 */
package com.fenrenia.oaps.value;

import java.util.Map;

/**
 * One row of the market's download table.
 */
public class DownloadRecord {
    private final Map<String, Object> row;

    public DownloadRecord(Map<String, Object> row) {
        this.row = row;
    }

    /**
     * A Number converts through longValue, so a Double 2.9 gives 2. Text must be a whole number,
     * so "2.9" fails to parse and gives 0.
     */
    private long number(String key) {
        Object value = row.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPackageName() {
        Object value = row.get("pkg");
        return value == null ? null : value.toString();
    }

    public int getStatus() {
        // The cast keeps only the low 32 bits of the long.
        return (int) number("status");
    }

    public float getProgress() {
        Object value = row.get("progress");
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? 0f : Float.parseFloat(value.toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public long getTotalLength() {
        return number("total");
    }

    public long getSpeed() {
        return number("speed");
    }

    public int getErrorCode() {
        return (int) number("error");
    }
}
