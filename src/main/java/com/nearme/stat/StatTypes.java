/*
 * Holds the two statistics type labels used to tag events.
 */
package com.nearme.stat;

public final class StatTypes
{
    /**
     * 统计类型，tech 或者 普通的。
     */
    public static String techType = "tech";

    public static String normalType = "normal";
}
