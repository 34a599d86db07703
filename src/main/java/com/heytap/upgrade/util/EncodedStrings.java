/*
 * Builds brand names and system property or feature keys from fixed byte arrays on each call, so
 * every getter returns a new string. Each key embeds one of the brands between fixed text.
 */
package com.heytap.upgrade.util;

public final class EncodedStrings {
    private static byte[] encodedBrandOne = new byte[]{0x6f, 0x70, 0x70, 0x6f};
    private static byte[] encodedBrandTwo = new byte[]{0x72, 0x65, 0x61, 0x6c, 0x6d, 0x65};
    private static byte[] encodedBrandThree = new byte[]{0x6f, 0x6e, 0x65, 0x70, 0x6c, 0x75, 0x73};

    public static String getBrandOne() {
        return new String(encodedBrandOne);
    }

    public static String getBrandTwo() {
        return new String(encodedBrandTwo);
    }

    public static String getBrandThree() {
        return new String(encodedBrandThree);
    }

    public static String getRegionProperty() {
        return "persist.sys." + new String(encodedBrandOne) + ".region";
    }

    public static String getVersionExpProperty() {
        return new String(encodedBrandOne) + ".version.exp";
    }

    /**
     * RomBrand passes this key to PackageManager.hasSystemFeature to detect devices of the third
     * brand.
     */
    public static String getMobilePhoneFeature() {
        return "com." + new String(encodedBrandThree) + ".mobilephone";
    }
}
