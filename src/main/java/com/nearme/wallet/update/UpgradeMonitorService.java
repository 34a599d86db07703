/*
 * Runs the app's self-upgrade flow as an IntentService whose queued intents carry an integer
 * "extra.cmd": 12 and 13 start an automatic or manual update check, 10 opens UpgradeActivity with
 * the upgrade dialog, and 11 posts an upgrade notification. The static helpers at the bottom build
 * these intents, and the check callbacks send their results back into the service through
 * startUpgradeUI and showUpgradeNotification. The auto-check callback chooses between dialog,
 * notification and install prompt using counters and a last-shown day kept in UpgradePrefs, and
 * all of these reset when a new version code appears. Download events from the upgrade SDK pass
 * through DownloadListener, which forwards them to an optional static callback and to a progress
 * notification.
 */
package com.nearme.wallet.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.heytap.EncryptionSwitch;
import com.heytap.upgrade.UpgradeCheckCallback;
import com.heytap.upgrade.UpgradeListener;
import com.heytap.upgrade.UpgradeManager;
import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.service.UpgradeDownloadService;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.DebugLog;
import com.heytap.upgrade.util.InstallUtil;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.reddot.RedDotEraseRule;
import com.nearme.reddot.RedDotInfo;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotType;
import com.nearme.reddot.RedDotUpdateHandler;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletNativeActionActivity;
import com.nearme.wallet.openid.OpenIdManager;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.event.PositionEvent;
import com.nearme.wallet.event.CountEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.web.TranslucentLoadingWebActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpgradeMonitorService extends IntentService {
    private static final String CHANNEL_SELF_UPGRADE = "Self Upgrade";
    /**
     * Suffix of the key for the day (yyyyMMdd) the dialog was last shown; both the write in cmd 10
     * and the read in the auto check put CommonUtils.getKeyPrefix in front of it.
     */
    private static final String KEY_LAST_SHOW_DAY = "p.last.show.day";
    private static final String KEY_LAST_VERSION = "p.last.upgrade.version";
    /**
     * Count of install prompts for the current version; the auto-check paths read and raise it,
     * and it is removed when the version code changes.
     */
    private static final String KEY_REMIND_INSTALL_TIMES = "p.remind.install.times";
    /**
     * Count of upgrade dialogs counted for the current version; it is raised only in the cmd 10
     * path when a reminder is pending and removed on a version change.
     */
    private static final String KEY_REMIND_TIMES = "p.remind.times";
    /**
     * The progress notification uses 10101, which the download callbacks also cancel by its
     * literal value, and the upgrade notice uses 10100.
     */
    private static final int NOTIFICATION_DOWNLOAD = 10101;
    private static final int NOTIFICATION_UPGRADE = 10100;
    /**
     * Optional listener, shared by every instance, that receives each download event first; when
     * it is null, a failed download opens the failure dialog instead.
     */
    static UpgradeListener downloadCallback;
    /**
     * Set by the auto check when a flag 0 upgrade is found, and consumed once by the next cmd 10
     * intent handled on this instance, which then records the show day and counts the dialog.
     */
    private boolean mRemindPending;
    NotificationManager notificationManager;
    private String sessionToken;
    UpgradeManager upgradeManager;

    /**
     * Result handler for manual checks: posts a CountEvent when checking starts, then
     * PositionEvent 0 for type 1 with info, 1 for type 1 without info, and 2 on error.
     */
    class ManualCheckCallback implements UpgradeCheckCallback {
        @Override
        public final void onCheckStart() {
            DebugLog.logDebug("onStartCheck----------->");
            EventBus.getDefault().post(new CountEvent());
        }

        @Override
        public final void onCheckComplete(int upgradeType, boolean isManualCheck, UpgradeInfo upgradeInfo) {
            DebugLog.logDebug("onCompleteCheck----------->");
            DebugLog.logDebug("upgradeType:" + String.valueOf(upgradeType));
            DebugLog.logDebug("hasUpgrade:" + String.valueOf(isManualCheck));
            DebugLog.logDebug("upgradeInfo:" + (upgradeInfo == null ? "null" : upgradeInfo.toString()));
            // Both check callbacks keep the red dot in step with the result: message 5 on the
            // RedDotManager handler sets a normal, event-erased dot for the viewId_upgrade_001 and
            // viewId_settings_001 pair, and a null result clears it.
            if (upgradeInfo != null) {
                RedDotInfo redDotInfo = new RedDotInfo();
                redDotInfo.setType(RedDotType.NORMAL);
                redDotInfo.setEraseRule(RedDotEraseRule.EVENT);
                RedDotManager redDotManager = RedDotManager.getInstance();
                RedDotUpdateHandler.RedDotNodeObj updateMessage = new RedDotUpdateHandler.RedDotNodeObj("viewId_upgrade_001", "viewId_settings_001", null, redDotInfo);
                redDotManager.handler.obtainMessage(5, updateMessage).sendToTarget();
            } else {
                RedDotManager.getInstance().clearRedDot("viewId_upgrade_001");
            }
            // Only upgrade type 1 reaches the UI: with info it opens the dialog via cmd 10 and
            // returns, without info it only posts PositionEvent(1), and any other type posts
            // nothing.
            if (upgradeType == 1) {
                if (upgradeInfo != null) {
                    EventBus.getDefault().post(new PositionEvent(0));
                    UpgradeMonitorService.startUpgradeUI(UpgradeMonitorService.this);
                    return;
                }
                EventBus.getDefault().post(new PositionEvent(1));
            }
        }

        @Override
        public final void onCheckError() {
            EventBus.getDefault().post(new PositionEvent(2));
            DebugLog.logDebug("onCheckError----------->11");
        }
    }


    /**
     * IntentService handles queued intents one at a time on a worker thread named by this string.
     */
    public UpgradeMonitorService() {
        super("UpgradeMonitor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent there is nothing to do, so no manager is set up either.
        if (intent == null) {
            return;
        }
        // Managers are created lazily on the first intent and kept for this instance's life;
        // startCheck and several download callbacks rely on them having been set here first.
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (this.upgradeManager == null) {
            this.upgradeManager = UpgradeManager.getInstance(getApplicationContext());
            // The same download listener is installed on the manager and on
            // UpgradeDownloadService, so events from either one reach DownloadListener.
            this.upgradeManager.upgradeListener = this.downloadListener;
            UpgradeDownloadService.setUpgradeListener(this.upgradeManager.upgradeListener);
        }
        // A missing cmd yields -1, which falls to the default case and does nothing.
        int cmd = intent.getIntExtra("extra.cmd", -1);
        switch (cmd) {
            case 10:
                // the upgrade dialog is not shown over these two screens
                if (!WalletNativeActionActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext()))
                        && !TranslucentLoadingWebActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext()))) {
                    // Only the first dialog after a flag 0 auto check counts as a reminder: the
                    // flag is cleared, today is stored under the prefixed last-show-day key, and
                    // KEY_REMIND_TIMES goes up by one, so the next auto check for this version, or
                    // any later check that same day, takes the notification branch.
                    if (this.mRemindPending) {
                        this.mRemindPending = false;
                        int times = UpgradePrefs.getInt(getApplicationContext(), KEY_REMIND_TIMES);
                        // The day string is the local date as yyyyMMdd, and the auto check
                        // compares it with the stored string for equality.
                        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
                        Context context = getApplicationContext();
                        String key = CommonUtils.getKeyPrefix(context) + KEY_LAST_SHOW_DAY;
                        if (!TextUtils.isEmpty(today)) {
                            SharedPreferences.Editor edit = UpgradePrefs.getPrefs(context).edit();
                            edit.putString(key, today);
                            edit.commit();
                        }
                        UpgradePrefs.putInt(getApplicationContext(), KEY_REMIND_TIMES, times + 1);
                    }
                    // "extra.is.cmd" 2 with DIALOG_UPGRADE selects the dialog in UpgradeActivity;
                    // NEW_TASK is required because the activity is started from a service context.
                    Intent upgradeIntent = new Intent(this, UpgradeActivity.class);
                    upgradeIntent.putExtra("extra.is.cmd", 2);
                    upgradeIntent.putExtra("extra.dialog.id", UpgradeActivity.DIALOG_UPGRADE);
                    upgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(upgradeIntent);
                }
                break;
            case 11:
                UpgradeManager.getInstance(getApplicationContext()).setPatchCardId("u10001");
                Intent newIntent = new Intent(this, UpgradeActivity.class);
                newIntent.putExtra("extra.is.cmd", 2);
                newIntent.putExtra("extra.dialog.id", UpgradeActivity.DIALOG_UPGRADE);
                // Same target as cmd 10 plus the from-notify extra, wrapped in an immutable
                // PendingIntent with request code 0 that fires when the notification is tapped.
                newIntent.putExtra("extra.is.from.notify", true);
                PendingIntent pending = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
                // Without a check result already held by the manager there is no version to
                // announce, so no notification is posted.
                if (this.upgradeManager != null && this.upgradeManager.upgradeInfo != null) {
                    // The large icon is one of two launcher drawables, chosen by
                    // EncryptionSwitch.isEnabled().
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), EncryptionSwitch.isEnabled() ? R.drawable.icon_wallet_launcher_ff : R.drawable.icon_wallet_launcher);
                    String appName = this.upgradeManager.getAppName();
                    String title = appName + getString(R.string.upgrade_notify_upgrade_label);
                    NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manger != null) {
                        // A null versionName becomes a single space before it is formatted into
                        // the content string.
                        String versionName = " ";
                        if (this.upgradeManager.upgradeInfo.versionName != null) {
                            versionName = this.upgradeManager.upgradeInfo.versionName;
                        }
                        Notification notification = null;
                        String message = getString(R.string.upgrade_notify_upgrade_content, versionName);
                        // On Android O and later a notification needs a channel, so the shared
                        // Self Upgrade channel is created if absent and any channel named after
                        // the package is deleted; older versions build through NotificationCompat
                        // with no channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = manger.getNotificationChannel(CHANNEL_SELF_UPGRADE);
                            if (channel == null) {
                                // Default importance with no sound; the channel is created
                                // only once, and both notification paths share it.
                                NotificationChannel newChannel = new NotificationChannel(CHANNEL_SELF_UPGRADE, getResources().getString(R.string.upgrade_channel_name, getApplicationContext().getString(R.string.app_name)), NotificationManager.IMPORTANCE_DEFAULT);
                                newChannel.setSound(null, null);
                                manger.createNotificationChannel(newChannel);
                            }
                            String channelSelf = getApplicationContext().getPackageName();
                            if (manger.getNotificationChannel(channelSelf) != null) {
                                manger.deleteNotificationChannel(channelSelf);
                            }
                            notification = new Notification.Builder(this, CHANNEL_SELF_UPGRADE).setContentTitle(title).setContentText(message).setLargeIcon(logo).setContentIntent(pending).setTicker(title).setAutoCancel(true).build();
                        } else {
                            notification = new NotificationCompat.Builder(this).setContentTitle(title).setContentText(message).setLargeIcon(logo).setContentIntent(pending).setTicker(title).setAutoCancel(true).build();
                        }
                        // The small icon is set on the built notification's icon field rather than
                        // through the builder.
                        notification.icon = R.drawable.upgrade_notify_icon;
                        // Cancelling and then notifying under the same id 10100 replaces any
                        // earlier upgrade notice, so at most one is shown.
                        manger.cancel(NOTIFICATION_UPGRADE);
                        manger.notify(NOTIFICATION_UPGRADE, notification);
                        // Records a statistics event for the posted notice with page id 99999 and
                        // the upgrade message id.
                        Map<String, String> map = new HashMap<>();
                        map.put(AppStatisticManager.K_PAGE_ID, String.valueOf(99999));
                        map.put(AppStatisticManager.K_MSG, String.valueOf(AppStatisticManager.ID_UPGRADE));
                        AppStatisticManager.getInstance().onEventStat("905000", "9002", map);
                    }
                }
                break;
            case 12:
                // Both check commands hand the root path to startCheck and end there; results
                // arrive through the callback that startCheck installs.
                String rootFile = intent.getStringExtra("extra.file");
                startCheck(rootFile, 0);
                return;
            case 13:
                startCheck(intent.getStringExtra("extra.file"), 1);
                return;
            default:
                break;
        }
    }

    /**
     * Starts an update check against the given project root directory, with checkMode 0 for the
     * automatic check and 1 for the manual one; any other mode still requests the open id and sets
     * logging but starts no check. A null or empty path stops before anything else.
     */
    private void startCheck(String rootFile, int checkMode) {
        if (TextUtils.isEmpty(rootFile)) {
            DebugLog.logDebug("project root dir file is null !!!");
            return;
        }
        File root = new File(rootFile);
        // The token may arrive asynchronously, so the upgrade SDK receives it when it arrives.
        final String imei = DeviceUtil.getIMEI(AppUtil.getAppContext());
        OuidHelper.requestOuid(new OpenIdManager.OuidCallback() {
            @Override
            public final void onOuidResult(String stoken) {
                UpgradeMonitorService.this.sessionToken = stoken;
                UpgradeManager.getInstance(AppUtil.getAppContext()).setOpenId(stoken, imei);
            }
        });
        // Non-release environments call setLogConfig(true, 1) and release ones setLogConfig(false,
        // 0), each after obtaining the manager instance on the application context.
        if (EnvConfig.isNotReleaseEnv()) {
            UpgradeManager.getInstance(AppUtil.getAppContext());
            UpgradeManager.setLogConfig(true, 1);
        } else {
            UpgradeManager.getInstance(AppUtil.getAppContext());
            UpgradeManager.setLogConfig(false, 0);
        }
        if (checkMode == 0) {
            // The callback is assigned before startCheck so the result reaches the listener for
            // that mode: silentCheckListener for 0, checkListener for 1.
            this.upgradeManager.upgradeCallback = this.silentCheckListener;
            this.upgradeManager.startCheck(0, root);
        } else if (checkMode == 1) {
            this.upgradeManager.upgradeCallback = this.checkListener;
            this.upgradeManager.startCheck(1, root);
        }
    }

    /**
     * Field initializers run during construction, so both check listeners and downloadListener
     * exist before the first onHandleIntent.
     */
    UpgradeCheckCallback checkListener = new ManualCheckCallback();

    /**
     * Result handler for automatic checks: records whether an upgrade exists, resets per-version
     * counters on a new version code, and picks an install prompt, dialog or notification from
     * upgradeFlag.
     */
    class AutoCheckCallback implements UpgradeCheckCallback {
        @Override
        public final void onCheckStart() {
            DebugLog.logDebug("onStartCheck----------->");
        }

        @Override
        public final void onCheckComplete(int upgradeType, boolean isManualCheck, UpgradeInfo upgradeInfo) {
            DebugLog.logDebug("onCompleteCheck----------->");
            DebugLog.logDebug("upgradeType:" + String.valueOf(upgradeType));
            DebugLog.logDebug("hasUpgrade:" + String.valueOf(isManualCheck));
            DebugLog.logDebug("upgradeInfo:" + (upgradeInfo == null ? "null" : upgradeInfo.toString()));
            if (upgradeInfo != null) {
                RedDotInfo redDotInfo = new RedDotInfo();
                redDotInfo.setType(RedDotType.NORMAL);
                redDotInfo.setEraseRule(RedDotEraseRule.EVENT);
                RedDotManager redDotManager = RedDotManager.getInstance();
                RedDotUpdateHandler.RedDotNodeObj updateMessage = new RedDotUpdateHandler.RedDotNodeObj("viewId_upgrade_001", "viewId_settings_001", null, redDotInfo);
                redDotManager.handler.obtainMessage(5, updateMessage).sendToTarget();
            } else {
                RedDotManager.getInstance().clearRedDot("viewId_upgrade_001");
            }
            // No upgrade: saveMineUpgradeState(false) and a stored version of 0, so the next
            // version found always differs and resets the counters.
            if (upgradeInfo == null) {
                WalletSPHelper.saveMineUpgradeState(false);
                UpgradePrefs.putInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_LAST_VERSION, 0);
                return;
            }
            WalletSPHelper.saveMineUpgradeState(true);
            // lastVersionCode is read before it is overwritten, and the download test below still
            // compares against this old value.
            int lastVersionCode = UpgradePrefs.getInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_LAST_VERSION);
            // a new version resets the reminder counters
            if (lastVersionCode != upgradeInfo.versionCode) {
                UpgradePrefs.putInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_LAST_VERSION, upgradeInfo.versionCode);
                UpgradePrefs.removeKey(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_TIMES);
                UpgradePrefs.removeKey(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_INSTALL_TIMES);
            }
            int remindInstallTimes = UpgradePrefs.getInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_INSTALL_TIMES);
            File file = new File(CommonUtils.getDownloadFilePath(UpgradeMonitorService.this.getApplicationContext()));
            // true when the package of this version is already fully downloaded
            boolean isNewDownloaded = true;
            // A usable package needs all three: a download file, the same version code as the
            // previous check, and a file length equal to the expected size. Example: the first
            // check that reports version 120 after 110 gives false even if a file exists, because
            // lastVersionCode is still 110; the next check of 120 with a complete file gives true.
            if (!CommonUtils.hasDownloadFile(UpgradeMonitorService.this.getApplicationContext()) || lastVersionCode != upgradeInfo.versionCode || file.length() != upgradeInfo.getDownloadFileSize()) {
                isNewDownloaded = false;
            }
            boolean isSilentNewDownloaded = isNewDownloaded;
            int upgradeFlag = upgradeInfo.upgradeFlag;
            // Flag 0: with a complete package and no install prompt yet, the install prompt opens
            // (unless an excluded screen is on top) and nothing else happens; otherwise a
            // notification is posted if the dialog was already counted, was shown today, or the
            // package is ready, and only then does the dialog open. Example: new version, not
            // downloaded, times 0, no show day today gives the dialog; the next check sees times 1
            // and gives the notification.
            if (upgradeFlag == 0) {
                // Set before branching, so a cmd 10 handled later on this instance counts the
                // dialog whichever branch runs here.
                UpgradeMonitorService.this.mRemindPending = true;
                int times = UpgradePrefs.getInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_TIMES);
                // A missing stored day reads as null, which never equals today's string.
                boolean shownToday = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()).equals(UpgradePrefs.getPrefs(UpgradeMonitorService.this.getApplicationContext()).getString(CommonUtils.getKeyPrefix(UpgradeMonitorService.this.getApplicationContext()) + UpgradeMonitorService.KEY_LAST_SHOW_DAY, null));
                if (remindInstallTimes <= 0 && isSilentNewDownloaded) {
                    if (!WalletNativeActionActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext())) && !TranslucentLoadingWebActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext()))) {
                        // The install-prompt count rises only when the activity actually starts;
                        // with an excluded screen on top the method returns without prompting, so
                        // the next check tries again.
                        UpgradePrefs.putInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_INSTALL_TIMES, remindInstallTimes + 1);
                        Intent intent = new Intent(UpgradeMonitorService.this, UpgradeActivity.class);
                        // extra.is.cmd 3 with no dialog id, unlike the cmd 2 launches elsewhere in
                        // this class.
                        intent.putExtra("extra.is.cmd", 3);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UpgradeMonitorService.this.startActivity(intent);
                    }
                    return;
                } else if (times > 0 || shownToday || isSilentNewDownloaded) {
                    UpgradeMonitorService.showUpgradeNotification(UpgradeMonitorService.this.getApplicationContext());
                } else {
                    UpgradeMonitorService.startUpgradeUI(UpgradeMonitorService.this.getApplicationContext());
                }
            } else if (upgradeFlag == 2) {
                if (isSilentNewDownloaded) {
                    if (!WalletNativeActionActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext())) && !TranslucentLoadingWebActivity.class.getName().equals(AppUtil.getTopActivityName(AppUtil.getAppContext()))) {
                        UpgradePrefs.putInt(UpgradeMonitorService.this.getApplicationContext(), UpgradeMonitorService.KEY_REMIND_INSTALL_TIMES, remindInstallTimes + 1);
                        Intent installIntent = new Intent(UpgradeMonitorService.this, UpgradeActivity.class);
                        installIntent.putExtra("extra.is.cmd", 3);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UpgradeMonitorService.this.startActivity(installIntent);
                    }
                } else {
                    UpgradeMonitorService.startUpgradeUI(UpgradeMonitorService.this.getApplicationContext());
                }
            } else if (upgradeFlag == 3) {
                DebugLog.logDebug("upgradeFlag----------->" + upgradeInfo.upgradeFlag);
            }
        }

        @Override
        public final void onCheckError() {
            DebugLog.logDebug("onCheckError----------->11");
            // A failed check is stored as no upgrade, while the red dot and version counters stay
            // as they were.
            WalletSPHelper.saveMineUpgradeState(false);
        }
    }

    UpgradeCheckCallback silentCheckListener = new AutoCheckCallback();

    /**
     * Relays upgrade SDK download events: each goes first to the static downloadCallback when one
     * is set, then the progress notification 10101 is updated or cancelled.
     */
    class DownloadListener implements UpgradeListener {
        @Override
        public final void onStartDownload() {
            DebugLog.logDebug("onStartDownload:");
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onStartDownload();
            }
        }

        @Override
        public final void onDownloadProgress(int progress, long fileSize) {
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onDownloadProgress(progress, fileSize);
            }
            // The progress notice is built only after onHandleIntent has created
            // notificationManager and is re-posted under 10101 on every progress event; for
            // example, progress 42 shows "42%" and a bar at 42 of 100.
            if (UpgradeMonitorService.this.notificationManager != null) {
                Intent intent = new Intent(UpgradeMonitorService.this, UpgradeActivity.class);
                intent.putExtra("extra.is.cmd", 2);
                intent.putExtra("extra.dialog.id", UpgradeActivity.DIALOG_DOWNLOADING);
                // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes
                // its extras to the downloading dialog.
                PendingIntent pending = PendingIntent.getActivity(UpgradeMonitorService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                String title = UpgradeMonitorService.this.upgradeManager.getAppName();
                Bitmap logo = BitmapFactory.decodeResource(UpgradeMonitorService.this.getResources(), EncryptionSwitch.isEnabled() ? R.drawable.icon_wallet_launcher_ff : R.drawable.icon_wallet_launcher);
                String ticker = title;
                Notification notification = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = UpgradeMonitorService.this.notificationManager.getNotificationChannel(UpgradeMonitorService.CHANNEL_SELF_UPGRADE);
                    if (channel == null) {
                        NotificationChannel channel2 = new NotificationChannel(UpgradeMonitorService.CHANNEL_SELF_UPGRADE, UpgradeMonitorService.this.getResources().getString(R.string.upgrade_channel_name, UpgradeMonitorService.this.getApplicationContext().getString(R.string.app_name)), NotificationManager.IMPORTANCE_DEFAULT);
                        channel2.setSound(null, null);
                        UpgradeMonitorService.this.notificationManager.createNotificationChannel(channel2);
                    }
                    String packageName = UpgradeMonitorService.this.getApplicationContext().getPackageName();
                    if (UpgradeMonitorService.this.notificationManager.getNotificationChannel(packageName) != null) {
                        UpgradeMonitorService.this.notificationManager.deleteNotificationChannel(packageName);
                    }
                    // setOngoing keeps the notice from being swiped away while downloading; the
                    // bar is determinate with a maximum of 100.
                    notification = new Notification.Builder(UpgradeMonitorService.this, UpgradeMonitorService.CHANNEL_SELF_UPGRADE).setContentTitle(title).setContentText(progress + "%").setLargeIcon(logo).setContentIntent(pending).setTicker(ticker).setOngoing(true).setProgress(100, progress, false).build();
                } else {
                    notification = new NotificationCompat.Builder(UpgradeMonitorService.this).setContentTitle(title).setContentText(progress + "%").setLargeIcon(logo).setContentIntent(pending).setTicker(ticker).setOngoing(true).setProgress(100, progress, false).build();
                }
                notification.icon = R.drawable.upgrade_stat_download;
                UpgradeMonitorService.this.notificationManager.notify(UpgradeMonitorService.NOTIFICATION_DOWNLOAD, notification);
            }
        }

        @Override
        public final void onPauseDownload() {
            DebugLog.logDebug("onPauseDownload:");
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onPauseDownload();
            }
            // Pause, success, failure and onUpgradeInfo each remove the progress notice, calling
            // notificationManager without a null test, so they need onHandleIntent to have run
            // first.
            UpgradeMonitorService.this.notificationManager.cancel(10101);
        }

        @Override
        public final void onDownloadSuccess(File file) {
            DebugLog.logDebug("onDownloadSuccess:");
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onDownloadSuccess(file);
            }
            UpgradeMonitorService.this.notificationManager.cancel(10101);
            // prepareInstall runs only while the app is in the foreground, but install is called
            // for every successful download.
            if (AppUtil.isForeground()) {
                InstallUtil.prepareInstall(UpgradeMonitorService.this.getApplicationContext());
            }
            InstallUtil.install(UpgradeMonitorService.this.getApplicationContext(), file);
        }

        @Override
        public final void onDownloadFail(int msgId) {
            DebugLog.logDebug("onDownloadFail:" + String.valueOf(msgId));
            // A registered callback takes over failure handling; without one, the service opens
            // the download-failed dialog itself and passes msgId as the reason.
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onDownloadFail(msgId);
            } else {
                Intent intent = new Intent(UpgradeMonitorService.this, UpgradeActivity.class);
                intent.putExtra("extra.is.cmd", 2);
                intent.putExtra("extra.dialog.id", UpgradeActivity.DIALOG_DOWNLOAD_FAILED);
                intent.putExtra("extra.fail.reason", msgId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UpgradeMonitorService.this.startActivity(intent);
            }
            UpgradeMonitorService.this.notificationManager.cancel(10101);
        }

        @Override
        public final void onUpgradeInfo(UpgradeInfo info) {
            DebugLog.logDebug("onUpgradeCancel:" + (info == null ? "null" : info.toString()));
            if (UpgradeMonitorService.downloadCallback != null) {
                UpgradeMonitorService.downloadCallback.onUpgradeInfo(info);
            }
            UpgradeMonitorService.this.notificationManager.cancel(10101);
        }
    }

    UpgradeListener downloadListener = new DownloadListener();

    /**
     * Replaces the shared forwarding target; passing null stops forwarding and brings back the
     * service's own failure dialog.
     */
    public static void setDownloadCallback(UpgradeListener callback) {
        downloadCallback = callback;
    }

    /**
     * Queues cmd 10 through the application context; unlike the check starters, it neither tests
     * foreground state nor catches exceptions.
     */
    public static void startUpgradeUI(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        intent.putExtra("extra.cmd", 10);
        context.getApplicationContext().startService(intent);
        LogFacade.warn("upgrade_ui", "invoke startUpgradeUI");
    }

    /**
     * Queues cmd 11, which posts the notification only if the manager already holds upgrade info.
     */
    public static void showUpgradeNotification(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        intent.putExtra("extra.cmd", 11);
        context.getApplicationContext().startService(intent);
        LogFacade.warn("upgrade_ui", "invoke showUpgradeNotification");
    }

    /**
     * Queues the automatic check (cmd 12) for rootFile only while the app is in the foreground;
     * any exception thrown here is caught and printed, so none reaches the caller.
     */
    public static void startAutoCheck(Context context, String rootFile) {
        Intent service = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        service.putExtra("extra.cmd", 12);
        service.putExtra("extra.file", rootFile);
        try {
            if (ToolUtil.isAppInForeground()) {
                context.getApplicationContext().startService(service);
                LogFacade.warn("upgrade_ui", "invoke startAutoCheck");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as startAutoCheck but with cmd 13, so the result goes to the manual-check callback and
     * its events.
     */
    public static void startManualCheck(Context context, String rootFile) {
        Intent service = new Intent(context.getApplicationContext(), UpgradeMonitorService.class);
        service.putExtra("extra.cmd", 13);
        service.putExtra("extra.file", rootFile);
        try {
            if (ToolUtil.isAppInForeground()) {
                context.getApplicationContext().startService(service);
                LogFacade.warn("upgrade_ui", "invoke startManualCheck");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
