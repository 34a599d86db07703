/*
 * TextView that shows a grey lead-in followed by one clickable word and passes taps on that word
 * to a ClickSpanListener. appendClickableText builds the spans. The SpanLinkMovementMethod set in
 * the attribute constructors is what lets the span receive clicks.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nearme.wallet.bank.R;

public class ClickSpanView extends TextView {
    Context context;
    Resources resources;

    public ClickSpanListener listener;

    public ClickSpanView(Context context) {
        // Passes null attrs so the movement method and highlight setup still run.
        this(context, null);
    }

    public ClickSpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        setMovementMethod(SpanLinkMovementMethod.getInstance());
        // A transparent highlight means a tapped span shows no selection background.
        setHighlightColor(Color.TRANSPARENT);
    }

    public ClickSpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.resources = context.getResources();
        setMovementMethod(SpanLinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Replaces the whole text rather than adding to it. Example: text "Agree to " and word "Terms"
     * give a grey span over 0–9 and the clickable span over 9–14. When isLight is true the word
     * still gets the span, but taps never reach the listener.
     */
    public final void appendClickableText(String text, String word, boolean isLight) {
        final StringBuilder model = new StringBuilder();
        model.append(text);
        int length = model.length();
        model.append(word);

        final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(model.toString());

        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(resources.getColor(R.color.black_op30));

        ColorClickableSpan greenSpan = new ColorClickableSpan(resources.getColor(R.color.black_op30), resources.getColor(R.color.balance_trade_primary), isLight) {
            @Override
            public void onClick(View v) {
                if (listener != null && !isLight){
                    listener.onSpanClicked();
                }
            }
        };

        spannableBuilder.setSpan(grayColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(greenSpan, length, model.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableBuilder);
    }

    public void setListener(ClickSpanListener listener) {
        this.listener = listener;
    }

    public interface ClickSpanListener{
        void onSpanClicked();
    }
}
