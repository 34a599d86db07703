/*
 * Holds a protostuff-tagged trace id and two long time bounds, with value equality over all three.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A request to upload the user's trace logs of the days from beginTime to endTime (ms).
 */
public class UserTraceConfigDto implements Serializable {
    /**
     * A boxed Long, so it may be null; equals compares it with Objects.equals, while the two long
     * bounds use ==.
     */
    @Tag(1)
    private Long traceId;
    /**
     * Nothing here checks that beginTime is not after endTime; both bounds start at 0 in a new
     * object.
     */
    @Tag(2)
    private long beginTime;
    @Tag(3)
    private long endTime;

    public Long getTraceId() {
        return traceId;
    }

    public void setTraceId(Long traceId) {
        this.traceId = traceId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserTraceConfigDto)) {
            return false;
        }
        UserTraceConfigDto that = (UserTraceConfigDto) o;
        return Objects.equals(traceId, that.traceId) && beginTime == that.beginTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the longs; with traceId null and both bounds 0 it gives ((31 + 0) *
        // 31 + 0) * 31 + 0 = 29791.
        return Objects.hash(traceId, beginTime, endTime);
    }

    @Override
    public String toString() {
        return "UserTraceConfigDto{" + "traceId=" + traceId + ", " + "beginTime=" + beginTime + ", " + "endTime=" + endTime + "}";
    }
}
