/*
 * Carries one script command between client and server as a protostuff message: four string
 * fields, each with a fixed field number, read and set through plain accessors with no checks, so
 * any field may be null.
 */
package com.nearme.nfc.domain.common;

import io.protostuff.Tag;

/**
 * One APDU of a server script, with the pattern its response must match.
 */
public class CommandObject {
    /**
     * The tag numbers 1 to 4 are what the serialized form carries, so renumbering or reusing one
     * breaks exchange with the other side; the door package's subclass relies on these same
     * numbers.
     */
    @Tag(1)
    private String index;
    @Tag(2)
    private String command;
    @Tag(3)
    private String checker;
    @Tag(4)
    private String result;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
