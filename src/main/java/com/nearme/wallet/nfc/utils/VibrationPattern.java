/*
 * Holds a vibration waveform: its timings, plus a repeat index that PatternData always sets to -1,
 * meaning play once.
 */
package com.nearme.wallet.nfc.utils;

public final class VibrationPattern {
    public static final class PatternData {
        long[] timings;
        int repeat;
        public PatternData(long[] p) {
            timings = p;
            repeat = -1;
        }
    }

    PatternData pattern;

    public VibrationPattern(PatternData p) {
        pattern = p;
    }
}
