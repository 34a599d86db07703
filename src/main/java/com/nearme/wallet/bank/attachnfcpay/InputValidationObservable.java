/*
 * Tracks a set of EditText fields and an optional NearCheckBox, and tells every registered
 * StateObserver whether the form is complete. Each registered field gets a TextWatcher whose
 * afterTextChanged reruns checkValidity, so every edit re-evaluates all fields, not just the one
 * edited. checkValidity reports false on the first empty field, the first field shorter than its
 * minimum length, or an unchecked box, and reports true otherwise. Observers are called on every
 * edit, even when the result has not changed.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.database.Observable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.heytap.nearx.uikit.widget.NearCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * to see if all the edittext has been filled in.
 */
public final class InputValidationObservable extends Observable<PayAttachEntranceActivity.StateObserver> {

    /**
     * Fields in registration order, held weakly so the observable does not keep views alive.
     */
    List<WeakReference<EditText>> textFields = new ArrayList<>();
    /**
     * Keyed by the very WeakReference stored in textFields; WeakReference keeps Object identity
     * equality, so a lookup only matches that same instance.
     */
    HashMap<WeakReference<EditText>, Integer> minLengths = new HashMap<>();
    WeakReference<NearCheckBox> checkBox;

    public void addWatcher(EditText edt) {
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkValidity();
            }
        });
        textFields.add(new WeakReference<EditText>(edt));
    }

    public void addWatcherWithMinLength(EditText edt, int minLength) {
        WeakReference<EditText> editTextWeakReference = new WeakReference<>(edt);
        if (editTextWeakReference.get() != null) {
            editTextWeakReference.get().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    checkValidity();
                }
            });
        }
        WeakReference<EditText> integerWeakReference = new WeakReference<>(edt);
        textFields.add(integerWeakReference);
        // Uses the same reference object that was added to textFields, so checkValidity can find
        // the minimum for that field.
        minLengths.put(integerWeakReference, minLength);
    }

    private void notifyValidity(boolean enabled) {
        synchronized (mObservers) {
            // Walks observers from last to first while holding the base class lock on mObservers,
            // so registering or unregistering waits until notification ends.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onEnabledChanged(enabled);
            }
        }
    }

    void checkValidity() {
        for (WeakReference<EditText> weakText : textFields) {
            if (weakText != null) {
                String txt = weakText.get().getText().toString();
                if (!TextUtils.isEmpty(txt)) {
                    Integer minLength = minLengths.get(weakText);
                    // Length counts characters: with minLength 6, text 1234 has length 4, so 6 > 4
                    // and the form is reported invalid.
                    if (minLength != null && minLength > weakText.get().length()) {
                        notifyValidity(false);
                        return;
                    }
                } else {
                    notifyValidity(false);
                    return;
                }
            }
        }
        // The box is only consulted when one was set and is still reachable; otherwise it does not
        // block a true result.
        if (checkBox != null && checkBox.get() != null && !checkBox.get().isChecked()) {
            notifyValidity(false);
            return;
        }
        notifyValidity(true);
    }

}
