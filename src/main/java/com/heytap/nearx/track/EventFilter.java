package com.heytap.nearx.track;

import com.heytap.nearx.track.crash.cache.ExceptionRecord;

/** One link of a chain that handles exception records; next gets them first. */
public abstract class EventFilter {
    public EventFilter next;

    /** True when this filter handled the record. */
    public abstract boolean accept(ExceptionRecord exceptionRecord);
}
