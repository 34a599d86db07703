package com.fenrenia.oaps;

/** The numeric source a market page is opened from ("" or bad text = 0). */
final class OpSourceParser {
    private OpSourceParser() {
    }

    static int parseSource(String source) {
        try {
            return source == null || source.isEmpty() ? 0 : Integer.parseInt(source.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
