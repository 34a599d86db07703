package com.fenrenia.oaps.request;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/** A request for a topic page. */
public final class TopicRequest extends ParamMap {
    public TopicRequest(Map<String, Object> map) {
        super(map);
    }

    public long getDetailId() {
        return optLong("id");
    }
}
