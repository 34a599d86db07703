/*
 * Reads and writes two locally stored card sets in the database of the current session, which
 * every method fetches from SessionManager.Holder.INSTANCE. NfcCard rows form a list whose order
 * comes from setTime. cachedNfcCard reconciles that list with cards from the server, and switchTo
 * bumps one card's setTime. NfcCardDetail rows are keyed in practice by AID. Writes through
 * insertOrUpdateNfcCard(NfcCardDetail, boolean) can post a CardDetailEvent on the default
 * EventBus. Most query methods catch failures, log them, and return null or an empty list.
 */
package com.nearme.wallet.db;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class NfcDbHelper {

    /**
     * Gives the card with this bizId the current time as its setTime, which is later than any
     * value cachedNfcCard assigned earlier. If no card matches, nothing changes. If more than one
     * matches, unique() throws, and this method does not catch it.
     */
    public static void switchTo(String bizId) {
        NfcCard nfcCard = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(bizId)).build().unique();
        if (nfcCard != null) {
            nfcCard.setSetTime(System.currentTimeMillis());
            SessionManager.Holder.INSTANCE.getSession().update(nfcCard);
        }
    }

    /**
     * Reconciles server cards with the cache for the given card types. Cards are processed in list
     * order, and each gets setTime = currentTime minus its position. With currentTime 1000 and
     * three cached cards, they get 1000, 999 and 998. Cards of other types are kept and
     * renumbered. A cached card of a listed type is replaced by the server card with the same
     * bizId, or deleted if none matches. Server cards left over are appended after the cache: with
     * three cached cards, the first leftover gets 1000 - 3 - 0 = 997.
     */
    public static void cachedNfcCard(List<PayCardInfo> payCardInfos, Collection<String> cardTypes) {
        List<NfcCard> cachedCards = queryAllCards();
        // A copy is taken so that matched cards can be removed from it below without changing the
        // caller's list. The PayCardInfo objects inside are the same instances.
        List<PayCardInfo> allNewNfcList = payCardInfos == null ? null : new ArrayList<>(payCardInfos);

        long currentTime = System.currentTimeMillis();

        if (ListUtils.isNullOrEmpty(allNewNfcList)) {
            // An empty or null server list deletes every cached card of the given types and keeps
            // the rest.
            deleteNfcCards(cardTypes);
        } else {
            if (ListUtils.isNullOrEmpty(cachedCards)) {
                for (int i = 0; i < allNewNfcList.size(); i++) {
                    NfcCard nfcCard = PayCardInfo.createNfcCardBy(allNewNfcList.get(i));
                    // turn setTime as milliseconds, the first added one will be the head
                    nfcCard.setSetTime(currentTime - i);
                    NfcDbHelper.insertOrUpdateNfcCard(nfcCard);
                }
            } else {
                for (int i = 0; i < cachedCards.size(); i++) {
                    String cachedBizId = cachedCards.get(i).getBizId();
                    if (cardTypes.contains(cachedCards.get(i).getCardType())) {
                        boolean canUpdated = false;
                        PayCardInfo payCardInfo1 = null;
                        for (PayCardInfo payCardInfo : allNewNfcList) {
                            // A null bizId is overwritten with "-1" on the caller's PayCardInfo
                            // itself, so equals never runs on null.
                            if (payCardInfo.getBizId() == null) {
                                payCardInfo.setBizId("-1");
                            }
                            if (payCardInfo.getBizId().equals(cachedBizId)) {
                                payCardInfo1 = payCardInfo;
                                canUpdated = true;
                                break;
                            }
                        }
                        if (canUpdated) {
                            NfcCard nfcCard = PayCardInfo.createNfcCardBy(payCardInfo1);
                            // turn setTime as milliseconds, the first added one will be the head
                            nfcCard.setSetTime(currentTime - i);
                            retainSomeValue(cachedCards.get(i),nfcCard);
                            NfcDbHelper.insertOrUpdateNfcCard(nfcCard);
                            // Removing the match means the loop at the end inserts only server
                            // cards that matched no cached card.
                            allNewNfcList.remove(payCardInfo1);
                        } else {
                            NfcDbHelper.deleteBankCardByBizId(cachedBizId);
                        }
                    } else {
                        NfcCard nfcCard = cachedCards.get(i);
                        // turn setTime as milliseconds, the first added one will be the head
                        nfcCard.setSetTime(currentTime - i);
                        NfcDbHelper.insertOrUpdateNfcCard(nfcCard);
                    }

                }
                for (int i = 0; i < allNewNfcList.size(); i++) {
                    NfcCard nfcCard = PayCardInfo.createNfcCardBy(allNewNfcList.get(i));
                    // turn setTime as milliseconds, the first added one will be the head
                    nfcCard.setSetTime(currentTime - cachedCards.size()  - i);
                    NfcDbHelper.insertOrUpdateNfcCard(nfcCard);
                }
            }
        }
    }

    private static void retainSomeValue(NfcCard cachedCard, NfcCard nfcCard) {
        // For card type "5" the new card keeps the cached acctAmount instead of whatever
        // createNfcCardBy produced.
        if ("5".equals(nfcCard.getCardType())) {
            nfcCard.setAcctAmount(cachedCard.getAcctAmount());
        }
    }

    public static void deleteBankCardByBizId(String bizId) {
        // Deletes in SQL without detaching entities, so objects already loaded by the session are
        // left as they were.
        SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(bizId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void insertOrUpdateNfcCard(NfcCard card) {
        SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().insertOrReplace(card);
    }

    //Delete caches of payCarInfo which CardType are in these cardTypes
    public static void deleteNfcCards(Collection<String> cardtypes) {
        // Deletes all rows whose cardType is any of cardtypes. A null collection throws
        // NullPointerException, raised in buildQueryByCardType.
        buildQueryByCardType(cardtypes).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private static QueryBuilder<NfcCard> buildQueryByCardType(Collection<String> cardTypes) {
        if (null==cardTypes){
            // throw null raises a NullPointerException. queryCardsByCardTypeCollection catches it
            // and returns an empty list, while deleteNfcCards lets it propagate.
            throw null;
        }
        WhereCondition whereCondition = null;
        QueryBuilder<NfcCard> qb = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder();
        for (String cardType : cardTypes) {
            if (null == whereCondition) {
                whereCondition = NfcCardDao.Properties.CardType.eq(cardType);
            } else {
                // Each type is ORed onto the condition so far, so types {"A", "B", "C"} become
                // (CardType = A OR CardType = B) OR CardType = C.
                whereCondition = qb.or(whereCondition, NfcCardDao.Properties.CardType.eq(cardType));
            }
        }
        qb.where(whereCondition);
        return qb;
    }

    public static List<NfcCard> queryAllCards() {
        // The rows come back ordered by ascending setTime and are then sorted again with NfcCard's
        // own compareTo, so the final order is set by that comparison.
        List<NfcCard> nfcCards = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().orderAsc(NfcCardDao.Properties.SetTime).build().list();
        Collections.sort(nfcCards);

        return nfcCards;
    }

    public static List<NfcCard> queryCardsByCardTypeCollection(Collection<String> cardTypes) {
        try {
            return buildQueryByCardType(cardTypes)
                    .orderAsc(NfcCardDao.Properties.SetTime).build().list();
        } catch (Throwable throwable) {
        }
        // Any failure, including a null cardTypes, yields a new empty list rather than null.
        return new ArrayList<>();
    }

    public static NfcCard queryCard(String bizId) {
        try {
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder().where(NfcCardDao.Properties.BizId.eq(bizId)).build().unique();
        } catch (Throwable throwable) {
            LogUtil.w("DBError", throwable.getLocalizedMessage());
        }
        return null;
    }

    public static NfcCardDetail queryNfcCard(String aid) {
        // An empty or null aid returns null without querying.
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        try {
            // The unique index on AID keeps unique() from finding more than one row for a non-null
            // aid.
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDetailDao().queryBuilder().where(NfcCardDetailDao.Properties.Aid.eq(aid)).build().unique();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static List<NfcCardDetail> queryInstalledNfcCard() {
        try {
            // Only details whose status is exactly "SUC" are returned. On error this returns null,
            // not an empty list.
            return SessionManager.Holder.INSTANCE.getSession().getNfcCardDetailDao().queryBuilder().where(NfcCardDetailDao.Properties.Status.eq("SUC")).build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static void insertOrUpdateNfcCard(NfcCardDetail nfcCard) {
        if (nfcCard == null) {
            return;
        }
        try {
            // Delegates with sendEvent true, so this overload always posts a CardDetailEvent after
            // a successful write.
            insertOrUpdateNfcCard(nfcCard, true);
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    public static void insertOrUpdateNfcCard(NfcCardDetail nfcCard, boolean sendEvent) {
        if (nfcCard == null) {
            return;
        }
        try {
            // Because the table has a unique AID index, insertOrReplace overwrites an existing row
            // with the same AID instead of adding a second one.
            SessionManager.Holder.INSTANCE.getSession().getNfcCardDetailDao().insertOrReplace(nfcCard);
            if (sendEvent) {
                // The event is posted only after the write succeeds; if the write throws, the
                // catch below logs it and no event is sent.
                EventBus.getDefault().post(new CardDetailEvent(nfcCard));
            }
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }

    public static NfcCardDetail queryDefaultNfcBusCard() {
        try {
            // The default card is found by the AID from NfcSpHelper.getDefaultAid(); an empty AID
            // there gives null.
            return NfcDbHelper.queryNfcCard(NfcSpHelper.getDefaultAid());
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) e.printStackTrace();
            LogUtil.e(e);
        }
        return null;
    }
}
