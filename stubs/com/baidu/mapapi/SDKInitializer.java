// Stand-in for the Baidu map SDK's initializer: keeps the context and the coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static Context getContext() {
        return context;
    }
}
