/*
 * Sets three consent flags, runs the backup plugin into a folder under the files dir, and reads
 * the written Wallet/wallet.xml as plain key=value lines. Every shared-preferences file is then
 * cleared to act as a new phone. The restore plugin, built on the same config, is checked to bring
 * the consent back. Each plugin is driven in order: onCreate, onPrepare, then onBackup or
 * onRestore.
 */
package com.nearme.wallet.backup;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The system backup app saves the wallet's consent settings to Wallet/wallet.xml and restores them on a new phone. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Test
    public void theConsentSurvivesBackupAndRestore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        SPreferenceCommonHelper.setNetPermission();
        File root = new File(app.getFilesDir(), "backup");
        // Both paths name the same folder, so the restore reads the files the backup wrote.
        BREngineConfig config = new BREngineConfig(root.getPath(), root.getPath());
        List<Integer> progress = new ArrayList<>();

        WalletBackupPlugin backup = new WalletBackupPlugin();
        // Records the size of each progress bundle; three reports are expected further down.
        backup.onCreate(app, bundle -> progress.add(bundle.size()), config);
        backup.onPrepare(new Bundle());
        backup.onBackup(new Bundle());
        List<String> lines = Files.readAllLines(new File(root, "Wallet/wallet.xml").toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        // The entry is expected exactly as the plugin writes it.
        assertTrue(lines.contains("wallet_pravicy_agreement=false"));
        assertEquals(3, progress.size());

        // the new phone: nothing agreed yet
        File prefs = new File(app.getDataDir(), "shared_prefs");
        for (String name : prefs.list()) {
            // Each file name minus ".xml" is its preferences name; commit clears the file before
            // the next check runs.
            app.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Proves the wipe reached the agreement flag, so the later assertion really tests the
        // restore.
        assertTrue(WalletPrefs.needsPrivacyAgreement());

        WalletRestorePlugin restore = new WalletRestorePlugin();
        restore.onCreate(app, bundle -> { }, config);
        // onPrepare reports in max_count the same number of entries that the backup wrote.
        assertEquals(3, restore.onPrepare(new Bundle()).getInt("max_count"));
        restore.onRestore(new Bundle());
        assertFalse(WalletPrefs.needsPrivacyAgreement());
        assertTrue(SPreferenceCommonHelper.getNetPermission());
    }
}
