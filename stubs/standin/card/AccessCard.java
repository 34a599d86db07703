/*
 * Stand-in for a physical door access card (a MIFARE Classic 1K card held to the phone's NFC reader): 16 sectors of
 * 4 blocks, block 0 holding the UID, BCC, SAK and ATQA, each sector's trailer its key A. It answers the reader's raw
 * commands: AUTHENTICATE with key A or B (60/61, block, UID, key) and READ (30, block) of a block in the sector last
 * authenticated; a wrong key or an unauthenticated read fails as the card's silence does (the reader's IOException).
 * Cards are found by their tag UID.
 */
package standin.card;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccessCard {

    private static final Map<String, AccessCard> PRESENT = new ConcurrentHashMap<>();
    public static final byte[] DEFAULT_KEY = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private final byte[][] blocks = new byte[64][];
    private int authenticated = -1;

    /** A card with this 4-byte UID; sectors listed in lockedSectors get a key no reader knows, the others the default key. */
    public AccessCard(byte[] uid, int... lockedSectors) {
        byte bcc = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        blocks[0] = new byte[16];
        System.arraycopy(uid, 0, blocks[0], 0, 4);
        blocks[0][4] = bcc;
        blocks[0][5] = 0x08;
        blocks[0][6] = 0x04;
        blocks[0][7] = 0x00;
        for (int block = 1; block < 64; block++) {
            blocks[block] = new byte[16];
            if (block % 4 == 3) {
                System.arraycopy(DEFAULT_KEY, 0, blocks[block], 0, 6);
                blocks[block][6] = (byte) 0xFF;
                blocks[block][7] = 0x07;
                blocks[block][8] = (byte) 0x80;
                blocks[block][9] = 0x69;
                System.arraycopy(DEFAULT_KEY, 0, blocks[block], 10, 6);
            } else {
                Arrays.fill(blocks[block], (byte) (block * 7));
            }
        }
        for (int sector : lockedSectors) {
            for (int i = 0; i < 6; i++) {
                blocks[sector * 4 + 3][i] = (byte) (0x3C ^ i ^ sector);
                blocks[sector * 4 + 3][10 + i] = (byte) (0x5A ^ i ^ sector);
            }
        }
    }

    /** Holds the card to the reader: the tag the NFC service hands the app (NfcA and MifareClassic). */
    public static Tag present(byte[] uid, AccessCard card) {
        PRESENT.put(Arrays.toString(uid), card);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        return Tag.createMockTag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 0);
    }

    /** The card whose UID this is, while it is held to the reader. */
    public static AccessCard at(byte[] uid) {
        return PRESENT.get(Arrays.toString(uid));
    }

    public synchronized byte[] transceive(byte[] command) throws IOException {
        int block = command.length > 1 ? command[1] & 0xFF : -1;
        if (block < 0 || block >= 64) {
            throw new IOException("no such block");
        }
        int op = command[0] & 0xFF;
        if ((op == 0x60 || op == 0x61) && command.length == 12) {
            byte[] trailer = blocks[block / 4 * 4 + 3];
            byte[] key = Arrays.copyOfRange(command, 6, 12);
            authenticated = -1;
            if (!Arrays.equals(key, Arrays.copyOfRange(trailer, op == 0x60 ? 0 : 10, op == 0x60 ? 6 : 16))) {
                throw new IOException("authentication failed");
            }
            authenticated = block / 4;
            return new byte[0];
        }
        if (op == 0x30 && authenticated == block / 4) {
            byte[] data = blocks[block].clone();
            if (block % 4 == 3) {
                // key A never reads back
                Arrays.fill(data, 0, 6, (byte) 0);
            }
            return data;
        }
        throw new IOException("command refused");
    }
}
