/*
 * Shows the server's cover themes for one door card in groups, lets the user tap one to preview it
 * in the round card image and, on save, hands the chosen image back to the caller. initListeners
 * loads them through CardThemeHelper.requestCardTheme into groups, which the adapter reads
 * directly. The adapter's themeSelection callback feeds select, which keeps one theme flagged and
 * remembers it in selected. The save item either sends a server theme through setCardTheme or
 * returns a photo face at once. Cropped photo faces arrive as a CardFaceSavedEvent on the main
 * thread.
 */
package com.nearme.wallet.entrance.view;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.CardTheme;
import com.nearme.nfc.domain.door.rsp.CardThemeCoverRsp;
import com.nearme.nfc.domain.door.rsp.CardThemeGroup;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.adapter.CardThemeAdapter;
import com.nearme.wallet.entrance.card.CardThemeHelper;
import com.nearme.wallet.entrance.photo.crop.PhotoCropActivity;
import com.nearme.wallet.entrance.utils.event.CardFaceSavedEvent;
import com.nearme.wallet.photo.albumselect.PhotoSelectActivity;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The door card's cover ("/entrance/theme", opened by the card detail for result 800): the server's cover themes in
 * groups; the one tapped is previewed, and saving sets it on the server and hands its image back (result 900,
 * KEY_THEME_IMG). The custom group's add tile opens the album (result 1011); the photo picked there is cropped
 * (PhotoCropActivity) into a face of the user's own, kept on the phone.
 */
public class CardThemeActivity extends EntranceBaseActivity {

    String appCode;
    String cardType;
    String aid;
    String carId;
    int source;
    /**
     * Shared with the adapter by reference: the list is filled in place and notifyDataSetChanged
     * redraws it, so it must not be swapped for a new list.
     */
    List<CardThemeGroup> groups = new ArrayList<>();
    CardThemeAdapter adapter;
    /**
     * The theme last passed to select. It is null until the user picks one, and while it is null
     * the save item does nothing.
     */
    CardTheme selected;
    private CircleNetworkImageView preview;

    public CardThemeActivity() {
        super(R.layout.layout_card_theme_choose);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        appCode = intent.getStringExtra("appCode");
        cardType = intent.getStringExtra("CARD_TYPE");
        aid = intent.getStringExtra("aid");
        carId = intent.getStringExtra("carId");
        source = intent.getIntExtra("SOURCE", 0);
        preview = findViewById(R.id.iv_card);
        // The card's current image is shown until a theme is tapped.
        preview.setImageBitmap(intent.getStringExtra("imgUrl"));
        setLoadingView((NetStatusErrorView) findViewById(R.id.contentLoading));
        adapter = new CardThemeAdapter(this, groups, from, String.valueOf(source));
        // The adapter reports a group index and a position inside that group. Both index into
        // groups, so they hold only while the list matches what the adapter drew.
        adapter.themeSelection = (groupIndex, position) -> select(groups.get(groupIndex).getCardThemes().get(position));
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        showContentLoading();
        // After a successful re-authentication, onAuthResult calls this method again, which shows
        // the loader and repeats the request.
        CardThemeHelper.requestCardTheme(source, appCode, cardType, aid, carId, new AuthTransactionListener<CardThemeCoverRsp>() {
            @Override
            public void onSuccess(int request, CardThemeCoverRsp rsp) {
                hideContentLoading();
                // A null response or a null group list only hides the loader, leaving the list
                // empty.
                if (rsp != null && rsp.getCardGroups() != null) {
                    groups.addAll(rsp.getCardGroups());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showLoadingResult(code, msg);
            }

            @Override
            public void onFailureUI(boolean isInside, int code, Object data, String msg) {
                showLoadingResult(getString(R.string.load_failed));
            }

            @Override
            public void onFailureDispatch(int code, Object data) {
                showLoadingResult(String.valueOf(data));
            }

            @Override
            protected void onAuthResult(boolean success) {
                if (success) {
                    initListeners();
                }
            }
        });
    }

    /**
     * Compares by identity, so the passed object gets flag 1 and every other theme gets 0, even if
     * two themes share an id.
     */
    final void select(CardTheme theme) {
        for (CardThemeGroup group : groups) {
            for (CardTheme each : group.getCardThemes()) {
                each.setSelected(each == theme ? 1 : 0);
            }
        }
        selected = theme;
        preview.setImageBitmap(theme.getCardImg());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entrance_menu_card_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel closes without a result; save with nothing selected matches no branch and only
        // reaches super.
        if (item.getItemId() == R.id.cancel_select) {
            finish();
        } else if (item.getItemId() == R.id.select_all && selected != null && selected.getCardThemeId() <= 0) {
            // a face of the user's own (id 0 or below) stays on the phone; the server knows only its themes
            setResult(900, new Intent().putExtra("KEY_THEME_IMG", selected.getCardImg()));
            finish();
        } else if (item.getItemId() == R.id.select_all && selected != null) {
            final CardTheme theme = selected;
            // The local copy keeps the theme that was sent even if selected changes before the
            // response. Only a TRUE answer returns result 900; FALSE or null leaves the screen
            // open without a message.
            CardThemeHelper.setCardTheme(appCode, theme.getCardThemeId(), cardType, aid, carId, new AuthTransactionListener<Boolean>() {
                @Override
                public void onSuccess(int request, Boolean saved) {
                    if (Boolean.TRUE.equals(saved)) {
                        setResult(900, new Intent().putExtra("KEY_THEME_IMG", theme.getCardImg()));
                        finish();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onFailureUI(boolean isInside, int code, Object data, String msg) {
                    ToastUtils.showToast(String.valueOf(data));
                }

                @Override
                public void onFailureDispatch(int code, Object data) {
                    ToastUtils.showToast(String.valueOf(data));
                }

                @Override
                protected void onAuthResult(boolean success) {
                }
            });
        }
        // Every branch, including those that called finish, falls through to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is cropped, with the card's name from CARD_NAME as the crop
        // title. The crop screen answers later through CardFaceSavedEvent, not through a result
        // here.
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PhotoSelectActivity.KEY_SELECTED_PATHS);
        if (requestCode == 1011 && resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            startActivity(new Intent(this, PhotoCropActivity.class)
                    .putExtra("custom_theme_path", paths.get(0))
                    .putExtra("custom_theme_title", getIntent().getStringExtra("CARD_NAME")));
        }
    }

    /** The cropped face joins the custom group (type 1), after its add tile, and is selected. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardFaceSaved(CardFaceSavedEvent event) {
        for (CardThemeGroup group : groups) {
            if (group.getGroupType() != null && group.getGroupType() == 1) {
                CardTheme face = new CardTheme();
                face.setCardImg(event.path);
                // Index min(1, size) puts the face after the add tile: with 3 themes it goes to
                // index 1, and in an empty group to index 0. Only the first group of type 1 takes
                // it; if there is no such group, the event is dropped.
                group.getCardThemes().add(Math.min(1, group.getCardThemes().size()), face);
                select(face);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
