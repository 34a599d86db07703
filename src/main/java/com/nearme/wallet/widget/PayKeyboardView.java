/*
 * Paints every key of the attached Keyboard over what KeyboardView itself draws. Each key gets a
 * background chosen by press state, key code and keyboardViewType, then its label text or icon
 * centred in its bounds. Key code 88 follows per-type rules: type 1 shows the plain background
 * colour, types 2 and 3 use the ordinary key drawables, and other types give it no background. The
 * delete key uses its own pair of drawables. The drawables, paint and text bounds are loaded once
 * and reused for every key on each draw.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.nearme.platform.opensdk.pay.download.resource.ResourceHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.List;

public class PayKeyboardView extends KeyboardView {

    private Drawable deleteNormal;
    private Drawable deletePress;
    private Drawable bgDrawable;
    private Drawable normalDrawable;
    private Drawable pressDrawable;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Values 1, 2 and 3 choose key 88's background and which key gets a substitute label; other
     * values give key 88 no background.
     */
    private int keyboardViewType;
    private Context context;

    public PayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
        readAttributes(context, attrs, 0);
    }

    public PayKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Loads every drawable and sets up the text paint once, so onDraw only positions and paints
     * them. bgDrawable comes from a colour resource, which getDrawable returns as a solid-colour
     * drawable.
     */
    private void initResources(Context context) {
        this.context = context;
        deleteNormal = getResources().getDrawable(R.drawable.keyboard_delete_normal);
        deletePress = getResources().getDrawable(R.drawable.keyboard_delete_press);
        normalDrawable = getResources().getDrawable(R.drawable.keyboard_normal);
        pressDrawable = getResources().getDrawable(R.drawable.keyboard_press);
        bgDrawable = getResources().getDrawable(R.color.keyboard_bg);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ResourceHelper.getDp(getContext(), 20.0F));
        textPaint.setColor(getResources().getColor(R.color.color_1f1f1f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textBounds = new Rect();
    }

    /**
     * 读取控件属性
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no attributes the type stays 0, not the default of 1, so key 88 is drawn without a
        // background.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayKeyboardView, defStyleAttr, 0);
            keyboardViewType = a.getInteger(R.styleable.PayKeyboardView_keyboardViewType, 1);
            a.recycle();
        }
    }

    /**
     * Doesn't invalidate; the new type applies from the next draw.
     */
    public void setSoftBoardType(int type) {
        keyboardViewType = type;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getKeyboard() must return a keyboard already set through setKeyboard. Each key needs at
        // least one code, because codes[0] picks its drawables.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // 绘制按键背景
            if (key.pressed) {
                // Same per-type rule as the unpressed branch, except that under type 1 key 88
                // looks the same pressed and unpressed.
                if (key.codes[0] == 88) {
                    if (keyboardViewType == 1) {
                        bgDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                        bgDrawable.draw(canvas);
                    }
                    if (keyboardViewType == 2 || keyboardViewType == 3) {
                        pressDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                        pressDrawable.draw(canvas);
                    }
                } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    deletePress.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    deletePress.draw(canvas);
                } else {
                    pressDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    pressDrawable.draw(canvas);
                }
            } else {
                // Stays null for key 88 when the type is not 1, 2 or 3, and then no background is
                // drawn.
                Drawable normal = null;
                if (key.codes[0] == 88) {
                    if (keyboardViewType == 1) {
                        normal = bgDrawable;
                    }
                    if (keyboardViewType == 2 || keyboardViewType == 3) {
                        normal = normalDrawable;
                    }
                } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    normal = deleteNormal;
                } else {
                    normal = normalDrawable;
                }
                if (normal != null) {
                    normal.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    normal.draw(canvas);
                }
            }

            // 绘制按键的label
            if (key.label != null) {
                // Type 2 draws "X" on key 88 in place of its label, and type 3 draws "." on key 46
                // lowered by 5 dp; every other label is raised by 3 dp.
                if (key.codes[0] == 88 && keyboardViewType == 2) {
                    textPaint.getTextBounds("X", 0, 1, textBounds);
                    // Baseline is the key centre plus half the glyph height, which puts the
                    // glyph's middle near the centre; 3 dp is then subtracted.
                    canvas.drawText("X", key.x + key.width / 2, key.y + key.height / 2 + textBounds.height() / 2 - ScreenUtils.dpToPx(context, 3.0F), textPaint);
                } else if (key.codes[0] == 46 && keyboardViewType == 3) {
                    textPaint.getTextBounds(".", 0, 1, textBounds);
                    canvas.drawText(".", key.x + key.width / 2, key.y + key.height / 2 + textBounds.height() / 2 + ScreenUtils.dpToPx(context, 5.0F), textPaint);
                } else {
                    // textBounds is one Rect shared by all keys, so it is measured again for each
                    // label before use.
                    textPaint.getTextBounds(key.label.toString(), 0, key.label.length(), textBounds);
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + textBounds.height() / 2 - ScreenUtils.dpToPx(context, 3.0F), textPaint);
                }
            } else if (key.icon != null) {
                //绘制按键的图片
                int width = key.icon.getIntrinsicWidth();
                // Icon keeps its intrinsic size and is centred in the key; a key with both a label
                // and an icon shows only the label.
                int height = key.icon.getIntrinsicHeight();
                int startX = key.x + key.width / 2 - width / 2;
                int startY = key.y + key.height / 2 - height / 2;
                key.icon.setBounds(startX, startY, startX + width, startY + height);
                key.icon.draw(canvas);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

}
