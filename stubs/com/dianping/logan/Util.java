// Stand-in for Logan's date helper (see Logan.java): the day of a time, as named in the log folder.
package com.dianping.logan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Util {

    private Util() {
    }

    public static String getDateStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
