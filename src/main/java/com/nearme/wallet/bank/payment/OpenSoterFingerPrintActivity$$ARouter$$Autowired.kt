/*
 * Carries ARouter's injection for OpenSoterFingerPrintActivity: inject looks up a
 * SerializationService, then copies the intent's "token" string extra into the activity's token
 * field.
 */
package com.nearme.wallet.bank.payment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OpenSoterFingerPrintActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // target must be an OpenSoterFingerPrintActivity; any other object, or null, makes the
        // cast throw.
        var substitute: OpenSoterFingerPrintActivity = target as OpenSoterFingerPrintActivity
        substitute.token = substitute.getIntent().getStringExtra("token")
    }
}
