/*
 * Base for fragments inside TagcardActivity, reaching the host only through getActivity: calls
 * that need ReaderCallbackRegistry or TagHost do nothing, or return null, when the activity isn't
 * one. It wires the toolbar's back arrow to the host's navigateBack, records whether instance
 * state was saved, and pushes further fragments onto the same container and back stack the
 * activity uses. Each entry is named with its fragment tag, so the activity's back stack listener
 * can find the fragment.
 */
package com.nearme.wallet.tagcard;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.BaseFragment;
import com.nearme.nfc.R;

public abstract class TagcardFragment extends BaseFragment {

    protected boolean stateSaved = false;
    protected NearToolbar toolbar;

    protected final void initToolbar(View root) {
        initToolbarWithListener(root, null);
    }

    /**
     * Returns quietly, leaving toolbar null, when the layout has no action bar; the title setters
     * then do nothing.
     */
    protected final void initToolbarWithListener(View root, final NavigationListener listener) {
        toolbar = root.findViewById(R.id.action_bar);
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(com.nearme.bus.R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs before the listener, so the listener may run after the activity
                // has started finishing.
                navigateBack();
                if (listener != null) {
                    listener.onNavigationClick();
                }
            }
        });
    }

    public final void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public final void setToolbarTitle(int t) {
        if (toolbar != null) {
            toolbar.setTitle(t);
        }
    }

    public interface NavigationListener {
        void onNavigationClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared when the activity is created again and set in onSaveInstanceState, so
        // hasSavedState tells whether state was saved since then.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    public final boolean hasSavedState() {
        return stateSaved;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected final void addReaderCallback(NfcAdapter.ReaderCallback callback) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ReaderCallbackRegistry) {
            ReaderCallbackRegistry registry = (ReaderCallbackRegistry) activity;
            registry.addReaderCallback(callback);
        }
    }

    protected final void removeReaderCallback(NfcAdapter.ReaderCallback callback) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ReaderCallbackRegistry) {
            ReaderCallbackRegistry registry = (ReaderCallbackRegistry) activity;
            registry.removeReaderCallback(callback);
        }
    }

    protected final TagWrapper getTagWrapper() {
        FragmentActivity activity = getActivity();
        if (activity instanceof TagHost) {
            TagHost host = (TagHost) activity;
            return host.getTagWrapper();
        }
        return null;
    }

    /**
     * Subclasses return true to consume the back press; TagcardActivity then skips navigateBack.
     */
    public boolean interceptBack() {
        return false;
    }

    public final void navigateBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof TagHost) {
            TagHost host = (TagHost) activity;
            host.navigateBack();
        }
    }

    public final void addFragment(Fragment fragment) {
        addFragment(fragment, false);
    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced without a check. The enter
     * animation plays when the fragment comes in and the exit one when it is popped; 0 means no
     * animation for the outgoing fragment and for the one revealed on pop.
     */
    protected final void addFragment(Fragment fragment, boolean enterFromBottom) {
        String tag = fragment instanceof TagcardFragment ? FragmentTagHelper.getFragmentTag((TagcardFragment) fragment) : FragmentTagHelper.getFragmentTag(fragment);
        fragment.setAllowEnterTransitionOverlap(true);
        fragment.setAllowReturnTransitionOverlap(true);
        int enter = com.nearme.bus.R.anim.nx_open_slide_enter;
        int exit = com.nearme.bus.R.anim.nx_close_slide_exit;
        if (enterFromBottom) {
            enter = com.nearme.bus.R.anim.nx_bottom_dialog_enter;
            exit = com.nearme.bus.R.anim.nx_bottom_dialog_exit;
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .setBreadCrumbShortTitle("what what")
                .setCustomAnimations(enter, 0, 0, exit)
                .add(com.nearme.bus.R.id.main_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public final void replaceFragment(Fragment fragment) {
        // popBackStack only queues the pop, so it runs before the add's commit and the new
        // fragment takes the top entry's place.
        getFragmentManager().popBackStack();
        addFragment(fragment);
    }
}
