/*
 * Reads a transit card over NFC with two command sets. buildContent sends a single selection
 * command, and verify(TaskResult) accepts the card only when that content reports success.
 * buildContentAfter then queues a fixed batch of sixteen commands. verify(TaskResult, BusCard)
 * reads their responses by list position to fill the card number, balance, locked flag and up to
 * ten records. Because parsing is positional, the command order in buildContentAfter and the
 * indexes used in verify must be kept in step.
 */
package com.nearme.wallet.tagcard.card.standard;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.tagcard.BusCardReadTask;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.card.BusCardRecord;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class BusCardReader extends BusCardReadTask<BusCard> {
    @Override
    public final BusCard getCard() {
        BusCard card = new BusCard();
        card.markUsed();
        card.setAid("A0004865705461704C4E5441494401");
        return card;
    }

    @Override
    public final Content buildContent() {
        Content content = new Content();
        content.putCommand(new Command("00A4000002DDF1"));
        return content;
    }

    @Override
    public final boolean verify(TaskResult taskResult) {
        // A missing result or missing content counts as a failed check instead of throwing.
        if (taskResult == null || taskResult.getContent() == null) {
            return false;
        }
        return taskResult.getContent().getSucceed();
    }

    @Override
    public final Content buildContentAfter() {
        Content content = new Content();
        content.putCommand(new Command("00A4000002DDF1"));
        // Its pattern '.*' accepts any response; verify reads this response at index 1 to derive
        // the locked flag.
        content.putCommand(new Command("00A4000002ADF1", ".*"));
        content.putCommand(new Command("00A4000002DDF1"));
        // Index 3: verify takes this response, minus its last four hex characters, as the card
        // number.
        content.putCommand(new Command("00B0950808"));
        content.putCommand(new Command("00A4000002ADF3"));
        // Index 5: verify decodes the balance from this response.
        content.putCommand(new Command("805C000204"));
        // These ten record reads fill indexes 6 to 15, each accepting responses that end in 9000
        // or 6A83; verify later keeps only full records ending in 9000.
        content.putCommand(new Command("00B201C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B202C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B203C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B204C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B205C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B206C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B207C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B208C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B209C400", ".*(9000|6A83)$"));
        content.putCommand(new Command("00B20AC400", ".*(9000|6A83)$"));
        return content;
    }

    @Override
    public final boolean verify(TaskResult taskResult, BusCard busCard) {
        BusCard card;
        // On any failure it returns false without touching the card; past this point it returns
        // true after filling the card.
        if (taskResult == null || taskResult.getContent() == null || !taskResult.getContent().getSucceed()) {
            return false;
        }
        Content content = taskResult.getContent();
        List<Command> commands = content.getCommands();
        if (content.getSucceed()) {
            if (busCard == null) {
                card = new BusCard();
            } else {
                card = busCard;
            }
            card.setAid("A0004865705461704C4E5441494401");
            // Pattern.matches must match the whole string, hence the leading '.*'; a response
            // ending in 6A81 or 6A82 marks the card locked.
            boolean matches = Pattern.matches(".*(6A81|6A82)$", commands.get(1).getResult());
            String result = commands.get(3).getResult();
            // Drops the trailing four hex characters, e.g. '0123456789ABCDEF9000' becomes
            // '0123456789ABCDEF'.
            String substring = result.substring(0, result.length() - 4);
            String result2 = commands.get(5).getResult();
            // Skips the first two and last four hex characters before conversion, e.g.
            // 'AB000003E89000' leaves '000003E8' for hexStringToBytes and bytesToInt.
            int bytesToInt = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(result2.substring(2, result2.length() - 4)));
            card.setCardNo(substring);
            card.setBalance(bytesToInt);
            card.setLocked(matches);
            // responses 6..15 are the record reads; keep only complete, non-empty ones
            ArrayList<BusCardRecord> arrayList = new ArrayList<>(10);
            for (int i = 6; i < 16; i++) {
                String result3 = commands.get(i).getResult();
                // Skips null responses, responses not ending in 9000, responses shorter than 44
                // characters, and 46 zeros followed by 9000, which is an all-zero 23-byte record.
                if (!(result3 == null || !result3.endsWith("9000") || Pattern.matches("0{46}9000", result3) || result3.length() < 44)) {
                    BusCardRecord busCardRecord = new BusCardRecord();
                    // Fields are sliced by hex offset: type 0-4, amount 10-18, flag 18-20, time
                    // 20-32, terminal 32-44; characters 4-10 and anything past 44 are not read.
                    busCardRecord.recordType = result3.substring(0, 4);
                    busCardRecord.amount = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(result3.substring(10, 18)));
                    busCardRecord.dateTime = result3.substring(20, 32);
                    busCardRecord.flag = result3.substring(18, 20);
                    busCardRecord.terminalNo = result3.substring(32, 44);
                    arrayList.add(busCardRecord);
                }
            }
            card.setRecords(arrayList);
            LogUtil.d("tgcrd", "read cpu:" + matches + ",no:" + substring + ",balance:" + bytesToInt);
        }
        return true;
    }
}
