/*
 * Maps between CommandObject lists and the Content/Command beans in both directions. Index,
 * command and checker are copied field by field each way, so a script keeps its order and indexes
 * across the round trip, and toResults also carries each command's result back.
 */
package com.nearme.eid.core;

import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.eid.domain.rsp.CommandRspVO;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;

import java.util.ArrayList;
import java.util.List;

public final class CommandConverter {
    /**
     * A null response gives a Content with no command list set. A response whose command list is
     * null gives a Content holding an empty list.
     */
    public static Content toContent(CommandRspVO rspVO) {
        Content singleton = new Content();
        if (rspVO == null) {
            return singleton;
        }
        List<Command> commands = new ArrayList<>();
        List<CommandObject> commandObjects = rspVO.getCommands();
        if (commandObjects != null) {
            for (CommandObject commandObject : commandObjects) {
                Command command = new Command();
                command.setIndex(commandObject.getIndex());
                command.setChecker(commandObject.getChecker());
                command.setCommand(commandObject.getCommand());
                commands.add(command);
            }
        }
        singleton.setCommands(commands);
        return singleton;
    }

    /** A server script's commands, in order, as the Content the SE runs. */
    public static Content toContent(List<CommandObject> commandObjects) {
        // The list must not be null. Each entry is added through putCommand in list order, and its
        // index is set after construction.
        Content content = new Content();
        for (CommandObject object : commandObjects) {
            Command command = new Command(object.getCommand(), object.getChecker());
            command.setIndex(object.getIndex());
            content.putCommand(command);
        }
        return content;
    }

    /** The commands the SE ran, with their answers, as the next script request reports them. */
    public static List<CommandObject> toResults(Content content) {
        List<CommandObject> results = new ArrayList<>();
        for (Command command : content.getCommands()) {
            CommandObject object = new CommandObject();
            object.setIndex(command.getIndex());
            object.setCommand(command.getCommand());
            object.setChecker(command.getChecker());
            // Result is the one field that neither toContent overload copies.
            object.setResult(command.getResult());
            results.add(object);
        }
        return results;
    }
}
