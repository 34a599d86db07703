/*
 * Adds a sequence number to the NFC Command type, plus a copy helper that tolerates null.
 */
package com.nearme.wallet.bus.apdu;

import com.nearme.nfc.bean.Command;

public final class ApduCommand extends Command {

    public int sequence;

    /**
     * A null input gives null. Otherwise a new instance receives the source's sequence, checker,
     * command, index and result.
     */
    public static ApduCommand copy(ApduCommand command) {
        if (null == command) {
            return null;
        }
        ApduCommand apduCommand = new ApduCommand();
        apduCommand.sequence = command.sequence;
        apduCommand.setChecker(command.getChecker());
        apduCommand.setCommand(command.getCommand());
        apduCommand.setIndex(command.getIndex());
        apduCommand.setResult(command.getResult());

        return apduCommand;
    }
}
