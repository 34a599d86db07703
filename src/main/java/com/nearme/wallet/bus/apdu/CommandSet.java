/*
 * Collects APDU commands in send order and also indexes them by sequence number, so parsers fetch
 * a reply with getCommand(sequence) regardless of list position. isValid stays false until
 * complete is set.
 */
package com.nearme.wallet.bus.apdu;

import android.util.SparseArray;

import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;

import java.util.ArrayList;
import java.util.List;

public final class CommandSet extends Content {

  protected boolean complete = false;
  /**
   * Only commands with a positive sequence are indexed here; a repeated sequence replaces the
   * earlier entry in this index while both stay in the list.
   */
  private SparseArray<ApduCommand> commandsByPosition = new SparseArray(15);

  public CommandSet() {
    setCommands(new ArrayList<Command>());
  }

  @Override
  public final void putCommand(Command command) {
    List commands = getCommands();
    if (commands != null && command != null) {
      // The index is the list position as a string, so the first command gets "0".
      command.setIndex(String.valueOf(commands.size()));
      commands.add(command);
      if (command instanceof ApduCommand) {
        ApduCommand apduCommand = (ApduCommand) command;
        if (apduCommand.sequence > 0) {
          this.commandsByPosition.put(apduCommand.sequence, apduCommand);
        }
      }
    }
  }

  public final void addCommand(int sequence,  String command,  String checker) {
    if (command != null) {
      ApduCommand apduCommand = new ApduCommand();
      apduCommand.setCommand(command);
      apduCommand.sequence = sequence;
      apduCommand.setChecker(checker);
      putCommand(apduCommand);
    }
  }

  public final void addCommands(int sequence,  String[] commands,  String checker) {
    if (commands != null && commands.length > 0) {
      // Sequences run on from the first: sequence 1400 with three commands gives 1400, 1401 and
      // 1402. A null entry is skipped but still uses up its number.
      for (int i = 0; i < commands.length; i++) {
        addCommand(sequence + i, commands[i], checker);
      }
    }
  }

  @Override
  public final boolean isValid() {
    if (this.complete) {
      return super.isValid();
    }
    return false;
  }

  public final ApduCommand getCommand(int sequence) {
    return this.commandsByPosition.get(sequence);
  }
}
