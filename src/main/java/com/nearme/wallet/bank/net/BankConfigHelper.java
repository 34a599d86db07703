package com.nearme.wallet.bank.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which card types each pay stage shows. The server's business config (its stage card map) is
 * kept here once fetched; until then a stage has no config and the defaults below stand in.
 * Stages: "2" NFC pay, "5" QR pay, "6" door cards, "7" transit cards, "9" and "10" all cards.
 */
public final class BankConfigHelper {

    private static volatile Map<String, List<String>> stageCardsMap;

    /** Keeps the stage card map of a fetched business config. */
    public static void setStageCardsMap(Map<String, List<String>> map) {
        stageCardsMap = map == null ? null : new HashMap<>(map);
    }

    public static Map<String, List<String>> getConfig() {
        Map<String, List<String>> map = stageCardsMap;
        return map != null ? map : new HashMap<String, List<String>>();
    }

    public static Map<String, List<String>> getConfig(String stage) {
        return getConfig();
    }

    /** The configured types of a stage, or fallback when the stage has no config. */
    public static List<String> getStageConfig(String stage, List<String> fallback) {
        Map<String, List<String>> map = stageCardsMap;
        List<String> types = map == null || stage == null ? null : map.get(stage);
        return types != null ? new ArrayList<>(types) : fallback;
    }

    public static List<String> getCardTypesByStage(String stage, List<String> fallback) {
        return getStageConfig(stage, fallback);
    }

    public static List<String> getStageCardTypes(String stage, List<String> fallback) {
        return getStageConfig(stage, fallback);
    }

    public static List<String> getCardTypes(String stage, Map<String, List<String>> config) {
        List<String> types = config == null || stage == null ? null : config.get(stage);
        return types != null ? new ArrayList<>(types) : getDefaultStageConfig(stage);
    }

    /** Bank card types, the default of the pay stages. */
    public static List<String> getCardTypes() {
        return new ArrayList<>(Arrays.asList("1", "2", "3", "4"));
    }

    public static List<String> getDefaultCardTypes() {
        return getCardTypes();
    }

    public static List<String> getDefaultStageConfig(String stage) {
        if ("6".equals(stage)) {
            return new ArrayList<>(Arrays.asList("6", "9"));
        }
        if ("7".equals(stage)) {
            return new ArrayList<>(Arrays.asList("5"));
        }
        if ("9".equals(stage) || "10".equals(stage)) {
            return new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "9"));
        }
        return getCardTypes();
    }

    /** The first card type a stage shows. */
    public static String resolve(String stage) {
        List<String> types = getStageConfig(stage, getDefaultStageConfig(stage));
        return types.isEmpty() ? null : types.get(0);
    }

    /** The card type to look up for a stage: the resolved one, else the stage code itself. */
    public static String combine(String stage, String resolved) {
        return TextUtils.isEmpty(resolved) ? stage : resolved;
    }
}
