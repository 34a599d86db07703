package com.nearme.wallet.carkey.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.wallet.carkey.data.BleKeyDetailRepository;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.view.CardDetailActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.EntranceApi;
import standin.carlink.CarServiceProvider;

/**
 * Car keys, routed "/entrance/carBrandList": the server's car brands are listed; a brand whose car app the phone
 * lacks offers the install (its market page), one whose app is there opens the app's add-key link (the key added there
 * is reported to the server); the car app's
 * "car found" broadcast opens the unlock confirmation, whose confirm unlocks the car through the car app's provider
 * (the unlock is notified); a key removed in the car app goes.
 */
@RunWith(RobolectricTestRunner.class)
public class CarKeyTest {

    static CarBrandModel brand(String title, String pkg, String link) {
        CarBrandModel brand = new CarBrandModel();
        brand.setTitle(title);
        brand.setPkgName(pkg);
        brand.setLinkUrl(link);
        brand.setDownloadContent(title + "：请先安装车联应用");
        brand.setCreateContent(title + "：在车联应用中添加钥匙");
        return brand;
    }

    /** Taps the row of the brand with this title (the server offers other brands too). */
    static Dialog tapBrand(ListView list, String title) {
        int position = 0;
        while (!title.equals(((CarBrandModel) list.getAdapter().getItem(position)).getTitle())) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void brandsOpenTheirCarAppsOrItsInstall() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceApi.offerCarBrand(brand("星河汽车", "com.example.carlink.xinghe", "xinghe://carkey/add"));
        EntranceApi.offerCarBrand(brand("远山汽车", "com.example.carlink.yuanshan", "yuanshan://carkey/add"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.carlink.yuanshan";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = installed.packageName;
        handler.activityInfo.name = installed.packageName + ".AddKeyActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("yuanshan://carkey/add")), handler);

        ARouter.getInstance().build("/entrance/carBrandList").navigation(app);
        KeyCarBrandListActivity brands = Robolectric.buildActivity(KeyCarBrandListActivity.class,
                EntranceIndexTest.next(app)).setup().get();
        ListView list = brands.findViewById(R.id.brandLv);
        NfcTestSupport.waitFor(() -> list.getAdapter().getCount() > 0, 15);

        Dialog install = tapBrand(list, "星河汽车");
        assertEquals("星河汽车：请先安装车联应用", ((TextView) install.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(app.getString(R.string.key_go_install), ((TextView) install.findViewById(R.id.btnConfirm)).getText().toString());
        OnScreen.assertWithinScreen(install.findViewById(R.id.btnConfirm));
        install.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=com.example.carlink.xinghe", EntranceIndexTest.next(app).getDataString());

        Dialog add = tapBrand(list, "远山汽车");
        assertEquals(app.getString(R.string.key_go_add), ((TextView) add.findViewById(R.id.btnConfirm)).getText().toString());
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals("yuanshan://carkey/add", EntranceIndexTest.next(app).getDataString());
        // the key added in the car app: the app tells the wallet, which reports it to the server; the key's page (as the
        // car app opens it) makes it the phone's Bluetooth key with the server's unlock mode
        Robolectric.setupContentProvider(CarServiceProvider.class, CarServiceProvider.AUTHORITY);
        CarServiceProvider.bindKey(app, "car-8", "yuanshan", "com.example.carlink.yuanshan", "远山 S7", "S7 2024");
        NfcTestSupport.waitFor(() -> BleKeyDetailRepository.findByCarId("car-8") != null
                && BleKeyDetailRepository.findByCarId("car-8").isUpload(), 15);
        ARouter.getInstance().build("/entrance/detail").withString("KEY_ACTION", "add").withString("CARD_TYPE", "6")
                .withString("KEY_CAR_ID", "car-8").navigation(app);
        Robolectric.buildActivity(CardDetailActivity.class, EntranceIndexTest.next(app)).setup();
        NfcTestSupport.waitFor(() -> CarServiceProvider.car("car-8", "yuanshan").containsKey("unlockType"), 15);
        assertEquals(1, CarServiceProvider.car("car-8", "yuanshan").getInt("unlockType"));
        assertTrue(CarServiceProvider.car("car-8", "yuanshan").getBoolean("enable"));
        assertTrue(CarServiceProvider.car("car-8", "yuanshan").getBoolean("openCard"));
        assertTrue(EntranceApi.hasCarKey("car-8"));

        // the car app finds the car; the confirmed unlock goes to the car app, whose key-state news closes the screen
        CarServiceProvider.carFound(app, "car-7", "yuanshan");
        Intent confirm = EntranceIndexTest.next(app);
        assertEquals(DetectUnlockingActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("car-7", confirm.getStringExtra("carId"));
        DetectUnlockingActivity unlocking = Robolectric.buildActivity(DetectUnlockingActivity.class, confirm).setup().get();
        unlocking.findViewById(R.id.ackBtn).performClick();
        NfcTestSupport.waitFor(unlocking::isFinishing, 10);
        assertTrue(CarServiceProvider.car("car-7", "yuanshan").getBoolean("unlocked"));
        assertEquals(app.getString(R.string.key_unlock_notify_title), shadowOf(shadowOf(app.getSystemService(
                android.app.NotificationManager.class)).getNotification(200000)).getContentTitle());

        // the key removed in the car app goes from the phone and from the server
        CarServiceProvider.unbindKeys(app, "yuanshan", "car-8");
        NfcTestSupport.waitFor(() -> !EntranceApi.hasCarKey("car-8"), 15);
        assertNull(BleKeyDetailRepository.findByCarId("car-8"));
    }
}
