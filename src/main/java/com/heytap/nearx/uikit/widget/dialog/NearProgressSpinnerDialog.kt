/*
 * A progress dialog whose layout depends on the ThemeManager theme type. Theme one uses a
 * NearHorizontalProgressBar. Theme two uses a plain ProgressBar with title, byte and percentage
 * texts. Any other theme uses a NearCircleProgressBar. Progress and max go to whichever bar was
 * inflated, and fall back to mProgressVal and mMax until it exists. Titles are recorded and
 * replayed once onCreate has built the view. onCreate registers the view and cancel button before
 * super.onCreate, and styles the theme-two button afterwards.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager
import com.heytap.nearx.uikit.internal.widget.util.density.DensityUtils
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar
import com.heytap.nearx.uikit.widget.progress.NearHorizontalProgressBar
import java.text.NumberFormat

/**
 * 根据当前主题显示不同样式进度条的对话框
 */
@Suppress("DEPRECATION")
open class NearProgressSpinnerDialog : SpinnerDialog {
    /**
     * Both formats are assigned only for theme two. Reading them under another theme throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mProgressNumberFormat: String
    internal lateinit var mProgressPercentFormat: NumberFormat
    private lateinit var bodyLayout: LinearLayout
    /**
     * -0x1 means no colour was chosen; onCreate leaves the layout's own colours in that case.
     */
    private var progressColor = -0x1
    private var progressBarColor = -0x1

    private var horizontalProgressBar: NearHorizontalProgressBar? = null
    private var progressBar: ProgressBar? = null
    private var circleProgressBar: NearCircleProgressBar? = null
    private var cancelable = false
    private var cancelListener: DialogInterface.OnCancelListener? = null
    var percentageText: AppCompatTextView? = null
    private var titleText: AppCompatTextView? = null
    var byteText: AppCompatTextView? = null

    /**
     * Titles are kept here because titleText is null until onCreate inflates the layout. onCreate
     * then applies whichever title was recorded.
     */
    private var pendingTitle: CharSequence? = null
    private var pendingTitleResId = 0
    private var dismissAfterReset = false

    /**
     * Reads from the current theme's bar. While that bar is null, for example before onCreate, it
     * returns mProgressVal instead.
     */
    override fun getProgress(): Int {
        if (ThemeManager.isThemeTypeOne()) {
            return horizontalProgressBar?.progress ?: mProgressVal
        }
        return if (ThemeManager.isThemeTypeTwo()) {
            progressBar?.progress ?: mProgressVal
        } else {
            circleProgressBar?.progress ?: mProgressVal
        }
    }

    /**
     * Before mHasStarted, the value is only stored. For example, setProgress(40) keeps 40 in
     * mProgressVal, and getProgress returns 40 while the bar is null. Once started, the value goes
     * to the current theme's bar.
     */
    override fun setProgress(num: Int) {
        if (mHasStarted) {
            if (ThemeManager.isThemeTypeOne()) {
                horizontalProgressBar?.progress = num
            } else {
                if (ThemeManager.isThemeTypeTwo()) {
                    progressBar?.progress = num
                } else {
                    circleProgressBar?.progress = num
                }
            }
        } else {
            mProgressVal = num
        }
    }

    override fun getMax(): Int {
        if (ThemeManager.isThemeTypeOne()) {
            return horizontalProgressBar?.max ?: mMax
        }
        return if (ThemeManager.isThemeTypeTwo()) {
            progressBar?.max ?: mMax
        } else {
            circleProgressBar?.max ?: mMax
        }
    }

    /**
     * Checks for the bar rather than mHasStarted. For example, setMax(200) before onCreate stores
     * 200 in mMax, and getMax returns 200 until the bar exists.
     */
    override fun setMax(max: Int) {
        if (ThemeManager.isThemeTypeOne()) {
            if (horizontalProgressBar != null) {
                horizontalProgressBar?.max = max
            } else {
                mMax = max
            }
        } else {
            if (ThemeManager.isThemeTypeTwo()) {
                if (progressBar != null) {
                    progressBar?.max = max
                } else {
                    mMax = max
                }
            } else {
                if (circleProgressBar != null) {
                    circleProgressBar?.max = max
                } else {
                    mMax = max
                }
            }
        }
    }


