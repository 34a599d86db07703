/*
 * Holds a success flag and a list of CommandObject results for protostuff serialization.
 */
package com.nearme.nfc.domain.door.req;

import com.nearme.nfc.domain.door.rsp.CommandObject;

import io.protostuff.Tag;

import java.util.List;

public class CommandResultsVO {

    /**
     * A boxed Boolean, so it is null when unset, and unboxing it directly in a condition would
     * throw.
     */
    @Tag(1)
    private Boolean succeed;

    @Tag(2)
    private List<CommandObject> results;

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
}
