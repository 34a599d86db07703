/*
 * Builds a panel's view as a vertical column: a toolbar that starts GONE above a FrameLayout for
 * the content. Both children are wrapped in height and full width. After the views exist,
 * onViewCreated hands the root to initView, so overrides can reach both parts through the getters.
 */
package com.heytap.nearx.uikit.widget.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heytap.nearx.uikit.widget.NearToolbar;

/**
 * A panel shown in a bottom sheet: a toolbar (hidden until a subclass shows it) over the
 * panel's content. Subclasses set the panel up in initView.
 */
public class NearPanelFragment extends Fragment {
    private NearToolbar toolbar;
    private FrameLayout contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new NearToolbar(inflater.getContext());
        // GONE takes no space, so the content sits at the top until a subclass makes the toolbar
        // visible.
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new FrameLayout(inflater.getContext());
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set both fields, so getToolbar and getContentView are
        // non-null inside initView.
        initView(view);
    }

    protected void initView(View view) {
    }

    public NearToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Only the field changes: the toolbar already added to the root stays in the layout, while
     * getToolbar returns the new one.
     */
    public void setToolbar(NearToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public FrameLayout getContentView() {
        return contentView;
    }
}
