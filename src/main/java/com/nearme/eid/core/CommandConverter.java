package com.nearme.eid.core;

import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.eid.domain.rsp.CommandRspVO;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;

import java.util.ArrayList;
import java.util.List;

public final class CommandConverter {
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
}
