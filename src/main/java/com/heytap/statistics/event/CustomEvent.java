/*
 * Holds an event from another SDK (log tag, event id and string properties); its fields are fixed
 * after construction.
 */
package com.heytap.statistics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event recorded by another SDK: its log tag, event id and key/values.
 */
public class CustomEvent {
    private final String logTag;
    private final String eventId;
    private final Map<String, String> properties;

    public CustomEvent(String logTag, String eventId, Map<String, String> properties) {
        this.logTag = logTag;
        this.eventId = eventId;
        // A null map becomes a new empty HashMap, so getProperties never returns null. A non-null
        // map is kept itself, not copied, and can still be changed.
        this.properties = properties == null ? new HashMap<String, String>() : properties;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
