/*
 * Drives the ID card scan screen. init reads the scan options and a device UUID, and start2 then
 * fetches a license on a worker thread, checks the camera permission and starts
 * IDCardScanActivity. Results come back through handlePermissionResult and handleActivityResult,
 * which both expect request code 10001, the code LivingActivity uses for the permission request
 * and the scan launch. On success or cancel, a result Intent is built off the main thread and sent
 * through LocalBroadcastManager with the action IdCardLauncher listens for, then the screen is
 * closed on the UI thread. autoScan picks the single-side or the auto-detect action and extras.
 */
package com.nearme.livingauth.megvii;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.nearme.livingauth.R;

/**
 * ID card scan presenter.
 * Handles SDK initialization (Manager + license), permission flow,
 * launching the scan Activity, handling the result, and building/broadcasting
 * the result Intent(s).
 */
public final class IdCardPresenter extends BaseScanPresenter {

    /**
     * Set in init and passed to every license fetch in start2, so init must run first.
     */
    String uuid;
    private int side;
    private boolean portrait;
    /**
     * Chooses which result builder and which broadcast action are used, so it must match the mode
     * the launcher registered its receiver for.
     */
    boolean autoScan;
    private boolean selectAlbum;

    public IdCardPresenter(Context context, ScanView view) {
        super(context, view);
    }

    @Override
    public void init(Intent intent) {
        uuid = Util.getUUIDString(getContext());
        // With a null Intent the fields keep their defaults: side 0 and all flags false.
        if (intent != null) {
            side = intent.getIntExtra("KEY_IDCARD_SIDE", 0);
            portrait = intent.getBooleanExtra("KEY_IDCARD_IS_PORTAINT", false);
            autoScan = intent.getBooleanExtra("key_idcard_is_auto", false);
            selectAlbum = intent.getBooleanExtra("key_idcard_select_album", false);
        }
    }

    @Override
    public void handlePermissionResult(int requestCode, int[] grantResults) {
        // Other request codes are ignored without closing the screen.
        if (requestCode != 10001) {
            return;
        }
        // An empty grantResults array is treated like a denial: a toast is shown and the screen
        // closes with no broadcast.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), R.string.request_camera_failed, Toast.LENGTH_SHORT).show();
            closeView();
            return;
        }
        launchScan();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any other request code closes the screen at once without broadcasting anything.
        if (requestCode != 10001) {
            closeView();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Building the result runs on a worker thread because it may Base64-encode image
            // bytes, and the close is posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent result = !autoScan ? buildIdCardResult(data) : buildAutoScanResult(data);
                    // A null result means the builder threw; nothing is broadcast, but the screen
                    // still closes.
                    if (result != null) {
                        broadcastResult(result);
                    }
                    ScanView view = getView();
                    if (view != null) {
                        view.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeView();
                            }
                        });
                    }
                }
            }).start();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent cancel = new Intent();
                    // The action must match the IntentFilter the launcher registered for this
                    // mode, and the receiver checks only that the cancel extra is present, not its
                    // value.
                    cancel.setAction(!autoScan ? "action_idcard_detect_result" : "ACTION_IDCARD_AUTO_DETECT_RESULT");
                    cancel.putExtra("key_idcard_is_scan_cancel", true);
                    broadcastResult(cancel);
                    ScanView view = getView();
                    if (view != null) {
                        view.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeView();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** Starts the scan Activity with the parameters read in init(). */
    final void launchScan() {
        // Uses the side and orientation stored by init.
        startScanActivity(side, portrait);
    }

    private void startScanActivity(int side, boolean portrait) {
        ScanView view = getView();
        // If the weak view reference has been cleared, nothing is launched.
        if (view == null) {
            return;
        }
        Intent intent = new Intent();
        // The incoming keys are renamed to "side" and "isvertical" for the scan activity, while
        // the auto and album keys are passed on under the same names.
        intent.putExtra("side", side);
        intent.putExtra("isvertical", portrait);
        intent.putExtra("key_idcard_is_auto", autoScan);
        intent.putExtra("key_idcard_select_album", selectAlbum);
        // LivingActivity starts this with request code 10001, so the result comes back to
        // handleActivityResult.
        view.launchActivity(intent, IDCardScanActivity.class);
    }

    /** Builds the single-side result Intent from a successful IDCardScanActivity result. */
    static Intent buildIdCardResult(Intent data) {
        try {
            Intent result = new Intent();
            result.setAction("action_idcard_detect_result");
            // The returned "side" is echoed as cardSide and defaults to 0 when absent.
            result.putExtra("cardSide", data.getIntExtra("side", 0));
            if (data.hasExtra("idcardImg")) {
                // Encoded without line breaks; encodeBase64 yields null if encoding throws.
                String cardPhoto = encodeBase64(data.getByteArrayExtra("idcardImg"));
                result.putExtra("cardPhoto", cardPhoto);
            }
            // A head photo is added only for side 0, e.g. a side 1 result carries only cardPhoto.
            if (data.getIntExtra("side", 0) == 0
                    && data.hasExtra("portraitImg")) {
                String headPhoto = encodeBase64(data.getByteArrayExtra("portraitImg"));
                result.putExtra("headPhoto", headPhoto);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Builds the auto-scan result Intent from a successful IDCardScanActivity result. */
    static Intent buildAutoScanResult(Intent data) {
        try {
            Intent result = new Intent();
            result.setAction("ACTION_IDCARD_AUTO_DETECT_RESULT");
            // Auto-scan images arrive already as strings and are copied unchanged, and an absent
            // key is simply left out.
            if (data.hasExtra("front_card_img")) {
                result.putExtra("front_card_img", data.getStringExtra("front_card_img"));
            }
            if (data.hasExtra("back_card_img")) {
                result.putExtra("back_card_img", data.getStringExtra("back_card_img"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void start2() {
        ScanView view = getView();
        if (view != null) {
            view.showLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // License setup runs off the main thread while the loading dialog is shown.
                Manager manager = new Manager(getContext());
                IDCardQualityLicenseManager licenseManager = new IDCardQualityLicenseManager(getContext());
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                int i = 0;
                // One first fetch plus at most three retries, so four fetches in the worst case;
                // the loop stops as soon as checkCachedLicense returns a positive value.
                while (licenseManager.checkCachedLicense() <= 0 && i < 3) {
                    i++;
                    Log.w("IDCardDetect", "currentLoop:" + i);
                    manager.takeLicenseFromNetwork(uuid);
                }
                // The cached license is checked once more after the loop to decide between
                // launching and failing.
                final boolean result = licenseManager.checkCachedLicense() > 0;
                ScanView view = getView();
                if (view != null) {
                    view.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view is looked up again inside the UI runnable because the weak
                            // reference may have cleared while the fetch ran.
                            ScanView currentView = getView();
                            if (currentView != null) {
                                currentView.hideLoading();
                            }
                            if (result) {
                                ScanView currentView2 = getView();
                                if (currentView2 != null) {
                                    currentView2.checkCameraPermission(new ScanView.PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(int state) {
                                            // State 2 means a permission request is pending, and
                                            // the scan is then started later from
                                            // handlePermissionResult.
                                            if (state == 1) {
                                                launchScan();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // When the license fails, a toast is shown and the screen closes
                                // without sending a broadcast.
                                Util.showToast(getContext(), "\u521d\u59cb\u5316\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u8054\u7cfb\u5ba2\u670d");
                                closeView();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
