/*
 * Carries a batch of Command objects together with a Boolean success flag that stays null until it
 * is set.
 */
package com.nearme.nfc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * content 实体
 */

public class Content {

    private List<Command> commands;
    private Boolean succeed;


    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    /**
     * Creates the list on the first add, so a Content made without setCommands holds a null list
     * rather than an empty one.
     */
    public void putCommand(Command command) {
        if (commands == null) {
            commands = new ArrayList<>();
        }
        commands.add(command);
    }

    public Boolean getSucceed() {
        return succeed;
    }

    public void setSucceed(Boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isValid() {
        return commands != null && commands.size() > 0;
    }

    /**
     * The exact negation of isValid: a null list and a zero-size list both count as empty.
     */
    public boolean isEmpty() {
        return !(commands != null && commands.size() > 0);
    }

    @Override
    public String toString() {
        return "Content{" +
                "commands=" + commands +
                ", succeed=" + succeed +
                '}';
    }
}
