/*
 * Manages one help dialog fragment inside a host activity's fragment manager. createFragment must
 * be called first: it builds the fragment and remembers the activity, and until then every other
 * method does nothing because one of the two fields is null. attach adds the fragment to the
 * shadowContent container already hidden, after which show and hide toggle its visibility, each in
 * its own committed transaction. The close listener and card image are written straight into the
 * fragment's fields.
 */
package com.nearme.wallet.bus.util.operator;

import android.text.TextUtils;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.BaseFragment;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.fragment.HelpDialogFragment;
import com.nearme.wallet.bus.util.interfaces.BusHelpDialogCallbacks;
import com.nearme.wallet.bus.util.interfaces.BusHelpDialogListener;

public final class BusHelpDialogController implements BusHelpDialogCallbacks {
    private HelpDialogFragment helpFragment;
    private BaseActivity hostActivity;

    @Override
    public final BaseFragment createFragment(String busCardImg, BaseActivity activity) {
        // Each call replaces the stored fragment and activity, so later show, hide and attach
        // calls act on the newest fragment only.
        helpFragment = new HelpDialogFragment(busCardImg);
        hostActivity = activity;
        return helpFragment;
    }

    @Override
    public final void attach() {
        HelpDialogFragment helpDialogFragment = helpFragment;
        if (!(helpDialogFragment == null || hostActivity == null)) {
            // The fragment is added and hidden in the same transaction, so it never appears until
            // show is called.
            hostActivity.getSupportFragmentManager().beginTransaction().add(R.id.shadowContent, helpDialogFragment).hide(helpDialogFragment).commit();
        }
    }

    @Override
    public final void hide() {
        HelpDialogFragment helpDialogFragment = helpFragment;
        if (!(helpDialogFragment == null || hostActivity == null)) {
            hostActivity.getSupportFragmentManager().beginTransaction().hide(helpDialogFragment).commit();
        }
    }

    @Override
    public final void show() {
        HelpDialogFragment helpDialogFragment = helpFragment;
        if (!(helpDialogFragment == null || hostActivity == null)) {
            hostActivity.getSupportFragmentManager().beginTransaction().show(helpDialogFragment).commit();
        }
    }

    @Override
    public final void setListener(BusHelpDialogListener listener) {
        HelpDialogFragment helpDialogFragment = helpFragment;
        if (helpDialogFragment != null) {
            helpDialogFragment.closeListener = listener;
        }
    }

    @Override
    public final void setCardImage(String imageUrl) {
        HelpDialogFragment helpDialogFragment = helpFragment;
        if (helpDialogFragment != null) {
            // The image loads only when the URL is non-empty and the fragment's image view already
            // exists; otherwise the call is dropped rather than queued.
            if (!TextUtils.isEmpty(imageUrl) && helpDialogFragment.busCardImage != null) {
                helpDialogFragment.busCardImage.loadImage(imageUrl, com.nearme.bus.R.drawable.bg_default_card);
            }
        }
    }
}
