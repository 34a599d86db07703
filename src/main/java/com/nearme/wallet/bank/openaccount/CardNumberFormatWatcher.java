/*
 * Reformats card-number input into groups of four separated by SEPARATOR, keeping the cursor near
 * where the user typed. beforeTextChanged records the old length and separator count,
 * onTextChanged copies the new text into buffer and decides whether a format is due, and
 * afterTextChanged rebuilds the text and calls setText. That setText runs all three callbacks
 * again. Because needsFormat is still true at that point, onTextChanged clears it and the nested
 * afterTextChanged returns early.
 */
package com.nearme.wallet.bank.openaccount;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class CardNumberFormatWatcher implements TextWatcher {

    /**
     * Static and non-final, so it is shared by every instance, and all three callbacks compare
     * against it.
     */
    public static char SEPARATOR = ' ';


    protected int beforeLength = 0;
    protected int afterLength = 0;
    protected boolean needsFormat = false;
    protected int cursorPos = 0;
    protected char[] digits;
    /**
     * Reused across edits: it is cleared in beforeTextChanged, filled in onTextChanged and
     * reshaped in afterTextChanged.
     */
    protected StringBuffer buffer = new StringBuffer();
    protected int spaceCount = 0;

    EditText editText;

    protected boolean enabled;

    public CardNumberFormatWatcher(EditText editText) {
        this.editText = editText;
        enabled = true;//默认可用
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!enabled) {
            return;
        }
        beforeLength = s.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        spaceCount = 0;  //读取原先有多少个空格
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == SEPARATOR) {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!enabled) {
            return;
        }
        afterLength = s.length();
        buffer.append(s.toString());
        // a change arriving while a format is pending (the watcher's own setText) clears the flag
        if (afterLength != beforeLength && afterLength > 3 && !needsFormat) {
            needsFormat = true;
        } else {
            needsFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!enabled) {
            return;
        }
        if (!needsFormat) {
            return;
        }
        // The cursor is read before the text is replaced. Changes in separators only push it
        // forward below, so a deletion leaves it where it was unless the clamp shortens it.
        cursorPos = editText.getSelectionEnd();
        // Remove spacings char
        for (int i = 0; i < buffer.length(); ) {
            if (buffer.charAt(i) == SEPARATOR) {
                buffer.deleteCharAt(i);
            } else {
                i++;
            }
        }

        // Insert char where needed.
        int _spaceCount = 0;
        for (int i = 0; i < buffer.length(); i++) {
            // Separators land at indexes 4, 9, 14 and so on, because each insert lengthens the
            // buffer. For example, "123456789" becomes "1234 5678 9" with _spaceCount 2.
            if (i >= 4 && i % 5 == 4) {
                //每在在新的地方增加空格，那光标就要往前移动一格
                buffer.insert(i, SEPARATOR);
                ++_spaceCount;
            }
        }

        if (_spaceCount > spaceCount) {//如果新的空格数比以前的大，光标就要移动相应格数
            cursorPos += _spaceCount - spaceCount;
        }
        digits = new char[buffer.length()];
        buffer.getChars(0, buffer.length(), digits, 0);


        String output = buffer.toString();


        // The clamp keeps the index inside the new text before setSelection uses it.
        if (cursorPos > output.length()) {
            cursorPos = output.length();
        } else if (cursorPos < 0) {
            cursorPos = 0;
        }

        editText.setText(output);                        // Set final formated string
        Editable text = editText.getText();
        // The selection is set explicitly, including when the cursor lands at the very end.
        if (text != null && text.length() >= cursorPos) {
            Selection.setSelection(text, cursorPos); // and reset the cursor position
        }
        needsFormat = false;
    }
}
