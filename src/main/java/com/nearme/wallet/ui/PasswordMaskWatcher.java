/*
 * Watches an EditText so that, unless masked is set, the visible text is replaced with one
 * asterisk per character. Each real character is kept in two parallel lists, one RSA-encrypted
 * string from RsaHelper.encryptRsaBase64 and one byte value. beforeTextChanged saves the old text.
 * onTextChanged edits the lists at the changed range, and afterTextChanged rewrites the asterisks
 * and reports the new count. The rewrite causes its own round of callbacks, which onTextChanged
 * and afterTextChanged recognise and skip.
 */
package com.nearme.wallet.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nearme.wallet.utils.DeviceIdUtils;
import com.nearme.wallet.utils.RsaHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONArray;

public class PasswordMaskWatcher implements TextWatcher {
    public static final String TAG = PasswordMaskWatcher.class.getSimpleName();

    /**
     * 为true时不把输入框内容替换为*
     */
    private boolean masked = false;

    /**
     * 每个输入字符加密后的结果
     */
    private LinkedList<String> characters;

    /**
     * 保存用户输入的byte数据
     */
    private LinkedList<Byte> bytes;

    /**
     * 记录下上一次输入
     */
    private String lastText = "";

    /**
     * 字符数量改变回调
     */
    public CountListener listener;

    /**
     * Held weakly so the watcher does not keep the field alive; afterTextChanged does nothing once
     * it is cleared.
     */
    private WeakReference<EditText> editTextRef;

    /** True while the asterisks are written back: that pass reports nothing (the typed pass reports). */
    private boolean writingMask;

    public PasswordMaskWatcher(EditText editText) {
        editTextRef = new WeakReference<EditText>(editText);
        characters = new LinkedList<String>();
        bytes = new LinkedList<Byte>();
        masked = false;
    }

    public PasswordMaskWatcher(EditText editText, byte b) {
        editTextRef = new WeakReference<EditText>(editText);
        characters = new LinkedList<String>();
        bytes = new LinkedList<Byte>();
        masked = true;
    }

    /**
     * Serialises the encrypted characters in input order; an empty list gives "[]".
     */
    public final String getContentJson() {
        final JSONArray jsonArray = new JSONArray();
        if (characters.size() > 0) {
            for (final String character : characters) {
                jsonArray.put(character);
            }
            return jsonArray.toString();
        } else {
            return "[]";
        }
    }

    /**
     * 返回byte列表的副本
     */
    public final LinkedList<Byte> getByteList() {
        return new LinkedList<Byte>(bytes);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Stored so afterTextChanged can tell a real change from one that leaves the text as it
        // was.
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (s.length() == 0) {
            characters.clear();
            bytes.clear();
            return;
        }
        final char[] chars = s.toString().toCharArray();
        int mCount = 0;
        for (final char c : chars) {
            if ("*".equals(String.valueOf(c))) {
                mCount = mCount + 1;
            }
        }

        // Skips the pass caused by writing asterisks back. For example, replacing "***" with "***"
        // gives start 0 and before=count=3. A deletion from "***" to "**" has before 1 and count
        // 0, so it still updates the lists.
        if ((mCount == s.length()) && (before == count)) {
            return;
        }
        // Removes the replaced range from the end backwards so earlier indices do not shift during
        // removal.
        for (int i = start + before - 1; i >= start; --i) {
            if (i <= characters.size() - 1) {
                characters.remove(i);
            }
            if (i <= bytes.size() - 1) {
                bytes.remove(i);
            }
        }

        // Inserts the new characters at their positions in both lists. Byte.valueOf parses each
        // one as a decimal number, so a non-digit character throws NumberFormatException.
        for (int i = 0; i < count; ++i) {
            characters.add(start + i, RsaHelper.encryptRsaBase64(String.valueOf(s.charAt(start + i)), DeviceIdUtils.getUniqueId()));
            bytes.add(start + i, Byte.valueOf(String.valueOf(s.charAt(start + i))));
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (editTextRef.get() == null || writingMask) {
            return;
        }
        // After typing "5" into "**", lastText is "**" and the field holds "**5", so the change
        // goes through.
        if (lastText.equals(editTextRef.get().getText().toString())) {
            return;
        }

        if (!masked) {
            final StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < characters.size(); i++) {
                builder.append("*");
            }
            // setText fires the watcher again inside this call; the flag makes that nested
            // afterTextChanged return early. The cursor is then moved to the end.
            writingMask = true;
            try {
                editTextRef.get().setText(builder.toString());
                editTextRef.get().setSelection(builder.length());
            } finally {
                writingMask = false;
            }
        }

        if (listener != null) {
            listener.onCountChanged(characters.size());
        }
    }

    /**
     * 当字符数量改变的时候回调
     */
    public final void setListener(final CountListener listener) {
        this.listener = listener;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }


}
