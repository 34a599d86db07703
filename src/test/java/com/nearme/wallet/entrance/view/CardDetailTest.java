/*
 * Opens a door card's detail through the service from BusServiceLocator, after registering the
 * card with the backend for this SE's CPLC. Renaming, deleting and cover changes are then driven
 * by clicks, menu actions and dialogs. Each screen started for a result is read from its starter's
 * shadow, built with Robolectric, and its result fed back with receiveResult, so every hop is run
 * by hand. PhoneMedia answers the media store's authority with rows the test inserts, and photo
 * writes real PNG files for them. Taps are spaced by 600 ms sleeps because the code counts taps
 * 500 ms apart by the wall clock.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.photo.crop.PhotoCropActivity;
import com.nearme.wallet.photo.albumselect.PhotoSelectActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.routing.BusServiceLocator;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * A door card's detail, opened from the card package through the routed door-card service: the server's name of the
 * card, renamed by the user (an empty name is not saved); its cover changed to a theme picked on the cover screen, then
 * to a photo of the phone's album cropped into a face of the user's own;
 * deleted through its menu (after the confirmation).
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    @After
    public void leaveTheSeAsFound() {
        // Removes any applet that DoorActiveTest.install recorded, such as the one in the delete
        // test, even when that test fails before deleting it.
        DoorActiveTest.uninstallAll();
    }

    @Test
    public void detailShowsTheServersNameOfTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceCard card = EntranceIndexTest.card("A00000063201010521", "车库门禁");
        card.setAppCode("door-garage");
        // The card is registered with the backend for this phone's SE; the detail shows the name
        // stored there.
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        Activity cardPackage = Robolectric.buildActivity(Activity.class).setup().get();
        // Service type 6 is the door type also used by DoorActiveTest; the service answers by
        // starting CardDetailActivity for the card.
        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(cardPackage, "door-garage", "A00000063201010521", "6");
        Intent started = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), started.getComponent().getClassName());
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.tv_card_name);
        // The name arrives asynchronously, so this wait comes before the exact assertion.
        NfcTestSupport.waitFor(() -> "车库门禁".contentEquals(name.getText()), 15);
        assertEquals("车库门禁", name.getText().toString());

        // renaming: an empty name is not saved, a typed one is the server's new name of the card
        rename(detail, "");
        assertEquals("车库门禁", name.getText().toString());
        rename(detail, "地下车库");
        NfcTestSupport.waitFor(() -> "地下车库".contentEquals(name.getText()), 15);
        assertEquals("地下车库", EntranceApi.installedCard(SecureElementDevice.get().cplc(), "door-garage", null).getCardName());
    }

    @Test
    public void deleteInTheMenuTakesTheCardOffThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        // Unlike the name test, this card's applet really is installed, so its removal can be seen
        // on the SE.
        DoorActiveTest.install("A00000063201010581");
        EntranceCard card = EntranceIndexTest.card("A00000063201010581", "仓库门禁");
        card.setAppCode("door-store");
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card);

        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(Robolectric.buildActivity(Activity.class).setup().get(), "door-store", "A00000063201010581", "6");
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> "仓库门禁".contentEquals(((TextView) detail.findViewById(R.id.tv_card_name)).getText()), 15);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toolbar's menu is made

        // the confirmation's cancel keeps the card; delete runs the delete script on the SE
        deleteDialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel leaves the applet in place; deleteDialog then opens a fresh dialog for the
        // confirming click.
        assertTrue(SecureElementDevice.get().applets().contains("A00000063201010581"));
        deleteDialog(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail finishes once deletion has run; by then both the applet and the backend
        // record must be gone.
        NfcTestSupport.waitFor(detail::isFinishing, 20);
        assertFalse(SecureElementDevice.get().applets().contains("A00000063201010581"));
        assertNull(EntranceApi.installedCard(cplc, "door-store", null));
    }

    @Test
    public void aCoverThemePickedBecomesTheCardsImage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        // Four themes in three groups; the 我的 group gets theme id 0, the id that the crop step
        // later waits for.
        EntranceApi.offerTheme("风景", 11, "https://img.example/theme/lake.png");
        EntranceApi.offerTheme("风景", 12, "https://img.example/theme/hill.png");
        EntranceApi.offerTheme("纯色", 21, "https://img.example/theme/blue.png");
        EntranceApi.offerTheme("我的", 0, "");
        EntranceCard card = EntranceIndexTest.card("A00000063201010611", "工作室门禁");
        card.setAppCode("door-studio");
        card.setCardImgUrl("https://img.example/theme/lake.png");
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card);

        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(Robolectric.buildActivity(Activity.class).setup().get(), "door-studio", "A00000063201010611", "6");
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> "工作室门禁".contentEquals(((TextView) detail.findViewById(R.id.tv_card_name)).getText()), 15);
        // Drains activities started earlier, so the next poll sees only what the cover tap starts.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // screens started before (the detail itself, for its caller's result)
        }
        Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        detail.findViewById(R.id.lay_card_style).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The assignment inside the lambda keeps the started screen in the array for use after the
        // wait.
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivityForResult()) != null, 15);
        ShadowActivity.IntentForResult opened = started[0];
        assertEquals(CardThemeActivity.class.getName(), opened.intent.getComponent().getClassName());

        CardThemeActivity theme = Robolectric.buildActivity(CardThemeActivity.class, opened.intent).setup().get();
        NfcTestSupport.waitFor(() -> theme.adapter.getCount() > 0, 15);
        CardShareListTest.layout(theme.getWindow().getDecorView());
        // In the 风景 grid, child 1 is the hill because the lake and then the hill were offered in
        // that order.
        ViewGroup landscapes = themeGroup(theme, "风景");
        landscapes.getChildAt(1).performClick(); // the hill
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toolbar's menu is made
        // The select_all menu action confirms the pick and the theme page finishes; its result is
        // then fed back to the detail by hand.
        theme.getNearToolbar().getMenu().performIdentifierAction(R.id.select_all, 0);
        NfcTestSupport.waitFor(theme::isFinishing, 15);
        shadowOf(detail).receiveResult(opened.intent, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertEquals("https://img.example/theme/hill.png", shadowOf(theme).getResultIntent().getStringExtra("KEY_THEME_IMG"));
        // The picked URL is both returned as KEY_THEME_IMG and saved on the backend as the card's
        // image.
        assertEquals("https://img.example/theme/hill.png", EntranceApi.installedCard(cplc, "door-studio", null).getCardImgUrl());

        // a face of the user's own: the add tile opens the album of the phone's two photos; the second is cropped
        String[] photos = {photo(app, "beach.png", Color.RED), photo(app, "garden.png", Color.GREEN)};
        // Registered under the media store's authority, so these inserts and the album's queries
        // both reach PhoneMedia's rows.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        for (String path : photos) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            row.put(MediaStore.MediaColumns.DATA, path);
            row.put(MediaStore.MediaColumns.SIZE, new File(path).length());
            // Width and height match the 160 by 100 bitmaps that photo writes.
            row.put(MediaStore.MediaColumns.WIDTH, 160);
            row.put(MediaStore.MediaColumns.HEIGHT, 100);
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
        // Another 600 ms gap, so the second tap on the cover row counts.
        Thread.sleep(600);
        detail.findViewById(R.id.lay_card_style).performClick();
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivityForResult()) != null, 15);
        ShadowActivity.IntentForResult coverOpened = started[0];
        CardThemeActivity cover = Robolectric.buildActivity(CardThemeActivity.class, coverOpened.intent).setup().get();
        NfcTestSupport.waitFor(() -> cover.adapter.getCount() > 0, 15);
        CardShareListTest.layout(cover.getWindow().getDecorView());
        ViewGroup own = themeGroup(cover, "我的");
        // The add tile sits in the first cell of the 我的 grid.
        own.getChildAt(0).findViewById(R.id.itemImgAdd).performClick();
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(cover).getNextStartedActivityForResult()) != null, 15);
        ShadowActivity.IntentForResult albumOpened = started[0];
        assertEquals(1011, albumOpened.requestCode);
        PhotoSelectActivity album = Robolectric.buildActivity(PhotoSelectActivity.class, albumOpened.intent).setup().get();
        RecyclerView list = album.findViewById(R.id.rv_photo_list);
        // Two rows were inserted, so the album must list two photos.
        NfcTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 15);
        CardShareListTest.layout(album.getWindow().getDecorView());
        // Child 1 is beach.png: PhoneMedia answers newest first, so garden.png, inserted second,
        // is child 0.
        list.getChildAt(1).performClick();
        album.findViewById(R.id.tv_confirm).performClick();
        shadowOf(cover).receiveResult(albumOpened.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Intent crop = shadowOf(cover).getNextStartedActivity();
        assertEquals(photos[0], crop.getStringExtra("custom_theme_path")); // the second listed: the latest first
        PhotoCropActivity cropper = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        CardShareListTest.layout(cropper.getWindow().getDecorView());
        cropper.findViewById(R.id.nb_crop).performClick();
        // The crop is done once the cover page's selection is the own-face theme with id 0.
        NfcTestSupport.waitFor(() -> cover.selected != null && cover.selected.getCardThemeId() == 0, 15);
        cover.getNearToolbar().getMenu().performIdentifierAction(R.id.select_all, 0);
        String face = shadowOf(cover).getResultIntent().getStringExtra("KEY_THEME_IMG");
        // The face is a non-empty file under the entrance logo directory, and the detail must then
        // show that same path as the card's background.
        assertTrue(face, face.startsWith(WalletDirectories.getEntranceLogoPath()) && new File(face).length() > 0);
        shadowOf(detail).receiveResult(coverOpened.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        assertEquals(face, ((CircleNetworkImageView) detail.findViewById(R.id.iv_card_bg)).getUrl());
    }

    /** The theme grid of the named group on the laid-out theme page (the server offers other groups too). */
    static ViewGroup themeGroup(CardThemeActivity page, String name) {
        // Adapter position i is mapped to a list child by subtracting the first visible position,
        // so the group must be laid out on screen; a name that is not found fails with that name.
        ListView list = page.findViewById(R.id.listView);
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (name.equals(((com.nearme.nfc.domain.door.rsp.CardThemeGroup) page.adapter.getItem(i)).getGroupName())) {
                return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.themeGroupGv);
            }
        }
        throw new AssertionError("no theme group " + name);
    }

    /** The phone's media store (the system's provider): the rows put in it, the latest first. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * The stored columns, in the order insert copies them out of the ContentValues.
         */
        static final String[] COLUMNS = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Files.FileColumns.MEDIA_TYPE};
        /**
         * Rows live as long as this provider instance.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // the columns asked for, as the media store's database answers them ("_id" the row's number)
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are walked from last to first, so the newest comes first. _ID is the 1-based
            // insertion position, so garden.png gets 2 and is listed before beach.png with 1. Any
            // other column not in COLUMNS throws. Selection, arguments and sort order are not
            // applied.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    int at = Arrays.asList(COLUMNS).indexOf(projection[c]);
                    if (at < 0 && !MediaStore.Files.FileColumns._ID.equals(projection[c])) {
                        throw new IllegalArgumentException("no such column: " + projection[c]);
                    }
                    row[c] = at < 0 ? i + 1 : rows.get(i)[at];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < row.length; i++) {
                // Keys missing from the values leave null in that column.
                row[i] = values.get(COLUMNS[i]);
            }
            rows.add(row);
            // The returned URI ends with the row's 1-based position, the same _ID that query
            // reports for it.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String photo(Application app, String name, int color) {
        // A 160 by 100 bitmap filled with one colour is written as a PNG into the app's external
        // DCIM directory; the absolute path is what the media rows store.
        Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getExternalFilesDir("DCIM"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    static AlertDialog deleteDialog(CardDetailActivity detail) {
        ((NearToolbar) detail.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.actionDelete, 0);
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void rename(CardDetailActivity detail, String typed) {
        try {
            Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Tapping the name row opens the rename dialog.
        detail.findViewById(R.id.lay_card_name).performClick();
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commonNearEditText)).setText(typed);
        // Confirming with the typed text; idling the main looper runs what the click posts before
        // the caller checks the name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
