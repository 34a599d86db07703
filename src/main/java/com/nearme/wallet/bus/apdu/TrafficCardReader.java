package com.nearme.wallet.bus.apdu;

import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;

import java.util.List;

/**
 * Reads the card information of a bus card from the reply to its card-info query: the last
 * reply holds the card's public record, laid out as TrafficCardParser reads it.
 */
final class TrafficCardReader {

    private static final TrafficCardReader INSTANCE = new TrafficCardReader();

    static TrafficCardReader getInstance() {
        return INSTANCE;
    }

    /** Null when the query failed or brought no reply. */
    TrafficCardInfo parse(String aid, TaskResult result) {
        if (result == null || result.getResultCode() != 9000 || result.getContent() == null) {
            return null;
        }
        List<Command> commands = result.getContent().getCommands();
        if (commands == null || commands.isEmpty()) {
            return null;
        }
        ApduCommand record = new ApduCommand();
        record.sequence = 1300;
        record.setResult(commands.get(commands.size() - 1).getResult());
        CommandSet commandSet = new CommandSet();
        commandSet.putCommand(record);
        return (TrafficCardInfo) new TrafficCardParser(aid, 1300, SubstringParser.getDefault()).parse(commandSet);
    }
}
