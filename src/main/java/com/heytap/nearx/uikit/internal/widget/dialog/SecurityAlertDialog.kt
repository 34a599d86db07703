/*
 * Builds a consent-style alert: the Builder inflates one of two layouts picked by the theme,
 * collects the title, message, button texts and checkbox options, and create2 turns them into a
 * wrapped AlertDialog. The outer SecurityAlertDialog keeps the inflated views and that wrapped
 * dialog, and passes isShowing, show and dismiss on to it. The Builder's checked flag is shared
 * state: the checkbox writes it, and the positive button, negative button and back key read it
 * when they report to OnSelectedListener. Setters must run before create2, which reads them once,
 * but the listener is looked up only when an event fires.
 */
package com.heytap.nearx.uikit.internal.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager
import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.internal.utils.DisplayUtils
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox
import com.heytap.nearx.uikit.internal.widget.LinkSpan
import com.heytap.nearx.uikit.widget.NearCheckBox
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import java.nio.charset.StandardCharsets

open class SecurityAlertDialog
/**
 *使用建造者构造.
 */
protected constructor() : BaseSecurityAlertDialog() {

    companion object {

        /**
         * System property key read through reflection in the Builder; its middle segment is built
         * from a byte array decoded as UTF-8.
         */
        private val regionMarkProperty = "ro." + String(byteArrayOf(111, 112, 112, 111), StandardCharsets.UTF_8) + ".regionmark"
    }

    // Root of the inflated layout, assigned only in Builder's init; reading it through getLayout
    // before then throws, as for any unset lateinit property.
    private lateinit var layout: View

    // Wrapped dialog, null until Builder.create2 assigns it; while it is null, show and dismiss do
    // nothing and isShowing returns false.
    var dialog: AlertDialog? = null

    private var scrollView: NestedScrollView? = null

    private var messageView: TextView? = null

    private lateinit var statementView: TextView

    private var checkBox: NearCheckBox? = null

    private var callback: SecurityCallback? = null

    // Read at event time by the button, back-key and checkbox handlers, so replacing it after
    // create2 still takes effect.
    var onSelectedListener: OnSelectedListener? = null

    fun setMOnSelectedListener(mOnSelectedListener: OnSelectedListener?) {
        this.onSelectedListener = mOnSelectedListener
    }

    fun getLayout(): View {
        return layout
    }

    // Each Builder creates and owns exactly one SecurityAlertDialog and fills its views in place,
    // so calling create2 twice returns the same instance with a freshly built wrapped dialog.
    open class Builder(mContext: Context) {

        protected val context: Context = mContext

        @JvmField protected var title: String? = null

        @JvmField protected var message: String? = null

        @JvmField protected var backgroundColor = 0

        /**
         * Current checkbox state; create2 uses it as the initial tick, the checkbox listener
         * overwrites it, and every OnSelectedListener report passes its value at that moment.
         */
        var checked: Boolean = false

        @JvmField protected var negativeText: String? = null

        @JvmField protected var positiveText: String? = null

        protected var positiveTextColor: Int = 0

        protected var negativeTextColor: Int = 0

        /**
         * When false, create2 hides the checkbox and attaches no state listener, so checked keeps
         * its preset value in all reports.
         */
        var showCheckBox = true

        /**
         * On a back key press, reports BUTTON_NEGATIVE with the current checked value, but only
         * while the wrapped dialog is showing; the dialog property is resolved when the key
         * arrives, not when this lambda is built.
         */
        protected var mOnKeyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (dialog.dialog?.isShowing == true) {
                        dialog.onSelectedListener?.onSelected(dialog.dialog,
                                DialogInterface.BUTTON_NEGATIVE,
                                checked)
                    }
                }
            }
            // Returns false, so the key event is never marked as consumed here.
            false
        }

        /**
         * Values of zero or below, including this default of -1, make create2 fall back to the
         * built-in statement and link strings.
         */
        private var statementId = -1

        private var linkId = -1

        var dialog: SecurityAlertDialog = SecurityAlertDialog()

        var isEuex = false

        var extraFlag = false

        init {
            // Inflating here, before any setter runs, lets setNeverAskText and the other view
            // setters reach the checkbox and text views right away.
            dialog.layout = LayoutInflater.from(context).inflate(
                    if (ThemeManager.isThemeTypeTwo()) R.layout.nx_theme2_security_alert_dialog else R.layout.nx_color_security_alert_dialog,
                    null)
            dialog.scrollView = dialog.layout.findViewById(R.id.scrollView)
            dialog.messageView = dialog.layout
                    .findViewById(R.id.color_security_alertdailog_message)
            dialog.statementView = dialog.layout
                    .findViewById(R.id.color_security_alertdialog_statement)
            dialog.checkBox = dialog.layout
                    .findViewById(R.id.color_security_alertdailog_checkbox)
            val classLoader = context.classLoader
            try {
                // android.os.SystemProperties is not a public API, so it is loaded by name and its
                // get(key, default) is called by reflection; an unset key yields the empty
                // default.
                val SystemProperties = classLoader.loadClass("android.os.SystemProperties")
                val method = SystemProperties.getDeclaredMethod("get", String::class.java,
                        String::class.java)
                val regionmark = method.invoke(SystemProperties,
                        SecurityAlertDialog.regionMarkProperty,
                        "") as String
                // Only a region value containing EUEX makes create2 show the statement line.
                isEuex = regionmark.contains("EUEX")
            } catch (e: Exception) {
                // Any reflection failure is logged and swallowed, leaving isEuex false, so the
                // statement stays hidden.
                NearLogger.getAssert(e)
            }

        }

        fun setTitle2(title: String): Builder {
            this.title = title
            return this
        }

        fun setTitleRes(@StringRes titleRes: Int): Builder {
            this.title = context.getString(titleRes)
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setMessageRes(@StringRes messageRes: Int): Builder {
            this.message = context.getString(messageRes)
            return this
        }

        fun setNegativeText(negString: String): Builder {
            this.negativeText = negString
            return this
        }

        fun setNegativeTextRes(@StringRes negStringRes: Int): Builder {
            this.negativeText = context.getString(negStringRes)
            return this
        }

        fun setPositiveText(posString: String): Builder {
            this.positiveText = posString
            return this
        }

        fun setPositiveTextRes(@StringRes posStringRes: Int): Builder {
            this.positiveText = context.getString(posStringRes)
            return this
        }

        /**
         * Changes the already inflated checkbox directly instead of storing a field, so its effect
         * does not wait for create2.
         */
        fun setNeverAskText(): Builder {
            dialog.checkBox?.setText(com.nearme.wallet.R.string.never_ask)
            return this
        }

        fun setOnSelectedListener(listener: OnSelectedListener): SecurityAlertDialog.Builder {
            dialog.setMOnSelectedListener(listener)
            return this
        }

        open fun create2(): SecurityAlertDialog {
            if (isEuex) {
                dialog.statementView.visibility = View.VISIBLE
            } else {
                dialog.statementView.visibility = View.GONE
                // Only when the statement is hidden and the theme is type two does the checkbox
                // get new margins: left from one dimension, right from another, and the same top
                // value used for both top and bottom.
                if (ThemeManager.isThemeTypeTwo()) {
                    val addTop = context.resources
                            .getDimensionPixelSize(R.dimen.NXcolor_alert_dialog_msg_theme2_margin_top)
                    val addLeft = context.resources.getDimensionPixelSize(
                            R.dimen.NXtheme2_alert_dialog_checkbox_margin_left)
                    val addRight = context.resources.getDimensionPixelSize(
                            R.dimen.NXcolor_alert_dialog_message_theme2_margin_left)
                    val layoutParams = dialog.checkBox?.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(addLeft, addTop, addRight, addTop)
                    dialog.checkBox?.layoutParams = layoutParams
                }
            }
            // Link text shown inside the statement; it is formatted into the statement string
            // below, then found again in it to place the clickable span.
            val tmp: String = when (linkId <= 0) {
                true -> context.getString(R.string.NXcolor_security_alertdailog_privacy)
                false -> context.getString(linkId)
            }
            val str: String = when (statementId <= 0) {
                true -> context.getString(R.string.NXcolor_security_alertdailog_statement, tmp)
                false -> context.getString(statementId, tmp)
            }
            // The formatted statement must contain the link text. For example, if the statement is
            // "Read Privacy Policy" and the link text is "Privacy Policy", linkStart is 5 and
            // linkEnd is 19.
            val linkStart = str.indexOf(tmp)
            val linkEnd = linkStart + tmp.length
            val textSp = SpannableStringBuilder(str)
            val span = LinkSpan(context)
            span.setStatusBarClickListener(object : LinkSpan.LinkClickListener {
                override fun onClick() {
                    dialog.callback
                }
            })
            textSp.setSpan(span, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A transparent highlight stops LinkMovementMethod from painting a selection box
            // behind the link when it is tapped.
            dialog.statementView.highlightColor = context.resources.getColor(android.R.color.transparent)
            dialog.statementView.text = textSp
            // Without LinkMovementMethod, the span receives no clicks.
            dialog.statementView.movementMethod = LinkMovementMethod.getInstance()
            val normalFontSize = if (ThemeManager.isThemeTypeTwo())
                context.resources.getDimensionPixelSize(R.dimen.NXTD06)
            else
                context.resources.getDimensionPixelSize(R.dimen.NXTD05)
            //字体为小号字号的最大缩放值
            val scaleTMax = 5
            val zh = context.resources.configuration.fontScale
            //通过系统以及字号来设置高斯比的字号
            val lzwh = DisplayUtils.getSuitableFontSize(normalFontSize, zh, scaleTMax).toInt()
            dialog.statementView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    lzwh.toFloat())
            // Keeps the view's pressed state in step with touches on the link, using the character
            // offset under the finger compared against the span bounds found above.
            dialog.statementView.setOnTouchListener { v, event ->
                if (event == null) {
                    return@setOnTouchListener false
                }
                val action = event.actionMasked
                val x = event.x
                val y = event.y
                val off = dialog.statementView.getOffsetForPosition(x, y)
                val isOutLink = (off <= linkStart || off >= linkEnd)
                when (action) {
                    // A press outside the link is consumed here, so LinkMovementMethod never
                    // receives that gesture.
                    MotionEvent.ACTION_DOWN ->
                        if (isOutLink) {
                            return@setOnTouchListener true
                        } else {
                            dialog.statementView.isPressed = true
                            dialog.statementView.invalidate()
                        }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        dialog.statementView.isPressed = false
                        // Redraws 70 ms after release or cancel, so the pressed look stays visible
                        // briefly before it clears.
                        dialog.statementView.postInvalidateDelayed(70)
                    }
                    else -> {
                    }
                }
                // Returns false for every event that is not consumed above, so LinkMovementMethod
                // still handles clicks on the link.
                false
            }

            dialog.messageView?.text = message

            val fontSizeMsg: Int = if (ThemeManager.isThemeTypeTwo())
                context.resources.getDimensionPixelSize(R.dimen.NXTD06)
            else
                context.resources.getDimensionPixelSize(R.dimen.NXTD07)
            val utilFontSizeMsg = DisplayUtils.getSuitableFontSize(fontSizeMsg, zh, scaleTMax).toInt()
            dialog.messageView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    utilFontSizeMsg.toFloat())

            // With no message, both the message view and its scroll container are hidden, leaving
            // only the statement and checkbox in the layout.
            if (dialog.messageView?.text == "" || dialog.messageView?.text == null) {
                dialog.messageView?.visibility = View.GONE
                dialog.scrollView?.visibility = View.GONE
            }
            if (showCheckBox) {
                dialog.checkBox?.visibility = View.VISIBLE
                // Seeds the checkbox from the preset checked value before the listener is
                // attached, so this initial set is not reported.
                dialog.checkBox?.isChecked = checked

                val normalFontSize = if (ThemeManager.isThemeTypeTwo())
                    context.resources.getDimensionPixelSize(R.dimen.NXTD06)
                else
                    context.resources.getDimensionPixelSize(R.dimen.NXTD05)
                //字体为小号字号的最大缩放值
                val scaleTMax = 5
                //通过系统以及字号来设置高斯比的字号
                val utilFontSizeCheckbox = DisplayUtils.getSuitableFontSize(normalFontSize, zh, scaleTMax).toInt()

                dialog.checkBox?.setTextSize(TypedValue.COMPLEX_UNIT_PX, utilFontSizeCheckbox.toFloat())

                dialog.checkBox?.setOnStateChangeListener(object : InnerCheckBox.OnStateChangeListener {
                    override fun onStateChanged(buttonView: InnerCheckBox, state: Int) {
                        // Only InnerCheckBox.ALL_SELECT counts as checked; any other state clears
                        // the flag. The change is then reported with which set to 0, not a button
                        // constant.
                        checked = (state == InnerCheckBox.ALL_SELECT)
                        if (dialog.onSelectedListener != null) {
                            dialog.onSelectedListener?.onSelected(dialog.dialog,
                                    0,
                                    checked)
                        }
                    }
                })
            } else {
                dialog.checkBox?.visibility = View.GONE
            }
            // Both buttons report the standard DialogInterface button constant they receive as
            // which. The dialog is not cancelable, so leaving it goes through the buttons or the
            // back-key report; null button texts fall back to the built-in allow and reject
            // strings.
            dialog.dialog = AlertDialog.AlertDialogBuilder(context)
                    .setTitle(title)
                    .setView(dialog.getLayout())
                    .setCustomBackgroundColor(backgroundColor)
                    .setPositiveButton(positiveText ?: context.getString(R.string.NXcolor_allow_text),
                            { _, which ->
                                val onSelectedListener = dialog.onSelectedListener
                                onSelectedListener?.onSelected(dialog.dialog,
                                        which,
                                        checked)
                            })//DialogInterface.OnClickListener
                    .setPositiveTextColor(positiveTextColor)
                    .setNegativeButton(negativeText ?: context.getString(R.string.NXcolor_reject_text),
                            { _, which ->
                                val onSelectedListener = dialog.onSelectedListener
                                onSelectedListener?.onSelected(dialog.dialog,
                                        which,
                                        checked)
                            })//DialogInterface.OnClickListener
                    .setNegativeTextColor(negativeTextColor)
                    .setCancelable(false)
                    .setOnKeyListener(mOnKeyListener)
                    .create()

            return dialog
        }

    }

    /**
     * 是否显示弹框
     *
     * @return true 显示
     */
    override fun isShowing(): Boolean {
        // Returns false until create2 has assigned the wrapped dialog.
        return if (dialog != null) {
            dialog!!.isShowing
        } else {
            false
        }
    }

    /**
     * 显示弹出
     */
    override fun show() {
        // Does nothing if create2 has not been called yet.
        if (dialog != null) {
            dialog!!.show()
        }
    }

    /**
     * 弹出消失
     */
    override fun dismiss() {
        // Does nothing if the wrapped dialog was never created.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    // The which value is a DialogInterface button constant for button clicks and the back key, and
    // 0 for checkbox changes; checked is the Builder's shared flag at the moment of the report.
    interface OnSelectedListener {
        fun onSelected(dialog: DialogInterface?, which: Int, checked: Boolean)
    }

    interface SecurityCallback
}
