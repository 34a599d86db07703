/*
 * A one-line code entry field that draws its own digits and underlines in place of the normal
 * text. The typed text is made transparent and copied into content by the text watcher.
 * onSizeChanged splits the width into totalCount equal slots separated by intervalLength. onDraw
 * then centres one character over each slot and underlines every slot, and the listener fires once
 * the text reaches totalCount characters. Paints and the watcher are created only when the view is
 * inflated with attributes, so the context-only constructor draws nothing extra.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.lib.common.R;
import com.nearme.platform.opensdk.pay.download.resource.ResourceHelper;

public class CodeVerifyEditText extends AppCompatEditText {

    // 验证码行的画笔
    private Paint linePaint;
    // 验证码文字
    private Paint textPaint;

    private int viewWidth;

    private int viewHeight;

    private int totalCount;

    private int intervalLength;

    /**
     * Width of one slot; for example, w=600, intervalLength=42 and totalCount=6 give (600-42*5)/6
     * = 65.
     */
    private int lineLength;

    private int lineColor;

    private int textColor;

    /**
     * Holds the text shown in the slots; it is rebuilt from the field on each accepted change.
     */
    private StringBuffer content = new StringBuffer();

    private CodeCompleteListener listener;

    public CodeVerifyEditText(Context context) {
        super(context);
    }

    public CodeVerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeVerifyEditText);
            totalCount = typedArray.getInt(R.styleable.CodeVerifyEditText_totalCount, 6);
            intervalLength = typedArray.getInt(R.styleable.CodeVerifyEditText_intervalLength, ResourceHelper.getDp(getContext(), 14.0F));
            lineColor = typedArray.getColor(R.styleable.CodeVerifyEditText_lineColor, getResources().getColor(R.color.color_e5e5e5));
            textColor = typedArray.getColor(R.styleable.CodeVerifyEditText_textColor, getResources().getColor(R.color.color_000000));
            typedArray.recycle();
            setBackground(null);
            //设置没有光标
            setCursorVisible(false);
            //只允许输入一行
            setMaxLines(1);
            setLines(1);
            //设置文字为透明色
            setTextColor(getResources().getColor(android.R.color.transparent));

            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(3);

            textPaint = new Paint();
            textPaint.setTextSize(ResourceHelper.getDp(getContext(), 24.0F));
            textPaint.setColor(textColor);
            textPaint.setAntiAlias(true);

            addTextChangedListener(textWatcher);
        }
    }

    public void setListener(CodeCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A zero count would divide by zero, so lineLength keeps its old value then.
        if (0 != totalCount) {
            lineLength = (w - intervalLength * (totalCount - 1)) / totalCount;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no slots, or no paints set up, there is nothing to draw, and this also keeps the loop
        // from running on a zero count.
        if (totalCount <= 0 || textPaint == null || linePaint == null) {
            return;
        }

        int textLength = 0;
        int currentLength = 0;

        String textCharacter;
        // The slot start advances by lineLength+intervalLength. With 65 and 42, characters are
        // centred at 32, 139, 246 and so on, minus half their measured width. The baseline sits
        // half the text size below the vertical middle.
        for (int i = 0; i < totalCount; i++) {
            if (content != null && content.length() > i){
                textCharacter = String.valueOf(content.charAt(i));
            }else{
                textCharacter = "";
            }

            canvas.drawText(textCharacter, textLength + lineLength / 2 - textPaint.measureText(textCharacter) / 2, viewHeight / 2 + textPaint.getTextSize() / 2, textPaint);
            textLength += lineLength + intervalLength;
        }

        for (int i = 0; i < totalCount; i++) {
            // Each underline runs from the slot start to lineLength*(i+1)+intervalLength*i, which
            // is the slot end, 3px above the bottom edge.
            canvas.drawLine(currentLength, viewHeight - 3, lineLength * (i + 1) + intervalLength * i, viewHeight - 3, linePaint);
            currentLength += lineLength + intervalLength;
            LogUtil.w("CodeVerifyEditText", "textLineLength : " + lineLength + "  intervalLength : " + intervalLength + " currentLength : " + currentLength);
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setRefreshTextLineLength(int width) {
        // Uses the given width instead of the measured one; totalCount must be nonzero here or the
        // division throws.
        lineLength = (width - intervalLength * (totalCount - 1)) / totalCount;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text longer than totalCount is ignored, so content keeps its previous value. Empty
            // text just clears content.
            if (s.toString().length() <= totalCount) {
                content.delete(0, content.length());
                if (!TextUtils.isEmpty(s.toString())) {
                    content.append(s);
                    // Reports only when the length equals totalCount exactly, once per change that
                    // lands on that length.
                    if (s.toString().length() == totalCount && listener != null) {
                        listener.onCodeComplete(content.toString());
                    }
                }

            }

        }
    };


    public interface CodeCompleteListener {
        void onCodeComplete(String code);
    }

}
