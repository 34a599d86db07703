package com.nearme.offline.respo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import io.protostuff.Tag;

/**
 * Protostuff model: one group of CDN-to-origin mappings, each a map with "name", "cdn" and "source".
 */
public class CDNSourceResult implements Serializable {

    @Tag(1)
    private List<HashMap<String, String>> value;

    public List<HashMap<String, String>> getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "CDNSourceResult{value=" + value + '}';
    }
}
