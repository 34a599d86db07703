/*
 * Groups wallet NFC helpers that share no state. They cover a broadcast of a start flag to the
 * system NFC package and a query of activated cards on the secure element, whose TLV replies are
 * parsed into an aid-to-activated map and logged. They also include several AlertDialog builders
 * and a check that re-prepares the card model when the listenMask setting differs from the default
 * card's model. queryActivatedCards submits an APDU job to ApduManager and receives its TaskResult
 * in a MainThreadCallback.
 */
package com.nearme.wallet.nfc.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import com.nearme.broadcast.BroadcastUtils
import com.nearme.common.ThirdBrandContant
import com.nearme.common.lib.BaseActivity
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.lib.utils.Utilities
import com.nearme.common.lib.utils.Version
import com.nearme.nfc.apdu.ApduManager
import com.nearme.nfc.apdu.MainThreadCallback
import com.nearme.nfc.apdu.job.BaseApduJob
import com.nearme.nfc.bean.TaskResult
import com.nearme.nfc.callback.BaseActiveTask
import com.nearme.nfc.oma.SecureElement
import com.nearme.nfc.setting.CommandFactory
import com.nearme.tlv.TlvParser
import com.nearme.utils.ActivityUtil
import com.nearme.wallet.CardDbHelper
import com.nearme.wallet.R
import com.nearme.wallet.db.NfcCard
import com.nearme.wallet.db.NfcSpHelper
import com.nearme.wallet.utils.StatisticsUtils

object NfcUtils {

    private val LOG_TAG = NfcUtils::class.java.simpleName

    /**
     * 广播通知NFC侧当前状态
     */
    @JvmStatic
    fun broadcastUnipayStatus(context: Context?, isStart: Boolean) {
        // A null context returns with no broadcast and no log.
        if (null == context) {
            return
        }
        // The action name comes from ThirdBrandContant.getDecodeConstant. setPackage limits
        // delivery to com.android.nfc, and the isStart extra carries the flag.
        val intent = Intent(ThirdBrandContant.getDecodeConstant("b3Bwby5pbnRlbnQuYWN0aW9uLk9QUE9fVU5JT05fUEFZX0FDQ0VTU19FU0U="))
        intent.putExtra("isStart", isStart)
        intent.setPackage("com.android.nfc")
        BroadcastUtils.sendBroadcastWithPermission(context, intent, null)

        LogUtil.d("broadCastUnipayStatus: $isStart")
    }

    /**
     * 查询所有已激活卡片
     */
    @JvmStatic
    fun queryActivatedCards() {
        ApduManager.getInstance().submitJob(object : BaseApduJob<TaskResult>() {
            // Builds the query commands for the given SecureElement and runs them inside the job;
            // their replies reach handleResult.
            override fun execute(secureElement: SecureElement) {
                val commands = CommandFactory.createQueryCommand(secureElement)
                executeCommand(commands)
            }
        }, object : MainThreadCallback<TaskResult>() {
            override fun handleResult(taskResult: TaskResult) {
                val cardInfo = HashMap<String, Boolean>()
                // Only result code 9000 is parsed; any other code, or an empty command list,
                // leaves the map empty and it is just logged.
                if (taskResult.resultCode == 9000) {
                    val commands = taskResult.content.commands
                    if (!Utilities.isNullOrEmpty(commands)) {
                        val sb = StringBuilder()
                        for (command in commands) {
                            val result = command.result
                            // Drops the last four characters of each reply before joining them, so
                            // "ABCDEF12" adds "ABCD". Every result needs at least four characters,
                            // or substring throws.
                            sb.append(result.substring(0, result.length - 4))
                        }

                        val nfcContent = sb.toString()
                        // Each outer TLV's value is turned back into hex and parsed again as
                        // nested TLVs.
                        val contentTlvList = TlvParser.parse(nfcContent)
                        for (cardTlv in contentTlvList) {
                            val cardTlvList = TlvParser.parse(TlvParser.toHex(cardTlv.value))
                            val cardSize = cardTlvList.size
                            // Cards with fewer than two inner TLVs are skipped. The first inner
                            // TLV gives the aid key and the second gives the state, which maps to
                            // true when its hex ends in "01" ("0101" is true, "0100" is false). A
                            // repeated aid overwrites the earlier entry.
                            if (cardSize > 1) {
                                val aidTlv = cardTlvList[0]
                                val aid = TlvParser.toHex(aidTlv.value)
                                val stateTlv = cardTlvList[1]
                                val states = TlvParser.toHex(stateTlv.value)
                                cardInfo[aid] = states.endsWith("01")
                            }
                        }
                    }
                }
                // The map is only logged; nothing is returned or stored.
                LogUtil.e("activated card info:$cardInfo")
            }

            override fun handleError(msg: Any?) {

            }
        })
    }

