/*
 * Password verification panel holding an optional VerifyPswFragment; the three-argument
 * constructor delegates to the no-argument one.
 */
package com.nearme.wallet.pay

import android.view.View
import com.nearme.wallet.bank.verifypsw.VerifyPswFragment
import com.nearme.wallet.nfc.ui.callback.VerifyCallback

class VerifyPwdPanelFragment() : VerifyNearPanelFragment() {
    constructor(callback: VerifyCallback, bean: VerifyPswFragment.TextBean?, stage:String) : this()

    var mVerifyPswFragment: VerifyPswFragment?= null

    override fun initView(view: View) {
        super.initView(view)

    }

}
