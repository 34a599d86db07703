/*
 * Starts a StringBuilder holding the given text for chained appends.
 */
package com.obrazo;

public final class StringBuilderHelper {

    public static StringBuilder startBuilder(String str) {
        return new StringBuilder()
                .append(str);
    }



}
