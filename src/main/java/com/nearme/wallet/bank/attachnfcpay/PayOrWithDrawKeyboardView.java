/*
 * Draws a custom numeric keypad on top of the stock KeyboardView rendering. Resources are loaded
 * once at construction. onDraw then walks the current keyboard's keys, picks a background drawable
 * from each key's first code and pressed state, sizes it to the key's rectangle and draws it, then
 * draws the label centred with a per-code vertical offset. Keys with code -11 or -1 are rendered
 * through the key at index 7: their own area gets the plain background, while the pressed
 * highlight and the label go to that indexed key.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.nearme.platform.opensdk.pay.download.resource.ResourceHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.List;

public class PayOrWithDrawKeyboardView extends KeyboardView {
    private Rect textBounds;
    private Paint paint;
    private Drawable keyNormalShort;
    private Drawable keyPressShort;
    private Drawable keyLongNormal;
    private Drawable keyLongPress;
    private Drawable keyHighNormal;
    private Drawable keyHighPress;
    private Drawable keyNormalDelete;
    private Drawable keyPressDelete;
    private Drawable keyboardBackground;
    private Context context;
    /**
     * Set on every draw to the eighth key of the layout; it is the drawing target for the label
     * and pressed state of code -11 or -1 keys.
     */
    private Key specialKey;

    public PayOrWithDrawKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public PayOrWithDrawKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * Both constructors call this, so every drawable and the Paint exist before the first onDraw.
     */
    private void initResources(Context context) {
        this.context = context;
        keyNormalShort = getResources().getDrawable(R.drawable.keyboard_normal_short);
        keyPressShort = getResources().getDrawable(R.drawable.keyboard_press_short);
        keyLongNormal = getResources().getDrawable(R.drawable.keyboard_long_normal);
        keyLongPress = getResources().getDrawable(R.drawable.keyboard_long_press);
        keyHighNormal = getResources().getDrawable(R.drawable.keyboard_high_normal);
        keyHighPress = getResources().getDrawable(R.drawable.keyboard_high_press);
        keyNormalDelete = getResources().getDrawable(R.drawable.keyboard_normal_detele);
        keyPressDelete = getResources().getDrawable(R.drawable.keyboard_press_detele);

        keyboardBackground = getResources().getDrawable(R.color.keyboard_bg);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        // Label size is 20 passed through ResourceHelper.getDp, so it follows the display density.
        paint.setTextSize(ResourceHelper.getDp(getContext(), 20));
        paint.setColor(getResources().getColor(R.color.color_1f1f1f));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        textBounds = new Rect();
    }

    // 绘制键盘按键背景  
    @Override
    public void onDraw(Canvas canvas) {
        // Called first so the custom backgrounds and labels are painted over whatever the base
        // class draws.
        super.onDraw(canvas);
        Drawable drawable = null;
        List<Key> keyList = getKeyboard().getKeys();
        // The layout must have at least eight keys, since get(7) throws otherwise.
        specialKey = keyList.get(7);
        for (Key key : keyList) {
            if (key.pressed) {
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    drawable = keyPressDelete;
                    // The same Drawable objects are shared by all keys, so bounds must be reset
                    // before each draw or the drawable would paint at the previous key's
                    // rectangle.
                    drawable.setBounds(key.x, key.y,
                            key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                } else if (key.codes[0] == -3) {
                    drawable = keyHighPress;
                    drawable.setBounds(key.x, key.y,
                            key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                } else if (key.codes[0] == 48) {
                    drawable = keyLongPress;
                    drawable.setBounds(key.x, key.y,
                            key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                } else if (key.codes[0] == -11 || key.codes[0] == -1) {
                    drawable = keyboardBackground;
                    drawable.setBounds(key.x, key.y,
                            key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                    // A pressed -11 or -1 key leaves its own area plain and lights up the key at
                    // index 7 instead.
                    if (specialKey != null) {
                        drawable = keyHighPress;
                        drawable.setBounds(specialKey.x, specialKey.y,
                                specialKey.x + specialKey.width, specialKey.y + specialKey.height);
                        drawable.draw(canvas);
                    }
                } else {
                    drawable = keyPressShort;
                    drawable.setBounds(key.x, key.y,
                            key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                }
            } else {
                // Unpressed keys use the same code-to-drawable mapping as the pressed branch, but
                // with the normal-state drawables.
                if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                    drawable = keyNormalDelete;
                } else if (key.codes[0] == -3) {
                    drawable = keyHighNormal;
                } else if (key.codes[0] == 48) {
                    drawable = keyLongNormal;
                } else if (key.codes[0] == -11 || key.codes[0] == -1) {
                    drawable = keyboardBackground;
                } else {
                    drawable = keyNormalShort;
                }
                drawable.setBounds(key.x, key.y,
                        key.x + key.width, key.y + key.height);
                drawable.draw(canvas);
            }
            // 绘制按键文字

            if (key.label != null) {
                // Reset for each key because the -11/-1 branch switches the paint to white, and
                // that colour would otherwise carry over to later labels.
                paint.setColor(getResources().getColor(R.color.color_1f1f1f));
                if (key.codes[0] == 46) {
                    // drawText takes a baseline, so adding half the measured text height to the
                    // key centre roughly centres the glyphs vertically; code 46 labels then move 5
                    // dp lower.
                    paint.getTextBounds(key.label.toString(), 0, key.label.length(), textBounds);
                    canvas.drawText(key.label.toString(), key.x + key.width / 2,
                            key.y + key.height / 2 + textBounds.height() / 2 + ScreenUtils.dpToPx(context, 5), paint);
                } else if (key.codes[0] == -11 || key.codes[0] == -1) {
                    paint.setColor(getResources().getColor(R.color.white_ffffff));
                    // Draws the index-7 key's label in white at that key's position, not the label
                    // of the key being iterated.
                    paint.getTextBounds(specialKey.label.toString(), 0, specialKey.label.length(), textBounds);
                    canvas.drawText(specialKey.label.toString(), specialKey.x + specialKey.width / 2,
                            specialKey.y + specialKey.height / 2 + textBounds.height() / 2 - ScreenUtils.dpToPx(context, 3), paint);
                } else {
                    paint.getTextBounds(key.label.toString(), 0, key.label.length(), textBounds);
                    // Example: key y 100, height 60, text bounds height 20, and 3 dp equal to 9 px
                    // give a baseline of 100 + 30 + 10 - 9 = 131.
                    canvas.drawText(key.label.toString(), key.x + key.width / 2,
                            key.y + key.height / 2 + textBounds.height() / 2 - ScreenUtils.dpToPx(context, 3), paint);
                }
            }
        }
    }

    /**
     * Only forwards to the base class; no state-based redraw is added here.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
