/*
 * Base for tech handlers; it keeps the TagWrapper that subclasses query for their technology.
 */
package com.nearme.wallet.tagcard.reader;

import com.nearme.wallet.tagcard.TagWrapper;

public abstract class TechHandler {

    protected TagWrapper tagGateway;

    public TechHandler(TagWrapper tagWrapper) {
        tagGateway = tagWrapper;
    }
}
