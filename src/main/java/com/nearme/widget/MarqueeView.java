/*
 * Shows a list of strings one at a time in a ViewFlipper, cycling them with a timed flip and a
 * pair of in/out animations chosen from XML attributes. showMessages stores the new list and posts
 * a reset that builds the first view and, for more than one message, starts flipping. A listener
 * on the in animation then reports the index of the incoming view, advances currentIndex and
 * prepares the next TextView, which obtainMessageView recycles from a ring of at most three
 * children. Each TextView is tagged with its message index, and that tag drives the position and
 * click callbacks.
 */
package com.nearme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.lib.common.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips, passed to setFlipInterval in the attribute constructor.
     */
    private int flipInterval = 3000;
    /**
     * True only when XML sets mvAnimDuration; otherwise the loaded animations keep their own
     * durations.
     */
    private boolean customDuration = false;
    private int animDuration = 1000;
    private int textLines = 0;
    /**
     * Used as a pixel size by setTextSize, so the default of 14 means 14 px; an XML mvTextSize is
     * converted to pixels by getDimension.
     */
    private int textSize = 14;
    private int textColor = Color.BLACK;
    private boolean singleLine = false;
    /**
     * Set while an in animation runs; a start seen while it is still set cancels that animation.
     */
    boolean animating = false;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /**
     * Values 0 to 3 select the animation pairs in the constructor; any other XML value leaves
     * bottom_in and top_out.
     */
    private int direction = 0;

    private int inAnimRes = R.anim.bottom_in;
    private int outAnimRes = R.anim.top_out;

    /**
     * Index into messages of the most recently prepared view; it is reset to 0 for each new list
     * and wraps to 0 after the last message.
     */
    int currentIndex;
    List<String> messages = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private Typeface typeface;
    OnCurrentPositionChangeListener positionListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCurrentPositionChangeListener {
        void onCurrentPositionChange(int position);
    }

    /**
     * Reads no attributes, so every field keeps its default and setFlipInterval is not called
     * here.
     */
    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);

        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);

        // hasValue is checked separately because getInteger alone cannot tell an explicit value
        // from the default.
        customDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);

        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        textLines = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvTextLine, textLines);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        int fontRes = typedArray.getResourceId(R.styleable.MarqueeViewStyle_mvFont, 0);

        if(fontRes != 0){
            typeface = ResourcesCompat.getFont(context, fontRes);
        }

        // 0 is left, 1 is centered and 2 is right, each vertically centered; other values keep the
        // left default.
        int gravityType = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (gravityType) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvDirection)) {
            direction = typedArray.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
            switch (direction) {
                case 0:
                    inAnimRes = R.anim.bottom_in;
                    outAnimRes = R.anim.top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.top_in;
                    outAnimRes = R.anim.bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.right_in;
                    outAnimRes = R.anim.left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.left_in;
                    outAnimRes = R.anim.right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.bottom_in;
            outAnimRes = R.anim.top_out;
        }


        typedArray.recycle();

        setFlipInterval(flipInterval);
    }

    public final void showMessages(List<String> messages) {
        updateMessages(messages, inAnimRes, outAnimRes);
    }

    private void updateMessages(List<String> messages, int inAnim, int outAim) {
        // A null or empty list is ignored and the current display stays.
        if (messages != null && messages.size() > 0) {
            // An equal list (same elements in the same order) does not restart the marquee.
            // Because setMessages keeps the caller's list itself, changing that list in place and
            // passing it again compares equal and is ignored.
            if (this.messages.equals(messages)) {
                return;
            }
            setMessages(messages);
            resetWithAnimations(inAnim, outAim);

        }
    }

    private void resetWithAnimations(final int inAnim, final int outAnim) {
        // Runs later on the UI thread through the view's message queue. Old views, animations and
        // flipping are cleared first so that nothing from an earlier list carries over.
        post(new Runnable() {
            public void run() {
                removeAllViews();
                clearAnimation();
                stopFlipping();
                if (messages != null && !messages.isEmpty()) {
                    currentIndex = 0;
                    // After removeAllViews, obtainMessageView finds no child to reuse, so it
                    // creates a fresh TextView tagged 0.
                    addView(obtainMessageView(messages.get(0)));
                    setDisplayedChild(0);

                    // With a single message nothing flips, as flipping from an earlier list was stopped
                    // above, and no new animations are loaded, so it stays static.
                    if (messages.size() > 1) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), inAnim);
                        if (customDuration) {
                            animation.setDuration(animDuration);
                        }
                        setInAnimation(animation);
                        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnim);
                        if (customDuration) {
                            outAnimation.setDuration(animDuration);
                        }
                        setOutAnimation(outAnimation);

                        startFlipping();
                    }

                    // The listener goes on whatever in animation is set, which after a
                    // single-message reset can be one left from an earlier list.
                    if (getInAnimation() != null) {
                        getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                LogUtil.w("MarqueeView", "position:" + getCurrentView().getTag());
                                if (positionListener != null && getCurrentView().getTag() != null) {
                                    // The tag is the message index stored when the incoming view
                                    // was prepared.
                                    positionListener.onCurrentPositionChange((Integer) getCurrentView().getTag());
                                }

                                if (animating) {
                                    animation.cancel();
                                }
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // With three messages the index runs 0, 1, 2 and wraps back to 0.
                                // The view for the next index is prepared while the current one is
                                // showing.
                                currentIndex++;
                                if (currentIndex >= messages.size()) {
                                    currentIndex = 0;
                                }
                                View itemView = obtainMessageView(messages.get(currentIndex));
                                // A newly created view is added as the next child; a recycled view
                                // is already attached and is only rewritten.
                                if (itemView.getParent() == null) {
                                    addView(itemView);
                                }
                                animating = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
            }
        });
    }

    private TextView obtainMessageView(String item) {
        // Takes the child after the displayed one in a ring of three, and creates one only when
        // that slot is empty. For example, with children 0 to 2 and child 2 showing, child 0 is
        // rewritten, so through this method the flipper grows to at most three children.
        TextView tv = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        if (tv == null) {
            tv = new TextView(getContext());

            // Styling is applied only when a TextView is created; a recycled view keeps it and
            // only gets new text and a new tag.
            tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setIncludeFontPadding(true);
            tv.setSingleLine(singleLine);
            // singleLine wins over mvTextLine; textLines applies only when positive, fixing the
            // height to that many lines.
            if (singleLine) {
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            } else if (textLines > 0) {
                tv.setLines(textLines);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (typeface != null) {
                tv.setTypeface(typeface);
            }

            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the index of the currently displayed view rather than reading
                        // the clicked view's own tag.
                        itemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }
        tv.setText(item);
        // The tag is the message index this text belongs to, read back by getPosition and by the
        // position listener.
        tv.setTag(currentIndex);
        return tv;
    }

    /**
     * 为跑马灯字体设置字体
     *
     * @param typeface 字体
     */
    public void setTypeface(Typeface typeface) {
        // Only TextViews created after this call get the typeface; views already in the flipper
        // keep theirs.
        this.typeface = typeface;
    }

    public int getPosition() {
        // Fails when no view is displayed or the displayed view has no tag, because the tag is
        // cast and unboxed directly.
        return (Integer) getCurrentView().getTag();
    }


    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        // Replaces the list reference without rebuilding the views; showMessages is the call that
        // also refreshes the display.
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCurrentPositionChangeListener(OnCurrentPositionChangeListener listener) {
        this.positionListener = listener;
    }
}
