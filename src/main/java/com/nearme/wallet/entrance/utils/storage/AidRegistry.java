/*
 * Stores and reads door cards in the local ENTRANCE_CARD table through the session's
 * EntranceCardDao, keyed by aid. Every method catches database exceptions, logs a warning and
 * falls back to null, an empty list or doing nothing, so callers never see a database failure.
 * setDefaultCard builds on getAll and saveCard to flag the card with the given aid and clear the
 * flag on the rest.
 */
package com.nearme.wallet.entrance.utils.storage;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.EntranceCardDao;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/** The door cards kept on the phone (table ENTRANCE_CARD), looked up by aid. */
public final class AidRegistry {
    private static final String TAG = "AidRegistry";

    private AidRegistry() {
    }

    /**
     * Looked up again on every call, so each operation uses whatever session SessionManager holds
     * at that moment.
     */
    private static EntranceCardDao dao() {
        return SessionManager.Holder.INSTANCE.getSession().getEntranceCardDao();
    }

    public static EntranceCard getCardByAid(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        try {
            List<EntranceCard> cards = dao().queryBuilder()
                    .where(EntranceCardDao.Properties.Aid.eq(aid)).list();
            // If more than one row has this aid, the first row the query returns is used.
            return cards.isEmpty() ? null : cards.get(0);
        } catch (Exception e) {
            LogUtil.w(TAG, "getCardByAid: " + e.getMessage());
            return null;
        }
    }

    public static List<EntranceCard> getAll() {
        try {
            return dao().loadAll();
        } catch (Exception e) {
            LogUtil.w(TAG, "getAll: " + e.getMessage());
            // An empty list rather than null lets loops such as the one in setDefaultCard run
            // without a null check.
            return new ArrayList<>();
        }
    }

    /** Inserts the card, or replaces the stored card with the same aid. */
    public static void saveCard(EntranceCard card) {
        if (card == null) {
            return;
        }
        try {
            dao().insertOrReplace(card);
        } catch (Exception e) {
            LogUtil.w(TAG, "saveCard: " + e.getMessage());
        }
    }

    public static void removeByAid(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        try {
            dao().queryBuilder().where(EntranceCardDao.Properties.Aid.eq(aid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            LogUtil.w(TAG, "removeByAid: " + e.getMessage());
        }
    }

    /** Marks the card with this aid as the default one and every other card as not default. */
    public static void setDefaultCard(String aid) {
        // Only cards whose flag actually changes are written back. A null aid matches no card, so
        // every default flag is cleared. Example: with cards A (default) and B, setDefaultCard(B)
        // saves A as false and B as true.
        for (EntranceCard card : getAll()) {
            boolean isDefault = aid != null && aid.equals(card.getAid());
            if (card.getIsDefault() != isDefault) {
                card.setIsDefault(isDefault);
                saveCard(card);
            }
        }
    }
}
