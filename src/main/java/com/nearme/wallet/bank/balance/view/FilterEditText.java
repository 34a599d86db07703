/*
 * NearEditText with an optional name filter, turned on by setFilterType("filter_type_name"). The
 * filter accepts inserts only when every character is in a CJK ideograph, CJK or general
 * punctuation, or halfwidth/fullwidth block, and refuses them once six characters are present. Any
 * other type string leaves the existing filters as they are.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.NearEditText;

public class FilterEditText extends NearEditText {
    public FilterEditText(Context context) {
        super(context);
    }

    public FilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setFilters replaces the whole filter array, so a maxLength from XML is dropped once the name
     * filter is on.
     */
    public void setFilterType(String type) {
        if ("filter_type_name".equals(type)) {
            setFilters(getNameFilter());
        }
    }

    public InputFilter[] getNameFilter() {
        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = source.toString();
                char[] chat = speChat.toCharArray();


                boolean inputValueCorrect = true;

                // Rejects the whole insert at the first excluded or out-of-block character. An
                // emoji is stored as two surrogate chars in a surrogate block, so it fails here.
                for (int i = 0; i < speChat.length(); i++) {
                    char current = chat[i];
                    boolean exclude = false;
                    for (char y : excludedChars) {
                        if (y == current) {
                            exclude = true;
                            break;
                        }
                    }
                    if (exclude) {
                        inputValueCorrect = false;
                        break;
                    }
                    Character.UnicodeBlock block = Character.UnicodeBlock.of(current);
                    if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                        inputValueCorrect = true;
                    } else {
                        inputValueCorrect = false;
                        break;
                    }
                }

                // Deletions arrive with an empty source. Every branch then yields an empty
                // replacement, so deletions are never blocked.
                if ("".equals(source)) {//如果全部删除
                    return "";
                }
                // Only the existing text is counted. With five valid characters present one more
                // is accepted; with six, every insert is replaced by "".
                if (inputValueCorrect && dest.toString().length() < 6) {//输入文字超过6不被接受
                    return source;
                } else {
                    return "";
                }
            }
        };
        return new InputFilter[]{nameFilter};
    }

    /**
     * Checked before the block test. The array is empty, so only the Unicode block decides.
     */
    static char[] excludedChars = {};
}
