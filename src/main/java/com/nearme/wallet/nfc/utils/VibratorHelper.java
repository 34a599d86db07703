/*
 * Maps a small integer code to a fixed vibration waveform and plays it on the system Vibrator. It
 * uses the VibrationEffect API when Version.hasO() is true and the older array overload otherwise.
 */
package com.nearme.wallet.nfc.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.nearme.common.lib.utils.Version;

public final class VibratorHelper {

    /**
     * Timings alternate off and on in milliseconds, starting with off: wait 100, buzz 150, wait
     * 200, buzz 150.
     */
    private static long[] doublePattern = { 100, 150, 200, 150 };

    private static long[] shortPattern = { 100, 300 };

    private static long[] tickPattern = { 0, 100 };

    public Vibrator vibrator;

    public VibratorHelper(Context ctx) {
        vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final void vibrate(VibrationPattern vpattern) {
        if (Version.hasO()) {
            vibrator.vibrate(VibrationEffect.createWaveform(vpattern.pattern.timings, vpattern.pattern.repeat));
            return;
        }
        vibrator.vibrate(vpattern.pattern.timings, vpattern.pattern.repeat);
    }

    /**
     * Code 0 is an immediate 100 ms tick and code 1 is the double buzz. Codes 2, 3 and 4 each give
     * a single buzz of 150, 300 or 50 ms after a 100 ms wait, and any other code falls back to the
     * double buzz. The static arrays are passed to PatternData as they are, not copied.
     */
    public static VibrationPattern getPattern(int which) {
        switch (which) {
        case 0:
            return new VibrationPattern(new VibrationPattern.PatternData(VibratorHelper.tickPattern));
        case 1:
            return new VibrationPattern(new VibrationPattern.PatternData(VibratorHelper.doublePattern));
        case 2:
            return new VibrationPattern(new VibrationPattern.PatternData(new long[]{100, 150}));
        case 3:
            return new VibrationPattern(new VibrationPattern.PatternData(VibratorHelper.shortPattern));
        case 4:
            return new VibrationPattern(new VibrationPattern.PatternData(new long[]{100, 50}));
        default:
            return new VibrationPattern(new VibrationPattern.PatternData(VibratorHelper.doublePattern));
        }
    }
}
