/*
 * Serializable holder pairing an overall success flag with a list of CommandObject results;
 * protostuff tags fix each field's wire number, and toString prints both fields for logging.
 */
package com.nearme.nfc.domain.common;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class CommandResultsVO  implements Serializable {

    private static final long serialVersionUID = -3603779474775242524L;

    /**
     * succeed is a Boolean wrapper, so it stays null until set, and unboxing getSucceed() into a
     * boolean would then throw NullPointerException.
     */
    @Tag(1)
    private Boolean succeed;

    /**
     * Tag numbers, not field names, identify fields on the wire, so changing 2 breaks decoding of
     * existing data.
     */
    @Tag(2)
    private List<CommandObject>  results;

    public CommandResultsVO() {

    }

    public CommandResultsVO(Boolean succeed,
                            List<CommandObject> results) {
        this.succeed = succeed;
        this.results = results;
    }

    public Boolean getSucceed() {
        return succeed;
    }

    public void setSucceed(Boolean succeed) {
        this.succeed = succeed;
    }

    public List<CommandObject> getResults() {
        return results;
    }

    public void setResults(List<CommandObject> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "CommandResultsVO{" +
                "succeed=" + succeed +
                ", results=" + results +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
