/*
 * Collects a country and a birthday before an SMS login or registration continues. onCreateView
 * inflates the views, reads the arguments and, in builds where UCRuntimeEnvironment.sIsExp is set,
 * starts a default-country loader and a server request. The country comes from the loader or from
 * the selection activity's result, and sets mobilePrefix and countryCode. The birthday dialog
 * fills year, month, day and curDate. After each of these changes isEnable is re-run for the bind
 * button. Tapping bind runs handler, which checks the age against the configured legal age, then
 * saves the values to shared preferences and posts a UserSmsEvent, or shows a refusal dialog.
 */
package com.platform.usercenter.account.presentation.sms

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.heytap.nearx.uikit.internal.widget.dialog.ColorGradientLinearLayout
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import com.platform.usercenter.account.R
import com.platform.usercenter.account.presentation.register.QuickRegisterBirthdaySettingFragment
import com.platform.usercenter.account.widget.DateChangeView
import com.platform.usercenter.app.UCRuntimeEnvironment
import com.platform.usercenter.common.helper.TimeInfoHelper
import com.platform.usercenter.common.lib.BaseApp
import com.nearme.common.lib.sp.SPreferenceCommonHelper
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener
import com.platform.usercenter.common.lib.utils.UCLogUtil
import com.platform.usercenter.common.lib.utils.Views
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader
import com.platform.usercenter.support.country.SelectCountryAreaCodeNewActivity
import com.platform.usercenter.support.country.SupportCountriesProtocol
import com.platform.usercenter.support.country.SupportCountriesProtocol.Country
import com.platform.usercenter.support.dialog.DialogCreator
import com.platform.usercenter.support.eventbus.UserSmsEvent
import com.platform.usercenter.support.ui.BaseCommonFragment
import com.platform.usercenter.support.webview.StatisticsHelper
import com.nearme.wallet.common.widget.SuitableFontButton

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * 提交用户信息
 */
open class SmsUserInfoFragment : BaseCommonFragment(), LoaderManager.LoaderCallbacks<Country> {

    /** 国家选择 requestCode */
    private val REQUEST_CODE_COUNTRY_APP = 950
    /**
     * Set in onAttach by casting the host, so this fragment only works inside SmsLoginActivity.
     */
    private var mActivity: SmsLoginActivity? = null
    private var mBirthdayChangeDialog: AlertDialog? = null
    private var mBirthdayPicker: DateChangeView? = null

    /**
     * processToken and mobile come only from the arguments and are forwarded unchanged in the
     * event that handler posts.
     */
    private var processToken: String? = null
    private var mobile: String? = null
    private var from: String? = null
    private var mobilePrefix: String? = null
    /**
     * These stay 0 until the birthday dialog is confirmed; handler subtracts 1 from month, so
     * month is taken as 1-based.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var curDate: String? = null
    private var countryCode: String? = null

    /**
     * Assigned in initView, which onCreateView calls before initCountry can start the loader that
     * also writes to them.
     */
    private lateinit var tvBind: SuitableFontButton
    private lateinit var tvCountryResult: TextView
    private lateinit var tvBirthdayResult: TextView

