/*
 * Lets a bottom sheet dialog fragment show one panel fragment at a time inside a frame it creates
 * itself. onCreateView builds the frame, and replacePanelFragment swaps the child fragment shown
 * in it. A panel requested before the frame exists is parked in pendingPanel and shown from
 * onViewCreated.
 */
package com.heytap.nearx.uikit.widget.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet that hosts panel fragments: a(panel) shows a panel in the sheet in place of the
 * one shown before.
 */
public class NearBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Null until onCreateView runs; replacePanelFragment uses this to decide between showing a
     * panel now and parking it.
     */
    private FrameLayout panelContainer;
    /**
     * Holds at most one panel: a second call before the view exists overwrites the first, so only
     * the last request is shown.
     */
    private Fragment pendingPanel;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        NearBottomSheetDialog dialog = new NearBottomSheetDialog(requireContext(), getTheme());
        dialog.fragment = this;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panelContainer = new FrameLayout(inflater.getContext());
        // A generated id is needed because replace() finds the container by id inside this
        // fragment's view.
        panelContainer.setId(View.generateViewId());
        return panelContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingPanel != null) {
            Fragment panel = pendingPanel;
            // Cleared before the call; by now panelContainer is set, so replacePanelFragment
            // commits instead of parking the panel again.
            pendingPanel = null;
            replacePanelFragment(panel);
        }
    }

    /** Shows the panel in the sheet, replacing the current one. */
    public void replacePanelFragment(Fragment panel) {
        if (panelContainer == null) {
            pendingPanel = panel;
            return;
        }
        // commitAllowingStateLoss does not throw when the state is already saved, but a change
        // made then can be missing after the state is restored.
        getChildFragmentManager().beginTransaction().replace(panelContainer.getId(), panel).commitAllowingStateLoss();
    }
}
