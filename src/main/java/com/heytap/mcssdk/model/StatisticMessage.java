/*
 * Mutable holder for one push statistic event, with setters for every field. serialize writes the
 * fields into a JSON object whose keys taskID, globalID and eventID differ in case from the field
 * names.
 */
package com.heytap.mcssdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push statistic event (a message shown, clicked, ...) as sent to the push service app:
 * serialize gives the JSON line put into the "list" extra.
 */
public class StatisticMessage {
    private String appPackage;
    private String taskId;
    private String globalId;
    private String eventId;
    /**
     * Set when the object is created, in milliseconds since the epoch; setEventTime overrides it.
     */
    private long eventTime = System.currentTimeMillis();
    private String property;

    public StatisticMessage() {
    }

    public StatisticMessage(String appPackage, String taskId, String globalId, String eventId) {
        this.appPackage = appPackage;
        this.taskId = taskId;
        this.globalId = globalId;
        this.eventId = eventId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * org.json's put with a null value removes the key, so null fields are left out of the output.
     * new StatisticMessage("a", "t", "g", "e") gives appPackage, taskID, globalID, eventID and
     * eventTime, but no property key. A JSONException is swallowed, and whatever was already put
     * is returned.
     */
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("appPackage", appPackage);
            json.put("taskID", taskId);
            json.put("globalID", globalId);
            json.put("eventID", eventId);
            json.put("eventTime", eventTime);
            json.put("property", property);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
