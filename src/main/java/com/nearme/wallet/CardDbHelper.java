/*
 * Reads and writes the wallet's local greenDAO tables for bank cards, NFC cards, transaction
 * records and the card-bag flag row, all through the shared session from SessionManager. Most
 * methods catch any Throwable, log it through logDbError, and fall back to an empty list, null or
 * no action, so callers see a failed query as no data. Card lists come back newest first by
 * SetTime, and the NFC sync rewrites SetTime so later queries reproduce the server's order. The
 * two flag setters notify a content URI only when the stored value actually changes.
 */
package com.nearme.wallet;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.BankCardValidator;
import com.nearme.wallet.db.BankCard;
import com.nearme.wallet.db.BankCardDao;
import com.nearme.wallet.db.CardBagFlag;
import com.nearme.wallet.db.CardBagFlagDao;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDao;
import com.nearme.wallet.db.TransRecord;
import com.nearme.wallet.db.TransRecordDao;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.open.cp.WalletQuickStartFlagContentProvider;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.utils.DateFormatUtils;
import com.nearme.wallet.utils.SessionManager;
import com.unionpay.tsmservice.data.MessageDetail;
import com.unionpay.tsmservice.data.TransactionDetail;
import com.unionpay.tsmservice.result.TransactionDetailsResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public final class CardDbHelper {
    /**
     * Logs only the localized message under the "DBError" tag; the stack trace is not written.
     */
    static void logDbError(Throwable th) {
        LogUtil.w("DBError", th.getLocalizedMessage());
    }

    /**
     * Loads the flag row keyed by CardBagFlag.TAG, or starts a new one with that tag, so the
     * hasActiveCard field written by setHasActiveCard is carried over when the row is replaced.
     */
    public static void setQuickStartSupported(boolean supported) {
        try {
            CardBagFlag flag = SessionManager.Holder.INSTANCE.getSession().getCardBagFlagDao().queryBuilder().where(CardBagFlagDao.Properties.UniqueTag.eq(CardBagFlag.TAG)).build().unique();
            if (flag == null) {
                flag = new CardBagFlag();
                flag.uniqueTag = CardBagFlag.TAG;
            }
            // The stored field is a string, so the comparison is against "true" or "false"; a new
            // row whose field is still unset counts as changed, while storing true over "true"
            // sends no notification.
            boolean changed = !String.valueOf(supported).equals(flag.supportQuickStart);
            flag.supportQuickStart = supported ? "true" : "false";
            LogUtil.w("CardBagFlag db : ".concat(String.valueOf(flag)));
            SessionManager.Holder.INSTANCE.getSession().getCardBagFlagDao().insertOrReplace(flag);
            // Observers of the flag URI hear only real changes, and only after the row has been
            // written.
            if (changed) {
                WalletApplication.mContext.getContentResolver().notifyChange(WalletQuickStartFlagContentProvider.createContentUri(WalletQuickStartFlagContentProvider.cardBagFlag), null);
            }
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Groups the cards as DEBIT, then CREDIT, then ADD_CARD, each group newest first by SetTime;
     * other card types are left out. The results are added only after all three queries succeed,
     * so a failure in any of them yields an empty list.
     */
    public static List<BankCard> getBankCards() {
        List<BankCard> arrayList = new ArrayList<>();
        try {
            List<BankCard> debitCards = SessionManager.Holder.INSTANCE.getSession().getBankCardDao().queryBuilder().where(BankCardDao.Properties.CardType.eq("DEBIT")).orderDesc(BankCardDao.Properties.SetTime).build().list();
            List<BankCard> creditCards = SessionManager.Holder.INSTANCE.getSession().getBankCardDao().queryBuilder().where(BankCardDao.Properties.CardType.eq("CREDIT")).orderDesc(BankCardDao.Properties.SetTime).build().list();
            List<BankCard> addCards = SessionManager.Holder.INSTANCE.getSession().getBankCardDao().queryBuilder().where(BankCardDao.Properties.CardType.eq("ADD_CARD")).orderDesc(BankCardDao.Properties.SetTime).build().list();
            arrayList.addAll(debitCards);
            arrayList.addAll(creditCards);
            arrayList.addAll(addCards);
        } catch (Throwable th) {
            logDbError(th);
        }
        return arrayList;
    }

    /**
     * insertOrReplace overwrites a row with the same primary key and inserts otherwise.
     */
    public static void saveBankCard(BankCard bankCard) {
        try {
            SessionManager.Holder.INSTANCE.getSession().getBankCardDao().insertOrReplace(bankCard);
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Removes every bank card row; a failure is only logged.
     */
    public static void clearBankCards() {
        try {
            SessionManager.Holder.INSTANCE.getSession().getBankCardDao().deleteAll();
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * The query orders by SetTime descending, then Collections.sort reorders by NfcCard's own
     * natural ordering, which decides the final order. On failure a new empty list is returned,
     * never null.
     */
    public static List<NfcCard> getNfcCards() {
        try {
            List<NfcCard> nfcCards = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().orderDesc(NfcCardDao.Properties.SetTime).build().list();
            Collections.sort(nfcCards);
            return nfcCards;
        } catch (Throwable th) {
            logDbError(th);
            return new ArrayList<>();
        }
    }

    /**
     * Exact match on one card type, newest first; no rows and a failure both give an empty list.
     */
    public static List<NfcCard> getNfcCardsByType(String str) {
        try {
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.CardType.eq(str)).orderDesc(NfcCardDao.Properties.SetTime).build().list();
        } catch (Throwable th) {
            logDbError(th);
            return new ArrayList<>();
        }
    }

    /**
     * If buildNfcCardQuery returns null, the chained call throws and the catch here logs it and
     * returns an empty list.
     */
    public static List<NfcCard> getNfcCardsByTypes(Collection<String> collection) {
        try {
            return buildNfcCardQuery(collection).orderDesc(NfcCardDao.Properties.SetTime).build().list();
        } catch (Throwable th) {
            logDbError(th);
            return new ArrayList<>();
        }
    }

    /**
     * ORs one CardType equality per entry, so ["1", "2", "3"] becomes ((type = "1" OR type = "2")
     * OR type = "3"). Returns null when building the query fails.
     */
    private static QueryBuilder<NfcCard> buildNfcCardQuery(Collection<String> collection) {
        if (collection != null) {
            try {
                QueryBuilder<NfcCard> queryBuilder = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder();
                // Combine one card type condition per entry
                WhereCondition condition = null;
                for (String str : collection) {
                    if (condition == null) {
                        condition = NfcCardDao.Properties.CardType.eq(str);
                    } else {
                        condition = queryBuilder.or(condition, NfcCardDao.Properties.CardType.eq(str));
                    }
                }
                queryBuilder.where(condition);
                return queryBuilder;
            } catch (Throwable th) {
                logDbError(th);
                return null;
            }
        }
        throw null;
    }

    /**
     * Returns the newest card by SetTime among cards whose type is not "4", or null when there is
     * none or the query fails; unlike getNfcCards, no natural-order sort is applied.
     */
    public static NfcCard getFirstNfcCard() {
        try {
            // Cards whose type is not "4"
            List<NfcCard> nfcCards = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(new WhereCondition.PropertyCondition(NfcCardDao.Properties.CardType, "<>?", "4")).orderDesc(NfcCardDao.Properties.SetTime).build().list();
            if (!ListUtils.isNullOrEmpty(nfcCards)) {
                return nfcCards.get(0);
            }
        } catch (Throwable th) {
            logDbError(th);
        }
        return null;
    }

    /**
     * The first element of getNfcCardsByTypes, so the newest card by SetTime among the given
     * types, or null.
     */
    public static NfcCard getFirstNfcCardByTypes(List<String> list) {
        List nfcCardsByTypes = getNfcCardsByTypes(list);
        return ListUtils.isNullOrEmpty(nfcCardsByTypes) ? null : (NfcCard) nfcCardsByTypes.get(0);
    }

    public static void saveNfcCard(NfcCard nfcCard) {
        try {
            SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().insertOrReplace(nfcCard);
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * greenDAO's unique() throws when more than one row matches, so duplicate bizIds end in the
     * catch and give null, the same as no match.
     */
    public static NfcCard getNfcCardByBizId(String str) {
        try {
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(str)).build().unique();
        } catch (Throwable th) {
            logDbError(th);
            return null;
        }
    }

    /**
     * A null or empty id returns null without querying.
     */
    public static NfcCard getNfcCardByVirtualRefId(String str) {
        try {
            return TextUtils.isEmpty(str) ? null : SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.VirtualCardRefId.eq(str)).build().unique();
        } catch (Throwable th) {
            logDbError(th);
            return null;
        }
    }

    public static NfcCard getNfcCardByQrTokenId(String str) {
        try {
            return TextUtils.isEmpty(str) ? null : SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.QrTokenId.eq(str)).build().unique();
        } catch (Throwable th) {
            logDbError(th);
            return null;
        }
    }

    /**
     * As with getNfcCardByBizId, several cards sharing one aid give null.
     */
    public static NfcCard getNfcCardByAid(String str) {
        try {
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.Aid.eq(str)).build().unique();
        } catch (Throwable th) {
            logDbError(th);
            return null;
        }
    }

    /**
     * Deletes every row with this id directly in the database; entity objects already held in the
     * session cache are not detached. Empty ids are ignored.
     */
    public static void deleteNfcCardByVirtualRefId(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.VirtualCardRefId.eq(str)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Same as deleteNfcCardByVirtualRefId, keyed by QrTokenId.
     */
    public static void deleteNfcCardByQrTokenId(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.QrTokenId.eq(str)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Deletes every card whose type is in the collection, using the same OR condition as
     * getNfcCardsByTypes.
     */
    public static void deleteNfcCardsByTypes(Collection<String> collection) {
        try {
            buildNfcCardQuery(collection).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Stamping the current time moves the card to the front of every SetTime-descending query; a
     * bizId matching nothing is a no-op, and several matches make unique() throw, which is only
     * logged.
     */
    public static void updateNfcCardSetTime(String str) {
        try {
            NfcCard nfcCard = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(str)).build().unique();
            if (nfcCard != null) {
                nfcCard.setSetTime(System.currentTimeMillis());
                SessionManager.Holder.INSTANCE.getSession().update(nfcCard);
            }
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Runs the merge on a greenDAO async session and reports to the listener, on the main thread (its callers update
     * their screens), when it finishes.
     * Local cards of the types in the collection are matched by bizId against the remote list;
     * local cards of other types are only re-stamped.
     */
    public static void syncNfcCards(final List<PayCardInfo> list, final Collection<String> collection, org.greenrobot.greendao.async.AsyncOperationListener listener) {
        try {
            // The async session runs the Runnable on its own worker thread inside one transaction,
            // and the listener hears the outcome once that operation completes.
            org.greenrobot.greendao.async.AsyncSession asyncSession = SessionManager.Holder.INSTANCE.getSession().startAsyncSession();
            asyncSession.setListenerMainThread(listener);
            asyncSession.runInTx(new Runnable() {
                @Override
                public final void run() {
                    LogUtil.d("GreenDao", "asyncSession : Run");
                    List<NfcCard> localCards = CardDbHelper.getNfcCards();
                    List<PayCardInfo> remoteCards;
                    // The copy lets matched entries be removed below without changing the caller's
                    // list.
                    if (list != null) {
                        remoteCards = new ArrayList<>(list);
                    } else {
                        remoteCards = null;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // A null or empty server list removes every local card of the synced types and
                    // leaves other types alone.
                    if (ListUtils.isNullOrEmpty(remoteCards)) {
                        CardDbHelper.deleteNfcCardsByTypes(collection);
                        return;
                    }
                    int index = 0;
                    // With nothing stored, each remote card is saved with a falling stamp; at time
                    // 1000 three cards get 1000, 999 and 998, so SetTime-descending queries return
                    // them in server order.
                    if (ListUtils.isNullOrEmpty(localCards)) {
                        for (; index < remoteCards.size(); index++) {
                            NfcCard nfcCard = PayCardInfo.createNfcCardBy(remoteCards.get(index));
                            nfcCard.setSetTime(currentTimeMillis - index);
                            CardDbHelper.saveNfcCard(nfcCard);
                        }
                        return;
                    }
                    // Refresh or drop local cards of the synced types, keep the others in place
                    for (int localIndex = 0; localIndex < localCards.size(); localIndex++) {
                        String bizId = localCards.get(localIndex).getBizId();
                        // Only cards of the synced types are compared with the server list; each
                        // is either replaced by its remote version or deleted.
                        if (collection.contains(localCards.get(localIndex).getCardType())) {
                            PayCardInfo matched = null;
                            boolean found = false;
                            for (PayCardInfo info : remoteCards) {
                                // A missing remote bizId becomes "-1" so the equals call below
                                // never runs on null; the remote object itself is changed.
                                if (info.getBizId() == null) {
                                    info.setBizId("-1");
                                }
                                if (!info.getBizId().equals(bizId)) {
                                    continue;
                                }
                                NfcCard nfcCard = PayCardInfo.createNfcCardBy(info);
                                // The replacement keeps the local card's position: the card at
                                // localIndex 2, at time 1000, is stamped 998.
                                nfcCard.setSetTime(currentTimeMillis - localIndex);
                                NfcCard localCard = localCards.get(localIndex);
                                // For type "5" the stored acctAmount replaces whatever amount the
                                // remote record carried.
                                if ("5".equals(nfcCard.getCardType())) {
                                    nfcCard.setAcctAmount(localCard.getAcctAmount());
                                }
                                CardDbHelper.saveNfcCard(nfcCard);
                                matched = info;
                                found = true;
                                break;
                            }
                            if (found) {
                                // Removing the matched entry leaves only unmatched remote cards
                                // for the final loop, and a remote card can match at most one
                                // local card.
                                remoteCards.remove(matched);
                            } else {
                                try {
                                    // A local card of a synced type that the server no longer
                                    // lists is deleted by its bizId.
                                    SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(bizId)).buildDelete().executeDeleteWithoutDetachingEntities();
                                } catch (Throwable th) {
                                    CardDbHelper.logDbError(th);
                                }
                            }
                        } else {
                            // Cards of other types are kept and only re-stamped at their current
                            // position.
                            NfcCard nfcCard = localCards.get(localIndex);
                            nfcCard.setSetTime(currentTimeMillis - localIndex);
                            CardDbHelper.saveNfcCard(nfcCard);
                        }
                    }
                    // Remaining remote cards are new ones
                    for (; index < remoteCards.size(); index++) {
                        NfcCard nfcCard = PayCardInfo.createNfcCardBy(remoteCards.get(index));
                        // New cards are stamped below every local card: with 3 local cards at time
                        // 1000, the leftovers get 997, 996 and so on.
                        nfcCard.setSetTime(currentTimeMillis - localCards.size() - index);
                        CardDbHelper.saveNfcCard(nfcCard);
                    }
                }
            });
        } catch (Throwable th) {
            logDbError(th);
        }
    }

    /**
     * Cards are checked in sorted order until one qualifies. A
     * bindable type needs a valid bindPay. A non-"4" type counts, and a "4" type does not.
     */
    public static boolean hasBindableCard() {
        for (NfcCard nfcCard : getNfcCards()) {
            if (BankCardTypeConfig.getBindableCardTypes().contains(nfcCard.getCardType())) {
                // An empty bindPay is rejected before BankCardValidator.isValid is asked.
                if (!TextUtils.isEmpty(nfcCard.getBindPay()) && BankCardValidator.isValid(nfcCard.getBindPay())) {
                    return true;
                }
            } else if (!"4".equalsIgnoreCase(nfcCard.getCardType())) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    /**
     * Only types listed as active count; of those, a bindable type also needs bindPay "3", and
     * every counted card needs status "ACTIVE". Returns true at the first match, false when none
     * match.
     */
    public static boolean hasActiveCard() {
        for (NfcCard nfcCard : getNfcCards()) {
            if (BankCardTypeConfig.getActiveCardTypes().contains(nfcCard.getCardType())) {
                if (BankCardTypeConfig.getBindableCardTypes().contains(nfcCard.getCardType())) {
                    if (!TextUtils.isEmpty(nfcCard.getBindPay()) && "3".equals(nfcCard.getBindPay()) && "ACTIVE".equals(nfcCard.getCardStatus())) {
                        return true;
                    }
                } else if ("ACTIVE".equals(nfcCard.getCardStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the records whose From equals i, picks the one with the latest Date and returns its
     * lastUpdateTag; no record or a failed query gives null.
     */
    public static String getLastUpdateTag(int i) {
        List list = null;
        try {
            list = SessionManager.Holder.INSTANCE.getSession().getTransRecordDao().queryBuilder().where(TransRecordDao.Properties.From.eq(Integer.valueOf(i))).orderDesc(TransRecordDao.Properties.Date).build().list();
        } catch (Throwable th) {
            logDbError(th);
        }
        return ListUtils.isNullOrEmpty(list) ? null : ((TransRecord) list.get(0)).getLastUpdateTag();
    }

    /**
     * Writes one TransRecord per transaction detail, each tagged with source i, the batch's single
     * lastUpdatedTag and the current user's id hash; a null result or detail list writes nothing.
     * Unlike most methods here, errors are not caught and reach the caller.
     */
    public static void saveTransRecords(int i, TransactionDetailsResult transactionDetailsResult) {
        if (transactionDetailsResult != null && transactionDetailsResult.getTransactionDetails() != null) {
            for (TransactionDetail transactionDetail : transactionDetailsResult.getTransactionDetails()) {
                TransRecord transRecord = new TransRecord();
                transRecord.setDate(DateFormatUtils.parseDate(transactionDetail.getDetail().getString("transDate")));
                transRecord.setFrom(i);
                transRecord.setLastUpdateTag(transactionDetailsResult.getLastUpdatedTag());
                transRecord.setTransId(transactionDetail.getDetail().getString("transId"));
                transRecord.setCurrencyCode(transactionDetail.getDetail().getString("currencyCode"));
                String string = transactionDetail.getDetail().getString("amount");
                // A missing amount leaves the record's amount at its default; a present one is
                // parsed as a float.
                if (string != null) {
                    transRecord.setTransAmount(Float.parseFloat(string));
                }
                transRecord.setTransType(transactionDetail.getDetail().getString("transType"));
                transRecord.setMerchantName(transactionDetail.getDetail().getString("merchantName"));
                transRecord.setTokenId(transactionDetail.getDetail().getString("tokenId"));
                transRecord.setUserIdDigest(AccountUtils.getUserIdHash());
                String orderNo = transactionDetail.getDetail().getString("orderNo");
                String str = "";
                // A null or empty orderNo is stored as "".
                if (TextUtils.isEmpty(orderNo)) {
                    orderNo = "";
                }
                transRecord.setOrderNo(orderNo);
                MessageDetail[] messageDetails = transactionDetail.getMessageDetails();
                String content = "";
                if (messageDetails != null) {
                    // Take the content of the message with the highest id
                    String latestMessageId = "";
                    for (int index = 0; index < messageDetails.length; index++) {
                        Bundle detail = messageDetails[index].getDetail();
                        if (detail != null) {
                            String messageId = (String) detail.get("messageId");
                            // Ids compare as strings, so "9" beats "10"; any non-empty id beats
                            // the empty start value, and empty ids are skipped.
                            if (!TextUtils.isEmpty(messageId) && messageId.compareTo(latestMessageId) > 0) {
                                content = (String) detail.get("content");
                                latestMessageId = messageId;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    String extracted = extractDisaccount(content);
                    // Only a positive extracted value is kept, so "0.00" or no match stores "0".
                    if (!TextUtils.isEmpty(extracted) && Double.valueOf(extracted).doubleValue() > 0.0d) {
                        str = extracted;
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = "0";
                }
                transRecord.setDisaccount(str);
                LogUtil.w("TransRecord", transRecord.toString());
                // insertOrReplace lets a record with the same primary key be overwritten instead
                // of added twice.
                SessionManager.Holder.INSTANCE.getSession().getTransRecordDao().insertOrReplace(transRecord);
            }
        }
    }

    /**
     * Applies the regex kept in preferences and returns group 1 of the last match, so with two
     * matches the later one wins. No stored regex, no match, a bad pattern or a pattern without a
     * group 1 all give "".
     */
    private static String extractDisaccount(String str) {
        String keyUnionPayDisaccountRegex = WalletSPHelper.getKeyUnionPayDisaccountRegex();
        if (TextUtils.isEmpty(keyUnionPayDisaccountRegex)) {
            return "";
        }
        try {
            Matcher matcher = Pattern.compile(keyUnionPayDisaccountRegex).matcher(str);
            String result = "";
            while (matcher.find()) {
                result = matcher.group(1);
            }
            return result == null ? "" : result;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the current user's records for one token id or for either of two, newest first by
     * Date; with both ids empty an empty list comes back without querying. Query errors are not
     * caught here.
     */
    public static List<TransRecord> getTransRecords(String str, String otherTokenId) {
        QueryBuilder<TransRecord> queryBuilder = SessionManager.Holder.INSTANCE.getSession().getTransRecordDao().queryBuilder();
        if (TextUtils.isEmpty(otherTokenId) && TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        if (TextUtils.isEmpty(otherTokenId) && !TextUtils.isEmpty(str)) {
            queryBuilder.where(TransRecordDao.Properties.TokenId.eq(str)).where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash()));
        } else if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(otherTokenId)) {
            queryBuilder.where(TransRecordDao.Properties.TokenId.eq(otherTokenId)).where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash()));
        } else {
            // whereOr joins the two token conditions and the next where is ANDed with it: (token =
            // str OR token = otherTokenId) AND user = current hash.
            queryBuilder.whereOr(TransRecordDao.Properties.TokenId.eq(str), TransRecordDao.Properties.TokenId.eq(otherTokenId)).where(TransRecordDao.Properties.UserIdDigest.eq(AccountUtils.getUserIdHash()));
        }
        return queryBuilder.orderDesc(TransRecordDao.Properties.Date).build().list();
    }

    /**
     * Same pattern as setQuickStartSupported on the same row, so loading the existing row first
     * keeps its supportQuickStart field; a change in either field notifies the same URI.
     */
    public static void setHasActiveCard(boolean active) {
        try {
            CardBagFlag flag = SessionManager.Holder.INSTANCE.getSession().getCardBagFlagDao().queryBuilder().where(CardBagFlagDao.Properties.UniqueTag.eq(CardBagFlag.TAG)).build().unique();
            if (flag == null) {
                flag = new CardBagFlag();
                flag.uniqueTag = CardBagFlag.TAG;
            }
            boolean changed = !String.valueOf(active).equals(flag.hasActiveCard);
            flag.hasActiveCard = active ? "true" : "false";
            LogUtil.d("CardBagFlag db : ".concat(String.valueOf(flag)));
            SessionManager.Holder.INSTANCE.getSession().getCardBagFlagDao().insertOrReplace(flag);
            if (changed) {
                WalletApplication.mContext.getContentResolver().notifyChange(WalletQuickStartFlagContentProvider.createContentUri(WalletQuickStartFlagContentProvider.cardBagFlag), null);
            }
        } catch (Throwable th) {
            logDbError(th);
        }
    }
}
