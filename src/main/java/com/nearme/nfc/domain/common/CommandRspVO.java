/*
 * Serializable payload holding a session string, a nextStep string and a list of CommandObject
 * entries; each CommandRspVOPbResult_* envelope in this package wraps one of these as its data.
 */
package com.nearme.nfc.domain.common;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class CommandRspVO implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -3603779474775242524L;

	/**
	 * Tags 1 to 3 set the protostuff field numbers that encoded data depends on, so renaming
	 * fields is harmless but renumbering or reusing a tag is not.
	 */
	@Tag(1)
    private String session;

	@Tag(2)
    private String nextStep;

	@Tag(3)
    private List<CommandObject> commands;

    public CommandRspVO() {

    }

    public CommandRspVO(String session, String nextStep, List<CommandObject> commands) {
        this.session = session;
        this.nextStep = nextStep;
        this.commands = commands;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public List<CommandObject> getCommands() {
        return commands;
    }

    public void setCommands(List<CommandObject> commands) {
        this.commands = commands;
    }

    /**
     * Strings are quoted, so a session of abc prints as session='abc', while commands uses the
     * list's own toString.
     */
    @Override
    public String toString() {
        return "CommandRspVO{" +
                "session='" + session + '\'' +
                ", nextStep='" + nextStep + '\'' +
                ", commands=" + commands +
                '}';
    }
}
