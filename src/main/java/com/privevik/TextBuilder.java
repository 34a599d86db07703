package com.privevik;

/**
 * Builder to provide StringBuilder
 */
public class TextBuilder {

    /**
     * get the stringbuilder
     *
     * @return  StringBuilder
     */
    public static StringBuilder createBuilder(String info) {
        return new StringBuilder().append(info);
    }


    /** Same as {@link #createBuilder(String)}. */
    public static StringBuilder start(String info) {
        return createBuilder(info);
    }

    /** Same as {@link #createBuilder(String)}. */
    public static StringBuilder create(String info) {
        return createBuilder(info);
    }
}
