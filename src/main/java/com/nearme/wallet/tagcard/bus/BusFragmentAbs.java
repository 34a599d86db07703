/*
 * Declares an abstract TagcardFragment subclass that adds no members of its own.
 */
package com.nearme.wallet.tagcard.bus;

import com.nearme.wallet.tagcard.TagcardFragment;

public abstract class BusFragmentAbs extends TagcardFragment {
}
