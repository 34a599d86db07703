/*
 * Builds two fingerprint dialogs: a plain titled one with a single button, and one with a custom
 * verify layout. Neither can be cancelled, and both swallow back presses through one shared key
 * listener. The icon dialog stores its message view and its open/verify mode in fields.
 * shakeAnimation later uses them to flash a retry message on that same view and then restore the
 * prompt.
 */
package com.nearme.finance;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.lib.common.R;

public abstract class FingerPrintDialogs {

	/**
	 * The mode of the most recent icon dialog; it picks which prompt shakeAnimation restores.
	 */
	private boolean isOpen;
	
	/**
	 * The message view of the most recent icon dialog. It stays null until one is shown, and
	 * shakeAnimation then does nothing.
	 */
	private TextView message_text;

	public AlertDialog showFingerPrintDialog(Context context, String title, String content, 
			String action, DialogInterface.OnClickListener listener) {
		final AlertDialog viewDialog = new NearAlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(content)
				.setNegativeButton(action, listener)
				.show();
		// Applied to the dialog after show(), whereas the icon dialog sets the same options
		// through its builder.
		viewDialog.setCancelable(false);
		viewDialog.setOnKeyListener(onKeyListener);
		return viewDialog;
	}
	
	public AlertDialog showFingerPrintIconDialog(Context context, boolean isOpen, View.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
		
		this.isOpen = isOpen;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog_finger_pringt_verify, null);
		RelativeLayout cancelLayout = (RelativeLayout) dialogView.findViewById(R.id.cancel_layout);
		message_text = (TextView) dialogView.findViewById(R.id.message_text);
		// isOpen picks the prompt shown here, and onAnimationEnd repeats the same choice to
		// restore it.
		if (isOpen) {
			message_text.setText(context.getResources().getString(R.string.finance_finger_open_message));
		} else {
			message_text.setText(context.getResources().getString(R.string.finance_input_finger_print_login_app));
		}
		cancelLayout.setOnClickListener(listener);
		final AlertDialog alertDialog = new NearAlertDialog.Builder(context)
				.setView(dialogView)
				.setCancelable(false)
				.setOnKeyListener(onKeyListener)
				.setOnDismissListener(dismissListener)
				.show();
		return alertDialog;
	}
	
	public void shakeAnimation() {
		if (message_text != null) {
			String content = message_text.getContext().getResources().getString(R.string.finance_finger_try_again);
			message_text.setText(content);
	
			// Moves the text 10 pixels right and back. CycleInterpolator(5) makes five swings
			// within the 1000 ms duration, about 200 ms each.
			TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
			shake.setInterpolator(new CycleInterpolator(5));
			shake.setRepeatCount(0);
			shake.setDuration(1000);
			shake.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (isOpen) {
						message_text.setText(message_text.getContext().getResources().getString(R.string.finance_finger_open_message));
					} else {
						message_text.setText(message_text.getContext().getResources().getString(R.string.finance_input_finger_print_login_app));
					}
				}
			});
			message_text.startAnimation(shake);
		}
	}
	/**
	 * Consumes back key events whose repeat count is zero, so a normal back press does not close
	 * these dialogs.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
}
