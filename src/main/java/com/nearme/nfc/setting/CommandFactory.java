package com.nearme.nfc.setting;

import android.text.TextUtils;

import com.nearme.nfc.apdu.job.BaseApduJob;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the APDU scripts the wallet sends to the secure element, and reads the contactless
 * registry's answers: one record (tag 61) per applet, holding its AID (tag 4F) and its state
 * (tag 9F70, ending in 01 when activated).
 */
public final class CommandFactory {

    /** Issuer security domain, which answers GET DATA for the CPLC. */
    private static final String ISD_AID = "A000000151000000";
    /** Contactless registry service. */
    private static final String CRS_AID = "A00000015143525300";

    private CommandFactory() {
    }

    /**
     * SELECT of the AID followed by the given command, when there is one.
     */
    public static Content createContent(String command, String aid) {
        Content content = new Content();
        content.putCommand(new Command(selectCommand(aid)));
        if (!TextUtils.isEmpty(command)) {
            content.putCommand(new Command(command));
        }
        return content;
    }

    /**
     * SELECT of the issuer security domain and GET DATA of the CPLC (tag 9F7F).
     */
    public static Content getCplcContent() {
        return createContent("80CA9F7F00", ISD_AID);
    }

    /**
     * SELECT of the contactless registry and GET STATUS of every applet.
     */
    public static Content getQueryContent() {
        return createContent("80F24000024F00", CRS_AID);
    }

    /**
     * Runs the registry query on the secure element.
     */
    public static TaskResult createQueryCommand(SecureElement secureElement) {
        return new BaseApduJob<TaskResult>() {
        }.execute(secureElement, getQueryContent(), false);
    }

    /**
     * The registry record (tag 61, as hex) of the AID within the joined query responses, or "".
     */
    public static String extractAidResult(String aid, String apduResult) {
        for (String record : records(apduResult, "61")) {
            List<String[]> fields = tlvs(record);
            if (!fields.isEmpty() && aid.equalsIgnoreCase(fields.get(0)[1])) {
                return record;
            }
        }
        return "";
    }

    /**
     * AID to activated, for every applet of a query result.
     */
    public static Map<String, Boolean> parseCardStates(TaskResult result) {
        StringBuilder joined = new StringBuilder();
        for (Command command : result.getContent().getCommands()) {
            String response = command.getResult();
            if (response != null && response.length() >= 4) {
                joined.append(response, 0, response.length() - 4);
            }
        }
        Map<String, Boolean> states = new LinkedHashMap<>();
        for (String record : records(joined.toString(), "61")) {
            List<String[]> fields = tlvs(record);
            if (fields.size() > 1) {
                states.put(fields.get(0)[1].toUpperCase(), fields.get(1)[1].endsWith("01"));
            }
        }
        return states;
    }

    private static String selectCommand(String aid) {
        return String.format("00A40400%02X%s", aid.length() / 2, aid);
    }

    /**
     * The values of the top-level records with the given tag.
     */
    private static List<String> records(String hex, String tag) {
        List<String> values = new ArrayList<>();
        for (String[] tlv : tlvs(hex)) {
            if (tag.equalsIgnoreCase(tlv[0])) {
                values.add(tlv[1]);
            }
        }
        return values;
    }

    /**
     * Top-level BER-TLV records of a hex string as {tag, value}; stops at the first malformed one.
     */
    private static List<String[]> tlvs(String hex) {
        List<String[]> list = new ArrayList<>();
        int i = 0;
        try {
            while (hex != null && i + 4 <= hex.length()) {
                int tagLength = (Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
                String tag = hex.substring(i, i + tagLength);
                i += tagLength;
                int length = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                if (length == 0x81) {
                    length = Integer.parseInt(hex.substring(i, i + 2), 16);
                    i += 2;
                } else if (length == 0x82) {
                    length = Integer.parseInt(hex.substring(i, i + 4), 16);
                    i += 4;
                }
                if (i + length * 2 > hex.length()) {
                    break;
                }
                list.add(new String[]{tag, hex.substring(i, i + length * 2)});
                i += length * 2;
            }
        } catch (RuntimeException e) {
            // a malformed record ends the list
        }
        return list;
    }
}
