package com.nearme.wallet.bus.apdu;

import com.nearme.nfc.bean.Command;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Station (in/out) state of cards whose state is one field of one reply: the commands to send,
 * where the field sits in the last reply, and the state name of each field value ("GO_TRAFFIC",
 * "OUT_TRAFIIC"). No card is configured here yet, so such cards report no station state.
 */
final class StationCardRegistry {

    static final Set<String> supportedAids = new HashSet<>();
    static final HashMap<String, String[]> commandsByAid = new HashMap<>();
    static final HashMap<String, int[]> statusOffsetsByAid = new HashMap<>();
    static final HashMap<String, HashMap<String, String>> statusValuesByAid = new HashMap<>();

    private StationCardRegistry() {
    }

    /** The SELECT of the AID followed by its commands, or null for a card that is not configured. */
    static List<Command> buildCommands(String aid, Map<String, String[]> commands, String checker) {
        String[] cardCommands = commands.get(aid);
        if (cardCommands == null) {
            return null;
        }
        CommandSet commandSet = new CommandSet();
        commandSet.addCommand(1100, ApduProcessor.buildSelectCommand(aid), checker);
        commandSet.addCommands(1500, cardCommands, checker);
        return commandSet.getCommands();
    }
}
