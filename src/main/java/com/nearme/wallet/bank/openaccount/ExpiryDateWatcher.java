/*
 * Inserts a slash into a four-digit expiry entry, so "1225" becomes "12/25", and strips slashes
 * otherwise.
 */
package com.nearme.wallet.bank.openaccount;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public final class ExpiryDateWatcher implements TextWatcher {

    private EditText editText;

    public ExpiryDateWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String input = editText.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            // Any text that is not exactly four characters once slashes are removed is written
            // back without them: "12/2" becomes "122", and "12/255" becomes "12255".
            String raw = input.replace("/", "");
            if (raw.length() >= 4) {
                if (4 == raw.length()) {
                    StringBuilder sb = new StringBuilder(raw);
                    raw = sb.insert(2, "/").toString();
                }
            }

            // The comparison stops recursion: setText fires this watcher again, and on that pass
            // raw equals input.
            if (!raw.equals(input)) {
                editText.setText(raw);
                editText.setSelection(raw.length());
            }


        }
    }
}
