/*
 * Mirrors the server's bank card list into the local table. syncBankCards converts each response
 * into a BankCard, diffCardLists sorts incoming and stored cards into ADD, DELETE and UPDATE lists
 * by equals, and applyCardChanges hands each list to a callback in the callback's order. The
 * default callback stamps SetTime downward in call order and writes through CardDbHelper, and the
 * table is then re-read and returned.
 */
package com.nearme.wallet;

import android.util.Log;

import com.nearme.wallet.db.BankCard;
import com.nearme.wallet.db.BankCardDao;
import com.nearme.wallet.domain.rsp.StBankCardRspVo;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public final class CardSyncHelper {
    /**
     * Only seven fields are copied from each response. The result is read back from the database,
     * so it is grouped DEBIT, CREDIT, ADD_CARD rather than kept in server order. A fresh callback
     * per call starts its stamps at the current time.
     */
    public static List<BankCard> syncBankCards(List<StBankCardRspVo> list) {
        CardSyncCallback defaultCardSyncCallback = new DefaultCardSyncCallback();
        List arrayList = new ArrayList();
        for (StBankCardRspVo stBankCardRspVo : list) {
            BankCard bankCard = new BankCard();
            bankCard.setVirtualCardNo(stBankCardRspVo.getVirtualCardNo());
            bankCard.setCardType(stBankCardRspVo.getCardType());
            bankCard.setCardLastDigits(stBankCardRspVo.getCardLastDigits());
            bankCard.setBankName(stBankCardRspVo.getBankName());
            bankCard.setBankLogo(stBankCardRspVo.getBankLogo());
            bankCard.setNFCPay(stBankCardRspVo.getnFCPay());
            bankCard.setBankCode(stBankCardRspVo.getBankCode());
            arrayList.add(bankCard);
        }
        // diffCardLists removes matched entries from arrayList, so that list ends holding only the
        // additions.
        applyCardChanges(diffCardLists(arrayList, CardDbHelper.getBankCards()), defaultCardSyncCallback);
        return CardDbHelper.getBankCards();
    }

    /**
     * Falls back to the interface's default order when the callback gives none; names other than
     * ADD, DELETE and UPDATE, and empty lists, are skipped.
     */
    private static <T> void applyCardChanges(Map<String, List<T>> map, CardSyncCallback<T> cardSyncCallback) {
        String[] operationTypes = cardSyncCallback.getOperationTypes();
        if (cardSyncCallback.getOperationTypes() == null || cardSyncCallback.getOperationTypes().length == 0) {
            operationTypes = CardSyncCallback.operationTypes;
        }
        for (String str : operationTypes) {
            if (map.containsKey(str)) {
                List<T> list = map.get(str);
                if (list != null && list.size() > 0) {
                    int hashCode = str.hashCode();
                    int i = -1;
                    // The hash test only narrows the name; equals confirms it before a case is
                    // chosen.
                    if (hashCode != -1785516855) {
                        if (hashCode != 64641) {
                            if (hashCode == 2012838315 && str.equals("DELETE")) {
                                i = 1;
                            }
                        } else if (str.equals("ADD")) {
                            i = 0;
                        }
                    } else if (str.equals("UPDATE")) {
                        i = 2;
                    }
                    T obj;
                    int index;
                    switch (i) {
                        case 0:
                            for (T item : list) {
                                cardSyncCallback.onAdd(item);
                            }
                            break;
                        case 1:
                            for (T item : list) {
                                cardSyncCallback.onDelete(item);
                            }
                            break;
                        case 2:
                            // Update entries are stored as (new, existing) pairs
                            for (index = 0; index < list.size(); index += 2) {
                                obj = list.get(index);
                                cardSyncCallback.onUpdate(obj, list.get(index + 1));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each stored card is paired with the first equal incoming card; unpaired stored cards are
     * deleted and leftover incoming cards added. Incoming [A, B] against stored [B', C], where B
     * equals B', gives UPDATE [B, B'], DELETE [C], ADD [A].
     */
    private static <T> Map<String, List<T>> diffCardLists(List<T> list, List<T> existingList) {
        Map<String, List<T>> hashMap = new HashMap<>();
        // With no stored list, the incoming list itself is returned as all additions.
        if (existingList == null) {
            hashMap.put("ADD", list);
            return hashMap;
        }
        List<T> arrayList = new ArrayList<>();
        List<T> deletedList = new ArrayList<>();
        for (int i = 0; i < existingList.size(); i++) {
            T existing = existingList.get(i);
            T matched = null;
            boolean found = false;
            for (int index = 0; index < list.size(); index++) {
                T candidate = list.get(index);
                if (candidate.equals(existing)) {
                    arrayList.add(candidate);
                    arrayList.add(existing);
                    matched = candidate;
                    found = true;
                    break;
                }
            }
            if (found) {
                // Removing the paired card keeps a duplicate incoming card from pairing with a
                // second stored card.
                list.remove(matched);
            } else {
                deletedList.add(existing);
            }
        }
        hashMap.put("ADD", new ArrayList<>(list));
        hashMap.put("DELETE", deletedList);
        hashMap.put("UPDATE", arrayList);
        return hashMap;
    }

    public interface CardSyncCallback<T> {
        /**
         * Default order runs updates first, then additions, then deletions, so updated cards take
         * the newest stamps.
         */
        String[] operationTypes = {"UPDATE", "ADD", "DELETE"};

        void onAdd(T item);

        void onUpdate(T source, T target);

        String[] getOperationTypes();

        void onDelete(T item);
    }

    /**
     * Meant for one sync: offset grows with every add or update, so stamps run baseTime, baseTime
     * - 1 and so on in call order.
     */
    public static final class DefaultCardSyncCallback implements CardSyncCallback {
        private int offset = 0;
        private long baseTime = System.currentTimeMillis();

        @Override
        public final void onAdd(Object item) {
            BankCard bankCard = (BankCard) item;
            Log.d("NfcCardCachedHelper", "[jdoe]:add() called with: object = [" + bankCard + "]");
            bankCard.setSetTime(baseTime - offset);
            offset++;
            CardDbHelper.saveBankCard(bankCard);
        }

        @Override
        public final void onUpdate(Object source, Object target) {
            BankCard sourceCard = (BankCard) source;
            BankCard targetCard = (BankCard) target;
            Log.d("NfcCardCachedHelper",
                    "[jdoe]:update() called with: source = [" + sourceCard + "], target = [" + targetCard + "]");
            // The incoming card is the one saved; the stored card appears only in the log.
            sourceCard.setSetTime(baseTime - offset);
            offset++;
            CardDbHelper.saveBankCard(sourceCard);
        }

        @Override
        public final void onDelete(Object item) {
            BankCard bankCard = (BankCard) item;
            Log.d("NfcCardCachedHelper", "[jdoe]:delete() called with: object = [" + bankCard + "]");
            // Deletes every row with this virtual card number; a failure is only logged.
            String virtualCardNo = bankCard.getVirtualCardNo();
            try {
                SessionManager.Holder.INSTANCE.getSession().getBankCardDao().queryBuilder()
                        .where(BankCardDao.Properties.VirtualCardNo.eq(virtualCardNo)).buildDelete().executeDeleteWithoutDetachingEntities();
            } catch (Throwable th) {
                CardDbHelper.logDbError(th);
            }
        }

        @Override
        public final String[] getOperationTypes() {
            return CardSyncCallback.operationTypes;
        }
    }
}
