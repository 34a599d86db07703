/*
 * Empty abstract DialogFragment base; subclasses supply all behavior.
 */
package com.nearme.wallet.tagcard;

import androidx.fragment.app.DialogFragment;

public abstract class TagcardSearchDialogFragmentAbs extends DialogFragment {
}
