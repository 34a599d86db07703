/*
 * Wraps a tag's IsoDep technology and sends a batch of APDU commands one at a time, judging each
 * response. The constructor looks the technology up with getTechnology(3); when that yields null,
 * isAvailable and isConnected report false and connect, configureTimeout and close do nothing.
 * transceiveCommands turns each hex command into bytes, sends it, stores the uppercase hex reply
 * on the Command, and checks it either against the command's regex or, with no regex, by a
 * trailing 9000. The first failing command stops the batch. The outcome is written both to the
 * TaskResult (9000 or 9007) and to Content's succeed flag.
 */
package com.nearme.wallet.tagcard.reader;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.tagcard.TagWrapper;
import com.nearme.wallet.utils.WalletStringUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public final class IsoDepTech extends TechHandler {

    public static final byte[] DEFAULT_BYTES = {(byte) 0x69, (byte) 0x8D};

    /**
     * Null when the wrapper is null or the tag does not offer this technology.
     */
    protected IsoDep isoDep;

    public IsoDepTech(TagWrapper tagWrapper) {
        super(tagWrapper);
        if (tagGateway != null) {
            isoDep = (IsoDep) tagGateway.getTechnology(3);
        }
    }

    public final boolean isAvailable() {
        return isoDep != null;
    }

    public final TaskResult transceiveCommands(Content content) throws TagLostException {
        TaskResult tr = new TaskResult();
        tr.setContent(content);
        // A null or invalid Content gets code 9007 with no message, and no command is sent.
        if (content != null && content.isValid()) {
            try {
                boolean success = true;
                String failedMsg = "failed";
                int len = content.getCommands().size();
                for (int i = 0; success && i < len; i++) {
                    Command command = content.getCommands().get(i);
                    String action = command.getCommand();
                    byte[] data = WalletStringUtils.hexStringToBytes(action);
                    data = isoDep.transceive(data);
                    String result = WalletStringUtils.bytesToHexUpper(data);
                    LogUtil.logf("exec command result:" + result);
                    // An empty reply fails the batch, and failedMsg keeps its default "failed".
                    if (result == null || result.isEmpty()) {
                        success = false;
                        break;
                    } else {
                        command.setResult(result);
                        String regex = command.getChecker();
                        if (!TextUtils.isEmpty(regex)) {
                            LogUtil.d("crdtg", "apdu response need match regex ");
                            // Pattern.matches needs the whole reply to match: regex ".*9000"
                            // accepts "6F109000", but "9000" alone rejects it.
                            success = Pattern.matches(regex, result);
                            if (!success) {
                                LogUtil.d("crdtg", "apdu response match regex failed! regex --> " + regex);
                                failedMsg = "apdu response match regex failed! regex --> " + regex;
                                break;
                            } else {
                                LogUtil.d("crdtg", "apdu response match regex successfully! regex --> " + regex);
                            }
                        } else {
                            success = false;
                            LogUtil.d("crdtg", "no need use regex");
                            // With no regex, "6F109000" passes and "6A82" fails, stopping the
                            // batch.
                            if (result.endsWith("9000")) {
                                success = true;
                                LogUtil.d("crdtg", "no need use regex judge and response : " + result);
                            } else {
                                LogUtil.w("crdtg", "no need use regex judge but response : " + result);
                                failedMsg = "no need use regex judge but response : " + result;
                                break;
                            }
                        }
                    }
                }
                if (success) {
                    tr.setResultMsg("success");
                    tr.setResultCode(9000);
                    content.setSucceed(true);
                } else {
                    tr.setResultMsg(failedMsg);
                    tr.setResultCode(9007);
                    content.setSucceed(false);
                }
            } catch (TagLostException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                tr.setResultMsg(e.getMessage());
                tr.setResultCode(9007);
                content.setSucceed(false);
            }
        } else {
            tr.setResultCode(9007);
            if (content != null) {
                content.setSucceed(false);
            }
        }
        return tr;
    }

    public final boolean isConnected() {
        return isAvailable() ? isoDep.isConnected() : false;
    }

    public final void connect() throws IOException {
        if (isAvailable()) {
            isoDep.connect();
        }
    }

    public final void configureTimeout() {
        if (isAvailable()) {
            // IsoDep takes the timeout in milliseconds, so this is 10 seconds per transceive.
            isoDep.setTimeout(10 * 1000);
        }
    }

    public final void close() throws IOException {
        if (isAvailable()) {
            isoDep.close();
        }
    }
}
