package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The Shanghai public transport card (fdw_shanghai): one query selects the card and reads its
 * transaction records, and both the station state and the records are parsed from its replies.
 */
public class ShangHai {
    private static final String AID = "A00000004644574F50504F53484149";
    private static final String[] QUERY_CMDS = {"00A404000FA00000004644574F50504F53484149", "00A40000023F01", "00A40000020018", "OP_TRANS_0400"};

    public List<Command> buildQueryCommands() {
        return buildCommands(QUERY_CMDS, ".*(9000)$");
    }

    public String getAid() {
        return AID;
    }

    /**
     * One command per entry; an entry naming a read scene of ApduConfig (e.g. "OP_TRANS_0400")
     * stands for that scene's record reads, which may also end in 6A83 (no more records).
     */
    protected final List<Command> buildCommands(String[] commands, String checker) {
        CommandSet commandSet = new CommandSet();
        int sequence = 1500;
        for (String command : commands) {
            String[] scene = ApduConfig.scene2commands.get(command);
            if (scene != null) {
                commandSet.addCommands(sequence, scene, ".*(9000|6A83)$");
                sequence += scene.length;
            } else {
                commandSet.addCommand(sequence++, command, checker);
            }
        }
        return commandSet.getCommands();
    }

    /**
     * The station state in the last record read: its status byte at hex characters 28-30 is
     * 01/03 when the card entered (1) and 02/04 when it left (2); anything else gives 0.
     */
    public int parseStationState(TaskResult result) {
        String record = lastRecord(result);
        if (record == null || record.length() < 30) {
            return 0;
        }
        String status = record.substring(28, 30);
        if ("01".equals(status) || "03".equals(status)) {
            return 1;
        }
        if ("02".equals(status) || "04".equals(status)) {
            return 2;
        }
        return 0;
    }

    /** The records read (empty slots skipped), or null when the query failed. */
    public ArrayList<NfcConsumeRecord> parseConsumeRecords(TaskResult result) {
        if (result == null || result.getResultCode() != 9000 || result.getContent() == null
                || result.getContent().getCommands() == null) {
            return null;
        }
        ArrayList<NfcConsumeRecord> records = new ArrayList<>();
        for (Command command : result.getContent().getCommands()) {
            String reply = command.getResult();
            if (command.getCommand().startsWith("00B2") && !TextUtils.isEmpty(reply)
                    && !Pattern.matches("0{46}9000", reply)) {
                NfcConsumeRecord record = RecordParser.getInstance().parseRecordC(reply);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        return records;
    }

    private static String lastRecord(TaskResult result) {
        if (result == null || result.getResultCode() != 9000 || result.getContent() == null
                || result.getContent().getCommands() == null) {
            return null;
        }
        String last = null;
        for (Command command : result.getContent().getCommands()) {
            if (command.getCommand().startsWith("00B2") && !TextUtils.isEmpty(command.getResult())
                    && command.getResult().endsWith("9000")
                    && !Pattern.matches("0{46}9000", command.getResult())) {
                last = command.getResult();
            }
        }
        return last;
    }
}
