// Stand-in for the Baidu map SDK's bus line result: the line's direction and running hours.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;

public class BusLineResult extends SearchResult {
    private String lineDirection;
    private Date startTime;
    private Date endTime;

    public String getLineDirection() { return lineDirection; }
    public void setLineDirection(String lineDirection) { this.lineDirection = lineDirection; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
}