    /**
     * A null country falls back to DEFAULT_COUNTRY. countryCode takes the country's language
     * field, and that value is later passed to getLegalAge and needInstructionsTips.
     */
    private fun setCountryCode(country: Country?) {
        var country = country
        if (country == null) {
            country = DefaultCountryCallCodeLoader.DEFAULT_COUNTRY
        }
        this.mobilePrefix = country.mobilePrefix
        this.countryCode = country.language
        val countryName = country.name
        tvCountryResult?.setText(countryName)
        // Re-evaluated because the new country can change both the prefix and whether a birthday
        // is required.
        tvBind.setEnabled(isEnable())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as SmsLoginActivity
        UCLogUtil.d("SmsUserInfoFragment : onAttach()")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_regs_write_info, container, false)
        initView(view)
        // With no bundle these fields stay null; a null from sends handler to its second branch.
        initArugments()
        initCountry()
        return view
    }

    private fun initArugments() {
        val bundle = arguments
        if (bundle != null) {
            processToken = bundle!!.getString("processToken", null)
            mobile = bundle!!.getString("mobile", null)
            from = bundle!!.getString(FRAGMENT_FROM)
        }
    }

    private fun initView(view: View) {
        mActivity!!.setTitle(getString(R.string.regs_write_user_info))
        val vParentCountry = Views.findViewById<ConstraintLayout>(view, R.id.v_parent_country)
        val vParentBirthday = Views.findViewById<ConstraintLayout>(view, R.id.v_parent_birthday)

        tvBind = Views.findViewById(view, R.id.fu_btn_bind)
        Views.setViewClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                handler()
            }
        }, tvBind)
        Views.setViewClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val intent = Intent(mActivity, SelectCountryAreaCodeNewActivity::class.java)
                intent.putExtra("EXTRA_OPEN_IN_MODAL", true)
                // The chosen country comes back through onActivityResult under this same request
                // code.
                startActivityForResult(intent, REQUEST_CODE_COUNTRY_APP)
                mActivity!!.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog,
                        R.anim.nx_zoom_fade_exit)
            }
        }, vParentCountry)
        Views.setViewClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // An empty string is always passed as the old date, even after a birthday has been
                // confirmed.
                showBirthdayChangeDialog("")
            }
        }, vParentBirthday)

        tvCountryResult = Views.findViewById(view, R.id.tv_country_result)
        tvBirthdayResult = Views.findViewById(view, R.id.tv_birthday_result)
    }

    private fun showAgeUnAvailableDialog(legalAge: Int) {
        // The legal age is formatted into the title. The dialog is skipped if the host activity is
        // already finishing.
        val message = String.format(getString(R.string.quick_birthday_unavailable_new), legalAge.toString())
        val dialog = AlertDialog.Builder(mActivity)
                .setTitle(message)
                .setPositiveButton(R.string.i_have_know, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        UCLogUtil.i("goto登录")
                    }
                })
                .create()
        if (!mActivity!!.isFinishing) {
            dialog.show()
        }
    }

    /**
     * 校验年龄，通过后保存信息并发送事件
     */
    private fun handler() {
        // For example, month 3 is set as Calendar month 2, which is March, because Calendar months
        // are 0-based.
        val birthdayCal = Calendar.getInstance()
        birthdayCal.set(year, month - 1, day)
        val currentCal = Calendar.getInstance()
        currentCal.setTimeInMillis(System.currentTimeMillis())
        val myAge = TimeInfoHelper.getAge(currentCal, birthdayCal)

        val configuration = RegisterConfigurationsProtocol.getRegisterConfig()
        // Stays -1 when no register configuration exists, so only the future-birthday check can
        // then fail.
        var minbirthday : Int = -1
        if (configuration != null) {
            minbirthday = configuration.getLegalAge(countryCode)
        }

        // Both checks must hold. For example, with a legal age of 16, a computed age of 15 shows
        // the refusal dialog with 16.
        if (!birthdayCal.after(currentCal) && myAge >= minbirthday) {

            StatisticsHelper.StatBuilder().logTag("101").eventId("10106000504").statistics()

            // Stores the birthday text, country code and prefix; curDate is still null here if no
            // birthday was ever confirmed.
            SPreferenceCommonHelper.setString(BaseApp.mContext, "onekey_birthday", curDate)
            SPreferenceCommonHelper.setString(BaseApp.mContext, "onekey_country", countryCode)
            SPreferenceCommonHelper.setString(BaseApp.mContext, "onekey_mobilePrefix", mobilePrefix)
            // From SMS_REGS, posts event 3 with processToken, mobile and the host's
            // countryCallingCode. Any other from value posts event 15 with no data.
            if (SMS_REGS == from) {
                SPreferenceCommonHelper.setString(BaseApp.mContext, "setPasswordType", "sms")
                val event:UserSmsEvent = UserSmsEvent(3)
                event.data.put("processToken",processToken)
                event.data.put("mobile",mobile)
                // Skips the calling code when the fragment is no longer attached to an activity.
                if(activity!=null){
                    event.data.put("countryCallingCode",(activity as SmsLoginActivity).countryCallingCode)
                }
                EventBus.getDefault().post(event)
            } else {
                val event:UserSmsEvent = UserSmsEvent(15)
                EventBus.getDefault().post(event)
            }
        } else {
            showAgeUnAvailableDialog(minbirthday)
        }
    }


    /**
     * 显示年龄弹框
     */
    private fun showAgeAvailableDialog(age: Int, birthday: String?) {
        // Puts the age into the title. Confirming posts a RegBirthdaySettingEvent that carries the
        // birthday string given here.
        val title = getString(R.string.quick_register_title_birthday_available, age.toString())
        val msg = getString(R.string.quick_register_msg_birthday_available)
        val positBtn = getString(R.string.i_know)
        val dialog = DialogCreator.createSupportMessageDialog(
                activity, true, false, null, title, msg, positBtn,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        //保存生日
                        val regBirthdaySettingEvent = QuickRegisterBirthdaySettingFragment.RegBirthdaySettingEvent()
                        regBirthdaySettingEvent.birthday = birthday
                        EventBus.getDefault().post(regBirthdaySettingEvent)
                    }
                }, null, null, null)
        dialog.show()
    }

    private fun showBirthdayChangeDialog(oldDate: String?) {
        // The picker and the dialog are built once and then reused, so later calls only reset the
        // old date and show the dialog again.
        if (mBirthdayChangeDialog == null) {
            mBirthdayPicker = DateChangeView(mActivity)
            val dateView = mBirthdayPicker!!.findViewById<View>(R.id.pickers)
            if (dateView is ColorGradientLinearLayout) {
                // A fully transparent gradient (both colours 0) behind the picker: the picker
                // shows the dialog's own background.
                dateView.setBackgroundColor(0)
            }
            // The limit is the time of first creation, because the reused picker never updates it.
            mBirthdayPicker!!.setMaxDate(System.currentTimeMillis())
            mBirthdayChangeDialog = AlertDialog.Builder(mActivity)
                    .setTitle(R.string.regs_set_brithday)
                    .setView(mBirthdayPicker)
                    .setNeutralButton(R.string.uc_confirm,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    // Only confirm copies the picker values, refreshes the label
                                    // and re-checks the button; cancel keeps the earlier values.
                                    year = mBirthdayPicker!!.getYear()
                                    month = mBirthdayPicker!!.getMonth()
                                    day = mBirthdayPicker!!.getDayOfMonth()
                                    curDate = mBirthdayPicker!!.getCurDate()
                                    hideAndsaveBirthday(curDate)
                                    tvBind.setEnabled(isEnable())
                                }
                            })

                    .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                    .create()
        }
        mBirthdayPicker!!.setOldDate(oldDate)
        if (!mBirthdayChangeDialog!!.isShowing) {
            mBirthdayChangeDialog!!.show()
        }
    }

    private fun hideAndsaveBirthday(birthday: String?) {
        // Only updates the label; the birthday is stored in preferences later, in handler.
        tvBirthdayResult.text = birthday
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择国家返回
        if (requestCode == REQUEST_CODE_COUNTRY_APP && resultCode == Activity.RESULT_OK) {
            // A missing extra gives null, and setCountryCode then uses the default country.
            val country = data!!.getParcelableExtra<Country>("EXTRA_SELECT_COUNTRYCODE")
            setCountryCode(country)
        }
    }


    /**
     * For example, when the country requires an age and a prefix is set but curDate is null, the
     * button stays disabled.
     */
    private fun isEnable(): Boolean {
        // 需要年龄的国家还要求已选择生日
        if (isRequestAgeCountry(countryCode)) {
            return !TextUtils.isEmpty(mobilePrefix) && !TextUtils.isEmpty(curDate)
        } else {
            return !TextUtils.isEmpty(mobilePrefix)
        }
    }

    fun isRequestAgeCountry(countrycode: String?): Boolean {
        val configuration = RegisterConfigurationsProtocol.getRegisterConfig()
        if (configuration != null) {
            return configuration.needInstructionsTips(countrycode)
        }
        // Without a configuration every country counts as needing an age, so a birthday is then
        // required.
        return true
    }

    override fun currentPageId(): String? {
        return null
    }

    private fun initCountry() {
        // Outside these builds mobilePrefix stays null until a country is picked, which keeps the
        // bind button disabled.
        if (UCRuntimeEnvironment.sIsExp) {
            activity!!.supportLoaderManager.initLoader(0, null, this)
            loadFromServer()
        }
    }

    private fun loadFromServer() {
        // This fragment's hashCode is passed as the request argument.
        SupportCountriesProtocol().sendRequestByJson(hashCode())
    }

    companion object {

        const val FRAGMENT_FROM = "from"
        const val NEWUSER_REGS = "newuser_regs"
        const val SMS_REGS = "sms_regs"

        @JvmStatic
        fun newInstance(bundle: Bundle?): SmsUserInfoFragment {
            val fragment = SmsUserInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Country> {
        // Created for loader id 0 by initCountry.
        return DefaultCountryCallCodeLoader(activity)
    }

    override fun onLoadFinished(loader: Loader<Country>, data: Country) {
        // Does the same as setCountryCode but without the null fallback, since the callback
        // receives a non-null Country.
        mobilePrefix = data.mobilePrefix
        countryCode = data.language
        val countryName = data.name
        tvCountryResult?.setText(countryName)
        tvBind.setEnabled(isEnable())
    }

    /**
     * Nothing is held from the loader, so there is nothing to release.
     */
    override fun onLoaderReset(loader: Loader<Country>) {

    }


}
