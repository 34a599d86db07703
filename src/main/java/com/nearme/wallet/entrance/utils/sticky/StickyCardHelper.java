package com.nearme.wallet.entrance.utils.sticky;

import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;

import java.util.HashMap;
import java.util.Map;

/** The card faces the user picked for door cards, saved on the phone, by card aid. */
public final class StickyCardHelper {
    private static final Map<String, String> IMAGE_PATHS = new HashMap<>();

    private StickyCardHelper() {
    }

    /** The local card-face image of the card, or null; valid after {@link Loader#load()}. */
    public static String getImagePath(String aid) {
        synchronized (IMAGE_PATHS) {
            return IMAGE_PATHS.get(aid);
        }
    }

    public static final class Loader {
        private Loader() {
        }

        /** (Re)loads the saved card faces from the stored door cards. */
        public static void load() {
            Map<String, String> paths = new HashMap<>();
            for (EntranceCard card : AidRegistry.getAll()) {
                if (card.getAid() != null && card.getLocalImgPath() != null) {
                    paths.put(card.getAid(), card.getLocalImgPath());
                }
            }
            synchronized (IMAGE_PATHS) {
                IMAGE_PATHS.clear();
                IMAGE_PATHS.putAll(paths);
            }
        }
    }
}
