/*
 * Inflates a layout whose text view shows the title and hands it to the superclass with setView
 * before the superclass's onCreate. The title lives in a field, so a title set before creation is
 * shown once the view exists.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;

/**
 * A loading dialog: a rotating circle with the title under it.
 */
public class NearRotatingSpinnerDialog extends SpinnerDialog {
    private TextView titleView;
    private CharSequence title;

    public NearRotatingSpinnerDialog(Context context) {
        super(context);
    }

    public NearRotatingSpinnerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NearRotatingSpinnerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nx_rotating_spinner_dialog, null);
        titleView = view.findViewById(R.id.progress_tips);
        if (title != null) {
            titleView.setText(title);
        }
        setView(view);
        // setView runs first so the content is already set when the superclass's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored and not passed to super, so the title shows only in the inflated text view;
        // before onCreate only the field changes.
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved at once and routed through the CharSequence form.
        setTitle(getContext().getText(titleId));
    }
}