    constructor(
            context: Context
    ) : super(context) {
        if (ThemeManager.isThemeTypeTwo()) {
            // The percent format drops fractions. In an English locale, 0.456 formats as "46%".
            mProgressNumberFormat = "%1d/%2d"
            mProgressPercentFormat = NumberFormat.getPercentInstance().apply {
                maximumFractionDigits = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated with no parent, so the view is attached later through setView.
        val view = LayoutInflater.from(context).inflate(
                when {
                    ThemeManager.isThemeTypeOne() -> {
                        R.layout.nx_progress_dialog_horizontal_theme1
                    }
                    ThemeManager.isThemeTypeTwo() -> {
                        R.layout.nx_near_loading_horizontal_layout
                    }
                    else -> {
                        R.layout.nx_near_progress_dialog_circle
                    }
                }, null
        )


        if (ThemeManager.isThemeTypeOne()) {
            horizontalProgressBar = view.findViewById(R.id.progress)
            if (progressBarColor != -0x1 && horizontalProgressBar != null) {
                horizontalProgressBar?.setBarColor(progressBarColor)
            }
            if (progressColor != -0x1) {
                horizontalProgressBar?.setProgressColor(progressColor)
            }
        } else {
            if (ThemeManager.isThemeTypeTwo()) {
                progressBar = view.findViewById(R.id.progress)
                byteText = view.findViewById(R.id.tv_byte)
                titleText = view.findViewById(R.id.tv_title)
                percentageText = view.findViewById(R.id.tv_percentage)
                // The bar colour becomes the ProgressBar background. The progress colour is
                // wrapped in a ClipDrawable clipped horizontally from the start. The bar's
                // drawable level then sets the visible width: 30 of 100 shows the left 30%.
                if (progressBarColor != -0x1) {
                    progressBar?.setBackgroundColor(progressBarColor)
                }
                if (progressColor != -0x1) {
                    val progress = ColorDrawable(progressColor)
                    val d = ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)
                    progressBar?.progressDrawable = d
                }
            } else {
                circleProgressBar = view.findViewById(R.id.progress)
                if (progressBarColor != -0x1 && circleProgressBar != null) {
                    circleProgressBar?.bgCircleColor = progressBarColor
                }
                if (progressColor != -0x1) {
                    circleProgressBar?.let {
                        it.circleColor = progressColor
                    }
                }
            }
        }
        // Every layout above must contain R.id.body.
        bodyLayout = view.findViewById(R.id.body)
        val res = context.resources
        // Theme three's bottom padding depends on cancelable: a dimension when cancelable,
        // otherwise a fixed 26dp converted to pixels. Theme two keeps the layout's own padding.
        if (ThemeManager.isThemeTypeThree()) {
            if (cancelable) {
                bodyLayout.setPadding(
                        0, res.getDimensionPixelSize(
                        R.dimen.nx_loading_dialog_padding_top
                ), 0, res.getDimensionPixelSize(
                        R.dimen.nx_loading_cancelable_dialog_padding_bottom
                )
                )
            } else {
                bodyLayout.setPadding(
                        0, res.getDimensionPixelSize(
                        R.dimen.nx_loading_dialog_padding_top
                ), 0, DensityUtils.dpToPx(26F, res)
                )

            }
        }
        if (ThemeManager.isThemeTypeOne()) {
            if (cancelable) {
                bodyLayout.setPadding(
                        0, res.getDimensionPixelSize(
                        R.dimen.nx_progress_dialog_padding_top
                ), 0, res.getDimensionPixelSize(
                        R.dimen.nx_progress_cancelable_dialog_padding_bottom
                )
                )
            } else {
                bodyLayout.setPadding(
                        0, res.getDimensionPixelSize(
                        R.dimen.nx_progress_dialog_padding_top
                ), 0, res.getDimensionPixelSize(
                        R.dimen.nx_progress_dialog_padding_bottom
                )
                )
            }
        }
        // The view and neutral button are registered before super.onCreate runs, so they exist by
        // then.
        setView(view)

        if (cancelable) {
            setButton(BUTTON_NEUTRAL, context.getString(android.R.string.cancel),
                    object : DialogInterface.OnClickListener {
                        // Cancelling notifies the listener, if any, and resets progress to 0. The
                        // dialog is dismissed only when dismissAfterReset is set.
                        override fun onClick(di: DialogInterface?, which: Int) {
                            if (cancelListener != null) {
                                cancelListener?.onCancel(di)
                            }
                            setProgress(0)
                            if (dismissAfterReset) {
                                dismiss()
                            }
                        }

                    })
        }
        super.onCreate(savedInstanceState)
        // This styling uses mAlert's neutral button and its window's buttonPanel, so it comes
        // after super.onCreate.
        if (ThemeManager.isThemeTypeTwo()) {
            mAlert.neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    res.getDimensionPixelSize(R.dimen.NXTD06).toFloat()
            )
            mAlert.neutralButton.setTextColor(Color.BLACK)
            mAlert.neutralButton.setBackgroundResource(R.drawable.nx_theme2_loading_dialog_button_bg)
            mAlert.neutralButton.isAllCaps = true
            val buttonPanel = mAlert.window.findViewById<View>(R.id.buttonPanel)
            val top = mAlert.context.resources.getDimensionPixelSize(R.dimen.NXtheme2_loading_dialog_margin_top)
            val left = mAlert.context.resources.getDimensionPixelSize(R.dimen.NXcolor_alert_dialog_message_theme2_margin_left)
            // Pads the button panel by the same margin on both sides plus a top margin, with no
            // bottom padding.
            buttonPanel.setPadding(left, top, left, 0)
            // Assumes the neutral button sits in a LinearLayout; otherwise this cast throws
            // ClassCastException.
            val params = mAlert.neutralButton.layoutParams as LinearLayout.LayoutParams
            params.gravity = Gravity.END
            mAlert.neutralButton.layoutParams = params
        }
        // A recorded CharSequence title takes precedence over a resource id if both were set.
        if (this.pendingTitle != null) {
            if (ThemeManager.isThemeTypeTwo()) titleText?.text = this.pendingTitle else
                super.setTitle(this.pendingTitle)
        } else if (this.pendingTitleResId != 0) {
            if (ThemeManager.isThemeTypeTwo()) titleText?.setText(this.pendingTitleResId) else
                super.setTitle(this.pendingTitleResId)
        }
    }

    /**
     * Before onCreate, theme two's titleText is still null, so the title is only recorded and
     * applied later in onCreate.
     */
    override fun setTitle(title: CharSequence?) {
        this.pendingTitle = title
        if (ThemeManager.isThemeTypeTwo()) titleText?.text = this.pendingTitle else
            super.setTitle(this.pendingTitle)

    }

    override fun setTitle(titleRes: Int) {
        this.pendingTitleResId = titleRes
        if (ThemeManager.isThemeTypeTwo()) titleText?.setText(this.pendingTitleResId) else
            super.setTitle(this.pendingTitleResId)

    }
}
