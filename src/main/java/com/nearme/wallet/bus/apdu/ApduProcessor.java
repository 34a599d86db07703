/*
 * Abstract base for a card-reading task that holds the target AID, a label, and success and
 * failure bit masks. Subclasses supply the command set for each request code, parse results and
 * decide which result codes may be retried. buildSelectCommand builds the SELECT APDU that opens
 * an application by AID.
 */
package com.nearme.wallet.bus.apdu;

import com.nearme.bean.BusConsume;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.utils.WalletStringUtils;

public abstract class ApduProcessor {

    protected int successFlags;
    protected int failFlags;
    protected String aid;
    protected String label;

    public ApduProcessor() {
    }

    public ApduProcessor(String aid, String label) {
        this.aid = aid;
        this.label = label;
    }

    /**
     * @param label
     *            the label to set
     */
    protected final void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param aid
     *            the aid to set
     */
    protected final void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * @return the aid
     */
    public final String getAid() {
        return aid;
    }

    /**
     * True when any bit of flag is also set in successFlags.
     */
    public boolean hasSuccessFlag(int flag) {
        return (flag & successFlags) > 0;
    }

    /**
     * Sets only bit 1, so only a test including bit 1 turns true.
     */
    protected final void enableSuccessFlag() {
        successFlags = (1 | successFlags);
    }

    public boolean hasFailFlag(int flag) {
        return (flag & failFlags) > 0;
    }

    /**
     * Bits are OR-ed in, so earlier failure bits stay set.
     */
    public final void addFailFlag(int flag) {
        failFlags = (flag | failFlags);
    }

    // SELECT by AID: header, length byte, then the AID itself
    public static String buildSelectCommand(String target) {
        // The length byte is half the hex length: a 32-character AID gives 16, so the command is
        // 00A4040010 followed by the AID. A null target throws NullPointerException.
        StringBuilder buffer = new StringBuilder("00A40400");
        buffer.append(WalletStringUtils.intToHex2(target.length() / 2).toUpperCase())
                .append(target);
        return buffer.toString();
    }

	public abstract BusConsume createConsume(String cardNumber);

    public abstract boolean isRetryable(int resultCode);

    public abstract CommandSet getCommand(int reqCode);

    public abstract ResultBundle parseResult(TaskResult result, int reqCode);
}
