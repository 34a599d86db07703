/*
 * Holds three boxed Byte constants, 1, 2 and 3, nested under Kinds.Levels.
 */
package com.nearme.utils;

public final class CodeHolder {

    public interface Kinds {

        /**
         * 级别
         */
        interface Levels {

            Byte FIRST = (byte) 1;
            Byte SECOND = (byte) 2;
            Byte THIRD = (byte) 3;
        }
    }


}
