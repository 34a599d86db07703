/*
 * Supplies help-page and white-card page URLs, choosing a test-server or release address depending
 * on EnvConfig.isNotReleaseEnv().
 */
package com.nearme.wallet.entrance.utils.url;

import com.jalrovik.envswitch.EnvConfig;

public final class EntranceCodes {

    /**
     * Computed once when the class loads, so it keeps the environment chosen at that moment even
     * if the check later returns a different answer.
     */
    public final static String anchorProblemUrl = getAfter330HelpUrl() + "#anchorProblem";
    
    public static String getAfter330HelpUrl() {
            return EnvConfig.isNotReleaseEnv() ?
                "http://mock-front.example/wallet/entrance_guard_card/after330VersionHelp/index.html" :
                "https://files.example/wallet/entrance_guard_card/after330VersionHelp/index.html";
    }

    public static String getWhiteCardUrl() {
        return EnvConfig.isNotReleaseEnv() ?
                "http://mock-front.example/wallet/whiteCard/index.html" :
                "https://files.example/wallet/whiteCard/index.html";
    }
}
