/*
 * Copies intent extras into the fields of the TransitQRCodeToMigrateActivity passed to inject,
 * reading each one by its string key. The card list arrives as a string and is turned into a List
 * of UserAllDeviceCardDto by the SerializationService that ARouter looks up.
 */
package com.nearme.wallet.bus.ui;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;

import java.util.List;

public class TransitQRCodeToMigrateActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The service is looked up again on every inject call. If the lookup yields null, only the
        // card list is skipped, and the plain string extras below are still copied.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        TransitQRCodeToMigrateActivity substitute = (TransitQRCodeToMigrateActivity) target;
        substitute.cardDeviceName = substitute.getIntent().getStringExtra("select_card_device_name");
        if (serializationService != null) {
            // The anonymous TypeWrapper subclass keeps the full generic type
            // List<UserAllDeviceCardDto>, so the parser knows what element type to build.
            substitute.mSelectedCardList = serializationService.parseObject(substitute.getIntent().getStringExtra("select_card_list"),
                    new TypeWrapper<List<UserAllDeviceCardDto>>() {
                    }.getType());
        } else {
            Log.e("ARouter::",
                    "You want automatic inject the field 'mSelectedCardList' in class 'TransitQRCodeToMigrateActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
        // getStringExtra returns null for a missing key, so an absent extra leaves the matching
        // field null.
        substitute.selectPhone = substitute.getIntent().getStringExtra("select_phone");
        substitute.cplc2 = substitute.getIntent().getStringExtra("select_card_cplc");
        substitute.qrShiftUrl = substitute.getIntent().getStringExtra("QRShiftUrl");
        substitute.darkQrShiftUrl = substitute.getIntent().getStringExtra("DarkQRShiftUrl");
    }
}
