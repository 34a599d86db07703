package com.heytap.statistics.upload;

import android.content.Context;

import com.heytap.statistics.util.ConstantsUtil;
import com.heytap.statistics.util.SystemInfoUtil;

/**
 * Tells which kind of release the device runs: China, Europe, India or another export version.
 */
abstract class AbsRegionJudge {
    protected final Context mContext;

    AbsRegionJudge(Context context) {
        mContext = context;
    }

    protected String region() {
        return SystemInfoUtil.getRegion(mContext);
    }

    boolean isCnVersion() {
        return "CN".equals(region());
    }

    /** Export (non-China) version. */
    boolean isWxVersion() {
        return !isCnVersion();
    }

    boolean isInVersion() {
        return "IN".equals(region());
    }

    abstract boolean isEurope();
}

/** Devices that mark anonymous (European) statistics with a system property. */
final class ORRegionJudge extends AbsRegionJudge {
    ORRegionJudge(Context context) {
        super(context);
    }

    @Override
    boolean isEurope() {
        return "true".equals(SystemInfoUtil.getSystemProperty(ConstantsUtil.IS_EUROPE_PROPERTIES, "false"));
    }
}

/** Devices whose European release is told by the region alone. */
final class OneRegionJudge extends AbsRegionJudge {
    private static final String[] EUROPE = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"};

    OneRegionJudge(Context context) {
        super(context);
    }

    @Override
    boolean isEurope() {
        String region = region();
        for (String country : EUROPE) {
            if (country.equals(region)) {
                return true;
            }
        }
        return false;
    }
}
