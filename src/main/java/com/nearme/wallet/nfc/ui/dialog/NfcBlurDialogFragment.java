/*
 * Abstract bottom-anchored dialog base that can show a blurred backdrop. A subclass supplies the
 * layout through createContentView. If enableBlur was called and the layout has an R.id.iv_blur
 * view, the first layout pass that yields sizes builds a composite bitmap with captureBlurBitmap
 * and blurs it once into that view using Blurry. onCreateView also sizes and positions the dialog
 * window. It reads the flags set by the setters, so configure the dialog before it is shown.
 */
package com.nearme.wallet.nfc.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import jp.wasabeef.blurry.Blurry;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.customcompenents.R;
import com.nearme.wallet.common.util.StatusBarUtil;

public abstract class NfcBlurDialogFragment extends DialogFragment {

    private boolean noTitleBar;
    /**
     * Assigned in onCreateView and read by captureBlurBitmap; both stay null until the view is
     * created.
     */
    View contentView;
    ImageView blurView;
    private boolean blurEnabled;
    /**
     * Ensures the blur runs at most once, even though layout passes can repeat.
     */
    boolean blurApplied;
    /**
     * The window height stays WRAP_CONTENT unless setDialogHeight supplies another value before
     * onCreateView.
     */
    private int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean fullScreen;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * Builds a bitmap the size of contentView. It first copies the part of the activity decor view
     * that starts at contentView's top edge, then draws blurView's own drawing cache stretched
     * over the whole area. It returns null when a view is missing, the size is zero, a cache
     * bitmap is absent or allocation fails.
     */
    protected final Bitmap captureBlurBitmap() {
        if (contentView == null) {
            return null;
        }
        if (blurView == null) {
            return null;
        }
        // Destroying the cache before building it forces a fresh capture instead of reusing an
        // older one.
        View actionBarView = getActivity().getWindow().getDecorView();
        actionBarView.setDrawingCacheEnabled(true);
        actionBarView.destroyDrawingCache();
        actionBarView.buildDrawingCache();
        Bitmap actionDrawBitmap = actionBarView.getDrawingCache();
        // 标题颜色加到背景上
        int[] contentViewLocation = new int[2];
        contentView.getLocationOnScreen(contentViewLocation);
        blurView.setDrawingCacheEnabled(true);
        blurView.destroyDrawingCache();
        blurView.buildDrawingCache();
        Bitmap coverColorBackgroundBitmap = blurView.getDrawingCache();
        int width = contentView.getWidth();
        int height = contentView.getHeight();

        if (width <= 0 || height <= 0 || actionDrawBitmap == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // ARGB_4444 uses half the memory of ARGB_8888, with reduced colour depth.
            bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_4444);
        } catch (Exception e) {
            LogUtil.w("EVENT_NfcBlurDialogFragment", "createBitmap fail");
        }
        if (bitmap == null) {
            return null;
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Example: a 1080x2340 decor bitmap and a 1080x840 contentView at screen y 1500 give
        // source rect (0,1500,1080,2340) mapped onto (0,0,1080,840), a same-size copy. A taller
        // slice would be scaled down to fit.
        Rect topRect = new Rect(0, contentViewLocation[1], actionDrawBitmap.getWidth(), actionDrawBitmap.getHeight());

        Rect wholeRect = new Rect(0, 0, contentView.getWidth(), contentView.getHeight());
        if (actionDrawBitmap == null) {
            return null;
        }
        bitmapCanvas.drawBitmap(actionDrawBitmap, topRect, wholeRect, null);

        if (coverColorBackgroundBitmap == null) {
            return null;
        }
        // A null source rect scales the whole blurView cache into the content area, on top of the
        // decor slice.
        bitmapCanvas.drawBitmap(coverColorBackgroundBitmap, null, wholeRect, null);
        bitmapCanvas.save();
        bitmapCanvas.restore();
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContentView(inflater, container, savedInstanceState);
        blurView = contentView.findViewById(R.id.iv_blur);
        if (blurEnabled && blurView != null) {
            // Views have no size before layout, so the listener runs on each layout pass until a
            // capture succeeds and then removes itself.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final  void onGlobalLayout() {
                    Bitmap blurBitmap = captureBlurBitmap();
                    if (blurBitmap != null && !blurApplied) {
                        blurApplied = true;
                        try {
                            // A NullPointerException from the Blurry call is logged instead of
                            // propagating. blurApplied is already set by then, so no retry
                            // happens.
                            Blurry.with(getActivity()).async().animate().from(blurBitmap).into(blurView);
                        } catch (NullPointerException e) {
                            LogUtil.w("Blur", e.getMessage());
                        }
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

        }
        // Stretches the dialog to full width, applies the chosen height, anchors it to the bottom
        // and sets the window animation style and background drawable.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(com.nearme.customcompenents.R.style.Theme_Theme1_ActivityDialog_UpDown);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = dialogHeight;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            if (fullScreen) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else if (noTitleBar) {
                StatusBarUtil.setStatusBarStyle(dialogWindow);
            }
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_bg);
        }
        return contentView;
    }

    public final void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    /**
     * Takes effect only if called before onCreateView and only when the layout contains
     * R.id.iv_blur.
     */
    public final void enableBlur() {
        blurEnabled = true;
    }

    public final void enableFullScreen() {
        this.fullScreen = true;
    }

    public final void disableNoTitleBar() {
        this.noTitleBar = false;
    }
}
