/*
 * What a hosting activity offers fragments: the current tag, back navigation, and suppressing the
 * index redirect in finish.
 */
package com.nearme.wallet.tagcard;

public interface TagHost {
    TagWrapper getTagWrapper();

    void navigateBack();

    void markJudged();
}
