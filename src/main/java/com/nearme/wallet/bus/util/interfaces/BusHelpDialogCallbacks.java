package com.nearme.wallet.bus.util.interfaces;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.BaseFragment;

/**
 * The help popup that other modules place over their pages: created for a host activity, then
 * attached hidden, shown and hidden again.
 */
public interface BusHelpDialogCallbacks {

    BaseFragment createFragment(String busCardImg, BaseActivity activity);

    void attach();

    void hide();

    void show();

    void setListener(BusHelpDialogListener listener);

    void setCardImage(String imageUrl);
}
