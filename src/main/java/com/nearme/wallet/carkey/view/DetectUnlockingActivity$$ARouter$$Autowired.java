/*
 * When ARouter injects DetectUnlockingActivity, this copies the launch extras into the activity's
 * fields: companyId and carId as strings, and unlock_type as an int. The object passed in must be
 * that activity, because inject casts it without checking. A missing unlock_type leaves the field
 * at its current value.
 */
package com.nearme.wallet.carkey.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class DetectUnlockingActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override // com.alibaba.android.arouter.facade.template.ISyringe
    public void inject(Object obj) {
        ARouter.getInstance();
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DetectUnlockingActivity detectUnlockingActivity = (DetectUnlockingActivity) obj;
        detectUnlockingActivity.companyId = detectUnlockingActivity.getIntent().getStringExtra("companyId");
        detectUnlockingActivity.carId = detectUnlockingActivity.getIntent().getStringExtra("carId");
        detectUnlockingActivity.unlockType = detectUnlockingActivity.getIntent().getIntExtra("unlock_type", detectUnlockingActivity.unlockType);
    }
}
