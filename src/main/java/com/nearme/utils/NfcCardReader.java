package com.nearme.utils;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.nearme.bean.NfcCardInfo;
import com.nearme.bean.CardSector;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.utils.WalletStringUtils;

import java.io.IOException;

public final class NfcCardReader {

    /**
     * Returns null for a null tag, a null tech list or any exception. Otherwise returns a
     * NfcCardInfo that may be partly filled. atqa "0400" and sak "08" stay unless block 0 is parsed.
     */
    public static NfcCardInfo readCard(Tag tag) {
        NfcCardInfo cardInfo = new NfcCardInfo();
        if (tag == null || tag.getTechList() == null) {
            LogUtil.w("Wallet_001002 005 501", "end1");
            return null;
        }

        cardInfo.atqa = "0400";
        cardInfo.sak = "08";
        for (String tech : tag.getTechList()) {
            LogUtil.w("Wallet_001002 005 501", "end2,tech=" + tech);
            // Matches substrings of the full tech class names.
            if (tech.indexOf("IsoDep") >= 0 || tech.indexOf("MifareUltralight") >= 0) {
                cardInfo.isCpuCard = true;
                cardInfo.cardType = 16;
            }
            if (tech.indexOf("MifareClassic") >= 0) {
                cardInfo.isValid = true;
            }
        }

        MifareClassic classicTech = null;

        try {
            classicTech = MifareClassic.get(tag);
            boolean isCpuCard = JSONObject.toJSONString(tag.getTechList()).indexOf("IsoDep") >= 0;
            boolean isMifareUltralightCard = JSONObject.toJSONString(tag.getTechList()).indexOf("MifareUltralight") >= 0;
            LogUtil.w("Wallet_001002 005 501", "process1,isCpuCard=" + isCpuCard + ",isMifareUltralightCard=" + isMifareUltralightCard);

            // IsoDep and Ultralight tags are returned with no sectors read.
            if (classicTech == null || isCpuCard || isMifareUltralightCard) {
                LogUtil.w("Wallet_001002 005 501", "end3");
                return cardInfo;
            }

            classicTech.connect();
            int cardSize = classicTech.getType();
            int sectorCount = classicTech.getSectorCount();
            cardInfo.cardSize = cardSize;
            // cardType is overwritten with the sector count.
            cardInfo.cardType = sectorCount;

            SparseArray<CardSector> sectorArray = new SparseArray<>();
            for (int sectorIndex = 0; sectorIndex < sectorCount; ++sectorIndex) {
                CardSector cardSector = null;
                // Each sector gets up to two rounds of the three keys. Each round makes a new
                // CardSector, so the result of the last round is kept.
                for (int i = 0; i < 2; ++i) {
                    String metaInfo;
                    cardSector = new CardSector();
                    cardSector.sectorIndex = sectorIndex;

                    if (classicTech.authenticateSectorWithKeyA(sectorIndex, MifareClassic.KEY_DEFAULT)) {
                        SparseArray<String> readData = readSectorBlocks(classicTech, sectorIndex);
                        metaInfo = "sector " + sectorIndex + "default hexData:" + (readData.size() > 0 ? readData.get(0) : "") + "\n";
                        // Here isAuthenticated false means a key opened the sector; true, set
                        // below, means all three keys failed.
                        cardSector.isAuthenticated = false;
                        cardSector.blockData = readData;
                    } else if (classicTech.authenticateSectorWithKeyA(sectorIndex, MifareClassic.KEY_NFC_FORUM)) {
                        SparseArray<String> readData = readSectorBlocks(classicTech, sectorIndex);
                        metaInfo = "sector " + sectorIndex + " forum hexData : " + (readData.size() > 0 ? readData.get(0) : "") + "\n";
                        cardSector.isAuthenticated = false;
                        cardSector.blockData = readData;
                    } else if (classicTech.authenticateSectorWithKeyA(sectorIndex, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY)) {
                        SparseArray<String> readData = readSectorBlocks(classicTech, sectorIndex);
                        metaInfo = "sector " + sectorIndex + " mad hexData : " + (readData.size() > 0 ? readData.get(0) : "") + "\n";
                        cardSector.isAuthenticated = false;
                        cardSector.blockData = readData;
                    } else {
                        metaInfo = "Sector " + sectorIndex + ":auth fail\n";
                        cardSector.isAuthenticated = true;
                    }

                    LogUtil.w("Wallet_001002 005 502", "metaInfo:" + metaInfo);

                    if (cardSector.isAuthenticated) {
                        LogUtil.w("Wallet_001002 005 501", "process2,times=" + i);
                        continue;
                    }

                    break;
                }

                sectorArray.put(sectorIndex, cardSector);
                // isEncrypt becomes true once any sector fails every key.
                cardInfo.isEncrypt = cardInfo.isEncrypt || sectorArray.get(sectorIndex).isAuthenticated;
            }

            cardInfo.sectors = sectorArray;
            if (sectorArray.size() > 0) {
                CardSector cardSector = sectorArray.get(0);
                if (cardSector == null || cardSector.blockData == null || cardSector.blockData.size() == 0) {
                    LogUtil.w("Wallet_001002 005 501", "end5");
                    return cardInfo;
                }

                String blockHex = cardSector.blockData.get(0);
                // Block 0 as hex: characters 10–12 are read as SAK and 12–16 as ATQA. A 16-byte
                // block gives 32 characters, so both fit.
                if (blockHex != null && blockHex.length() > 16) {
                    String sak = blockHex.substring(10, 12);
                    String atqa = blockHex.substring(12, 16);
                    cardInfo.sak = sak;
                    cardInfo.atqa = atqa;
                    LogUtil.w("Wallet_001002 005 505", "sak=" + sak + " ATQA=" + atqa);
                }
            }
            LogUtil.w("Wallet_001002 005 501", "end5");
            return cardInfo;
        } catch (Exception e) {
            LogUtil.w("Wallet_001002 005 501", "end6,msg=" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every return path, including the early ones and the exception path.
            CloseUtil.closeQuietly(classicTech);
        }
    }

    /**
     * Keys are block offsets inside the sector, 0 to count-1, not absolute block numbers. A
     * readBlock exception propagates, so readCard returns null.
     */
    private static SparseArray<String> readSectorBlocks(MifareClassic classicTech, int sectorIndex) throws IOException {
        String hexData;
        int block;
        int blockCount = classicTech.getBlockCountInSector(sectorIndex);
        SparseArray blockArray = new SparseArray<String>();
        int firstBlockInSector = classicTech.sectorToBlock(sectorIndex);
        for (block = 0; block < blockCount; ++block) {
            byte[] readData = classicTech.readBlock(firstBlockInSector + block);
            hexData = WalletStringUtils.bytesToHex(readData);
            blockArray.put(block, hexData);
            LogUtil.w("Wallet_001002 005 504", "sectorIndex=" + sectorIndex + " block=" + block + " hexData=" + hexData);
        }
        return blockArray;
    }

}
