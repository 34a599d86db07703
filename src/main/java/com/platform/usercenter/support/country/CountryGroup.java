package com.platform.usercenter.support.country;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The sorted country list of the picker, with a header row before each section, and where each
 * section starts in it.
 */
public class CountryGroup {
    /** Header rows and countries, in display order. */
    public ArrayList<CountryHeader> countries = new ArrayList<>();
    /** Section title to the position of its header row in {@link #countries}. */
    public LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>();
}
