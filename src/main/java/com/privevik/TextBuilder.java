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

}