    /**
     * show silent pay guide dialog
     */
    @JvmStatic
    fun showSilentPayGuideDialog(context: Context,
                                 positiveClickListener: DialogInterface.OnClickListener?,
                                 cancelListener: DialogInterface.OnCancelListener?) {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_nfc_silent_pay, null)
        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.guide_dlg_silent_pay_title)
                .setView(view)
                .setPositiveButton(R.string.sure, positiveClickListener)
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .create()
        // The dialog shows only when the context is alive, but the view event is sent either way.
        if (!dialog.isShowing && ActivityUtil.isContextAlive(context)) {
            dialog.show()
        }

        StatisticsUtils.sendViewEvent("1000", "local_0038")
    }

    /**
     * show a dialog with image content
     */
    @JvmStatic
    fun showImageDialog(context: Context, resId: Int, title: String?, message: String?) {

        val view = LayoutInflater.from(context).inflate(R.layout.layout_single_image_view, null)
        val imageView = view.findViewById<ImageView>(R.id.ivShow)
        // The safe call skips the background when ivShow is absent from the layout.
        imageView?.setBackgroundResource(resId)
        (AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(R.string.sure, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
                .setCancelable(true)
                .create())
                .show()
    }

    /**
     * show message dialog
     */
    @JvmStatic
    fun showMessageDialog(context: Context, title: String?, msg: String?) {
        (AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                    }
                })
                .setCancelable(true)
                .create())
                .show()
    }

    @JvmStatic
    fun createConfirmDialog(
        activity: BaseActivity, title: String?, msg: String,
        listener: com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog.OnSelectedListener?
    ): com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog {
        // Wraps the nullable listener so the builder always gets one; a null listener makes
        // selections do nothing.
        val selectedListener = object : com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog.OnSelectedListener {
            override fun onSelected(dialog: DialogInterface?, which: Int, remember: Boolean) {
                listener?.onSelected(dialog, which, remember)
            }
        }

        val builder: com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog.DialogBuilder =
            com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog.DialogBuilder(activity)
        // The message and a hidden, unchecked checkbox are set on the builder before build, and
        // the buttons use fixed Chinese text for confirm and cancel. The dialog is returned
        // without being shown.
        with(builder) {
            pendingMessage = msg
            pendingShowCheckBox = false
            pendingChecked = false
            return withTitle(title)
                .withPositiveText("确定")
                .withNegativeText("取消")
                .withOnSelectedListener(selectedListener)
                .build()
        }
    }

    @JvmStatic
    fun showRemoveCardDialog(
        activity: BaseActivity, title: String?, removeListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?
    ) {

        val dialog =
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(R.string.remove, removeListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .create()

        // Shown only while the activity is alive, and setCancelable(false) stops a back press or
        // outside touch from cancelling it.
        if (ActivityUtil.isContextAlive(activity) && !dialog.isShowing) {
            dialog.show()
        }
    }

    @JvmStatic
    fun checkAbfTechMask(context: Context) {

        var currentSetting = 0
        // Reads listenMask from Settings.Global on JellyBean MR1 and later and from
        // Settings.System before that, with 1 when the key is absent.
        if (Version.hasJellyBeanMr1()) {
            currentSetting = Settings.Global.getInt(context.contentResolver,
                    "listenMask", 1)
        } else {
            currentSetting = Settings.System.getInt(context.contentResolver,
                    "listenMask", 1)
        }

        LogUtil.w(LOG_TAG, "checkABFTechMask: $currentSetting")

        var cardInfo: NfcCard? = null
        // An empty default aid falls back to the first card in the database; if no card is found,
        // no check is made.
        val aid = NfcSpHelper.getDefaultAid()
        if (TextUtils.isEmpty(aid)) {
            cardInfo = CardDbHelper.getFirstNfcCard()
        } else {
            cardInfo = CardDbHelper.getNfcCardByAid(aid)
        }

        if (cardInfo != null) {
            LogUtil.w(LOG_TAG, "card_abf : " + cardInfo.getNfcCardModelInt() + " current_abf : " + currentSetting)
            // Prepares the card's model only on a mismatch: setting 1 with card model 2 calls
            // prepareModel(2), while equal values do nothing.
            if (currentSetting != cardInfo.getNfcCardModelInt()) {
                BaseActiveTask.prepareModel(cardInfo.getNfcCardModelInt())
            }
        }
    }
}
