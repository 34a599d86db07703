/*
 * EditText that, when built from XML attributes, accepts only characters in the CJK ideograph, CJK
 * or general punctuation, or halfwidth/fullwidth blocks. It stops insertions once six characters
 * are present. Each inserted character is checked first against excludedChars and then by Unicode
 * block, and the first failure rejects the whole insert. getFilter builds a filter with the same
 * rule written as the negated condition.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChiineseEditText extends EditText {
    /**
     * Installs no filter. Only the attribute constructor does.
     */
    public ChiineseEditText(Context context) {
        super(context);
    }

    public ChiineseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Subclasses LengthFilter(6) but overrides filter without calling super. The six-character
        // limit therefore comes only from the dest length check below.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {//括号内的数字代表输入最大的字数
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = source.toString();
                char[] chat = speChat.toCharArray();
                boolean inputValueCorrect = true;

                // Checks every char of source and ignores start and end. Characters are UTF-16
                // units, so each half of an emoji's surrogate pair falls in a surrogate block and
                // is rejected.
                for (int i = 0; i < speChat.length(); i++) {
                    char s = chat[i];
                    boolean exclude = false;

                    for (char y : excludedChars) {
                        if (y == s) {
                            exclude = true; //发现需要被排除的字符，退出循环
                            break;
                        }
                    }

                    if (exclude) {
                        inputValueCorrect = false;
                        break;
                    }

                    //只接受中文及中文标点
                    Character.UnicodeBlock block = Character.UnicodeBlock.of(s);
                    if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                        inputValueCorrect = true;
                    }else{
                        inputValueCorrect = false;
                        break;
                    }
                }
                // Keeps the insert only if every character passed and the current text is under
                // six characters. With "你好" present, typing "吗" is kept; with six characters
                // present, any insert becomes "". A deletion has an empty source, so both paths
                // return empty text and deletions go through.
                if(inputValueCorrect && dest.toString().length() < 6){ //括号内的数字代表输入最大的字数
                    return source;
                }
                return "";
            }
        }});
    }

    /**
     * Same acceptance rule as the constructor's filter, with the test written as its negation. The
     * returned array holds this one filter.
     */
    private InputFilter[] getFilter(){
        InputFilter emojiFilter = new InputFilter.LengthFilter(6) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = source.toString();
                char[] chat = speChat.toCharArray();
                boolean inputValueCorrect = true;

                for (int i = 0; i < speChat.length();i++) {
                    char s = chat[i];
                    boolean exclude = false;

                    for (char y:excludedChars) {
                        if (y == s){
                            exclude = true;
                            break;
                        }
                    }

                    if (exclude){
                        inputValueCorrect = false;
                        break;
                    }

                    Character.UnicodeBlock block = Character.UnicodeBlock.of(s);
                    if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
                        inputValueCorrect = true;
                    }else{
                        inputValueCorrect = false;
                        break;
                    }
                }


                if (!inputValueCorrect || dest.toString().length() >= 6){ //括号内的数字代表输入最大的字数
                    return "";
                }else{
                    return source;
                }
            }
        };
        return new InputFilter[]{emojiFilter};
    }
    /**
     * Characters refused before the block test. The array is empty, so only the Unicode block
     * decides.
     */
    static char[] excludedChars = {};

    /**
     * Installs no filter either.
     */
    public ChiineseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
