package com.fenrenia.oaps;

import android.content.Context;

/** The screen's density, which decides the game-center pages a device can open. */
final class ScreenDensity {
    private ScreenDensity() {
    }

    static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
