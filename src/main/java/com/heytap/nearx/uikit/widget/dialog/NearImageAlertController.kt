/*
 * Sets up an image-header alert layout whose resource comes from the NearImageDialogStyle
 * attribute. hasNavigationBar binds views from the window and switches between three arrangements:
 * a header image with a corner close button, no header with a separate close icon, or a fully
 * rounded image with a close icon added below it. It must run after the window content exists,
 * because every lateinit view field is assigned only there.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView
import com.heytap.nearx.uikit.internal.widget.dialog.ColorGradientLinearLayout
import com.heytap.nearx.uikit.internal.widget.utils.density.DensityUtils
import com.heytap.nearx.uikit.utils.DrawableUtils

internal class NearImageAlertController
constructor(context: Context,
            di: AppCompatDialog,
            window: Window) : AlertController(context, di, window) {

    // These five lateinit fields are set only inside hasNavigationBar, so reading them before that
    // call throws.
    private lateinit var parentPanel: ColorGradientLinearLayout
    private lateinit var mContainer: RelativeLayout
    private lateinit var mTitleImg: AutoImageView
    private lateinit var mClose: View
    private lateinit var mNoHeaderClose: ImageView

    private lateinit var mTitleContainer: FrameLayout

    // These three flags start as 0, false and false, which selects the no-header branch.
    private var titleImageRes: Int = 0
    private var showTitleImage: Boolean = false
    private var roundedBottom: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(null,
                R.styleable.AlertDialog, R.attr.NearImageDialogStyle, 0)
        // If the style gives no layout, layoutRes becomes 0.
        layoutRes = typedArray.getResourceId(R.styleable.AlertDialog_android_layout, 0)
        typedArray.recycle()
    }

    fun hasNavigationBar() {
        parentPanel = window.findViewById<ColorGradientLinearLayout>(R.id.parentPanel)
        mContainer = window.findViewById<RelativeLayout>(R.id.image_template)
        mTitleImg = window.findViewById<AutoImageView>(R.id.top_img)
        mClose = window.findViewById<View>(R.id.iv_close)
        mNoHeaderClose = window.findViewById<ImageView>(R.id.no_heard_close)
        mTitleContainer = window.findViewById<FrameLayout>(R.id.fl_container_title)
        if (showTitleImage) {
            // Without rounded bottoms, the image stretches to fill its width and is capped at 82dp
            // tall.
            if (!roundedBottom) {
                //如果需要最下角变圆形，不需要添加此代码
                mTitleImg.scaleType = ImageView.ScaleType.FIT_XY
                mTitleImg.maxHeight = DensityUtils.dp2px(82f, context.resources)
            }
            mContainer.visibility = View.VISIBLE
            mTitleImg.visibility = View.VISIBLE
            mClose.visibility = View.VISIBLE
            mNoHeaderClose.visibility = View.GONE
            mTitleImg.setImageResource(titleImageRes)
            mClose.setOnClickListener {
                dialog.dismiss()
            }
        } else {
            mContainer.visibility = View.GONE
            mTitleImg.visibility = View.GONE
            mClose.visibility = View.GONE
            // The existing top margin is replaced by NXM5, and the other three margins are set to
            // 0.
            val margin = context.getResources().getDimensionPixelSize(R.dimen.NXM5)
            val params = mTitleContainer.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, margin, 0, 0)
            mTitleContainer.layoutParams = params
            mNoHeaderClose.setOnClickListener {
                dialog.dismiss()
            }
        }
        // This runs after one of the branches above and overrides part of it. It hides the corner
        // close button, shows the image, and rounds all four corners.
        if (roundedBottom  ) {
            mClose.visibility = View.GONE
            mTitleImg.visibility = View.VISIBLE
            mTitleImg.setBottomLeftRadius(true)
            mTitleImg.setBottomRightRadius(true)
            mTitleImg.setTopLeftRadius(true)
            mTitleImg.setTopRightRadius(true)
            mTitleImg.setImageResource(titleImageRes)
            val closeImage = ImageView(context)
            parentPanel.setClipChildren(true)
            parentPanel.setClipToPadding(true)
            val start = parentPanel.getPaddingStart()
            val end = parentPanel.getPaddingEnd()
            // Top and bottom padding are zeroed so the rounded image touches the panel edges. The
            // start and end padding are kept.
            parentPanel.setPaddingRelative(start, 0, end, 0)
            closeImage.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_close_only_image_icon))
            val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            closeImage.setOnClickListener {
                dialog.dismiss()
            }
            params.gravity = Gravity.CENTER_HORIZONTAL
            // The post defers reading the measured heights until the queued task runs. If handler
            // is null, the close icon is never added.
            handler?.post {
                // The top margin is 50dp plus a measured height. For example, at density 2 with a
                // 300px container, the margin is 100 + 300 = 400px.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    params.topMargin = (DensityUtils.dp2px(50f, context.getResources()) + mTitleImg.getMeasuredHeight())
                } else {
                    params.topMargin = (DensityUtils.dp2px(50f, context.getResources()) + mContainer.getMeasuredHeight())
                }
                window.addContentView(closeImage, params)
            }

        }
    }

    // Both negative and neutral buttons get the same cancel-style background.
    fun updateBottomSpace() {
        negativeButton.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
        neutralButton.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
    }
}
