/*
 * Converts between the NFC command model (Content and Command) and the door-card server's value
 * objects, and derives a token from a session key. toContent turns a server command list into
 * Content for execution. toResultsVO turns the executed Content, with each command's result, back
 * into a server object. Index, checker and command text are copied one to one, in list order.
 */
package com.nearme.wallet.entrance.card;

import android.text.TextUtils;

import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.domain.door.req.CommandResultsVO;
import com.nearme.nfc.domain.door.rsp.CommandObject;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.wallet.bus.util.AesEncryptor;

import java.util.ArrayList;
import java.util.List;

public final class RequestEntityParser {
    /**
     * Returns "" when either input is empty or the AES call throws. Otherwise it returns
     * AesEncryptor.encryptAes applied to payload, a key taken from sessionKey by extractSegment,
     * and a 16-character slice of sessionKey.
     */
    public static String decryptPayload(String sessionKey, String payload) {
        String openToken = "";
        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(payload)) {
            String aesKey = AesEncryptor.extractSegment(sessionKey);
            // The bounds are 16*3+4 = 52 and 16*4+4 = 68, so this takes characters 52 to 67. The
            // key must be at least 68 characters long, or this throws
            // StringIndexOutOfBoundsException outside the try.
            String token = sessionKey.substring(16 * 3 + 4, 16 * 4 + 4);
            try {
                openToken = AesEncryptor.encryptAes(payload, aesKey, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openToken;
    }

    public static Content toContent(CommandRspVO commandRspVO) {
        // Never returns null: a null response or null command list yields an empty Content with
        // its commands left unset.
        Content content = new Content();
        if (null != commandRspVO) {
            List<CommandObject> cmds = commandRspVO.getCommands();
            if (null != cmds) {
                List<Command> list = new ArrayList<>();
                for (CommandObject cmd : cmds) {
                    Command command = new Command();
                    command.setCommand(cmd.getCommand());
                    // Command takes the index in string form.
                    command.setIndex(String.valueOf(cmd.getIndex()));
                    command.setChecker(cmd.getChecker());
                    list.add(command);
                }
                content.setCommands(list);
            }
        }
        return content;
    }


    public static CommandResultsVO toResultsVO(Content content) {

        // Stays null, and is returned as null, when content is null.
        CommandResultsVO commandResultsVO = null;
        if (null != content) {
            commandResultsVO = new CommandResultsVO();
            // The overall succeed flag is copied as is; per-command results are copied in the loop
            // below.
            commandResultsVO.setSucceed(content.getSucceed());
            List<Command> commands = content.getCommands();

            List<CommandObject> commandObjects = new ArrayList<>();
            // Keeps the order of content's commands, so Content built by toContent reports results
            // in the order the server sent the commands.
            for (Command command : commands) {
                CommandObject commandObject = new CommandObject();
                commandObject.setIndex(String.valueOf(command.getIndex()));
                commandObject.setChecker(command.getChecker());
                commandObject.setCommand(command.getCommand());
                commandObject.setResult(command.getResult());
                commandObjects.add(commandObject);
            }

            commandResultsVO.setResults(commandObjects);
        }
        return commandResultsVO;
    }
}
