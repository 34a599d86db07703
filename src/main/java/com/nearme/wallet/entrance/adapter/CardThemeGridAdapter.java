/*
 * Fills a grid of card-face themes. Position 0 can be an "add" tile that opens the album picker;
 * every other cell shows a theme image, with a shadow overlay on the selected theme. Tapping a
 * theme reports categoryIndex and position to clickCallback and logs a statistics event.
 * Long-pressing a theme whose id is not positive and which is not the selected one shows a shared
 * delete popup. The popup's click goes through DeleteClickListener to DeleteThemeTask, which reads
 * the package-private activity and deletePopup fields to dismiss the popup after the file is
 * deleted. selectedPosition is written while cells are bound, so the long-press check only sees a
 * selection after that cell has been drawn.
 */
package com.nearme.wallet.entrance.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.nfc.domain.door.rsp.CardTheme;
import com.nearme.utils.ScaleTouchListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.photo.albumselect.PhotoSelector;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CardThemeGridAdapter extends BaseAdapter {
    /**
     * Only the value 1 turns position 0 into the add tile, and only when channel is not "5".
     */
    private Byte displayType;
    private int categoryIndex;
    private List<CardTheme> cardThemes;
    /**
     * Receives (categoryIndex, position) when a theme cell is tapped. The constructor accepts it
     * as a raw type.
     */
    private AddressSelectListener<Integer, Integer> clickCallback;
    private LayoutInflater inflater;
    /**
     * Position of the last bound theme whose selected flag is non-zero. It starts at 0, so until
     * such a theme is bound, a long press on position 0 is ignored.
     */
    private int selectedPosition;
    /**
     * Created on the first long press that passes the check, then reused for later ones. It is
     * package-private so DeleteThemeTask can dismiss it.
     */
    PopupWindow deletePopup;
    Activity activity;
    private String sourceTag;
    private String cardId;
    private String channel;

    public CardThemeGridAdapter(Activity context, List<CardTheme> cardFaces,
                             String sourceTag, int categoryIndex, AddressSelectListener clickCallback,
                             Byte displayType, String cardId, String channel) {
        activity = context;
        this.sourceTag = sourceTag;
        this.cardId = cardId;
        this.categoryIndex = categoryIndex;
        this.cardThemes = cardFaces;
        this.displayType = displayType;
        this.channel = channel;
        this.clickCallback = clickCallback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the add tile and type 1 is a theme cell. This count must cover every value
        // getItemViewType returns, so that reused views come back with the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: displayType 1 with channel "3" makes position 0 type 0. With channel "5", or
        // displayType null or 2, every position is type 1.
        if (position == 0
                && displayType != null && displayType == 1
                && !"5".equals(channel)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        // cardThemes must be non-null. In add mode, element 0 sits behind the add tile and is not
        // drawn as a theme.
        return cardThemes.size();
    }

    @Override
    public Object getItem(int position) {
        return cardThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                AddViewHolder addViewHolder;
                // Reused views come back only for the same type, so the tag here holds an
                // AddViewHolder.
                if (convertView == null){
                    addViewHolder = new AddViewHolder(activity);
                    convertView = inflater.inflate(R.layout.item_img_add, null);
                    addViewHolder.root = convertView.findViewById(R.id.itemImgAdd);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)addViewHolder.root.getLayoutParams();
                    // Uses the same two scaleByScreenWidth calls (98 and 60) as the theme cells,
                    // so the add tile matches their size.
                    layoutParams.width = ScreenUtils.scaleByScreenWidth(activity, 98);
                    layoutParams.height = ScreenUtils.scaleByScreenWidth(activity, 60);
                    addViewHolder.root.setLayoutParams(layoutParams);
                    convertView.setTag(addViewHolder);
                }else{
                    addViewHolder = (AddViewHolder)convertView.getTag();
                }
                // The listener is set again on every bind. DebouncedClickListener routes taps to
                // onSafeClick.
                addViewHolder.root.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {

                        // Picker settings: cropping and the camera on, video off, mediaType 1, and
                        // a selection counter shown.
                        PhotoSelector.PhotoOptions options = new PhotoSelector.PhotoOptions();
                        options.enableCrop = true;
                        options.enableVideo = false;
                        options.enableCamera = true;
                        options.mediaType = 1;
                        options.showCount = true;

                        PhotoSelector photoSelector = PhotoSelector.from(activity);
                        photoSelector.options = options;

                        // Open the album page only while the host activity is still alive
                        if (photoSelector.activityRef != null && photoSelector.activityRef.get() != null) {
                            Activity hostActivity = photoSelector.activityRef.get();
                            // sourceTag travels as the mediaKey inside the "key_open_media" extra
                            // sent to /entrance/photoList.
                            photoSelector.options.mediaKey = sourceTag;
                            new Navigator.Builder().putExtra("key_open_media", photoSelector.options)
                                    .navigate(hostActivity, "/entrance/photoList", 1011, 0, ModalEnterAnimationBean.getInstance());
                        }

                        EntranceStatistics.getInstance().onEvent("906000", "7201", "8023",
                                "AddCustomCardFaceButton");
                    }
                });
                break;
            case 1:
                ThemeViewHolder themeViewHolder;
                if (convertView == null){
                    themeViewHolder = new ThemeViewHolder(activity);
                    convertView = inflater.inflate(R.layout.item_img_select, null);
                    themeViewHolder.contentImage = convertView.findViewById(R.id.itemImgSelectContent);
                    themeViewHolder.root = convertView.findViewById(R.id.rl_root);
                    themeViewHolder.shadowImage = convertView.findViewById(R.id.itemImgSelectShadow);
                    // The only view passed to ScaleTouchListener below is the content image.
                    themeViewHolder.views = new View[] {themeViewHolder.contentImage};
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)themeViewHolder.contentImage.getLayoutParams();
                    layoutParams.width = ScreenUtils.scaleByScreenWidth(activity, 98);
                    layoutParams.height = ScreenUtils.scaleByScreenWidth(activity, 60);
                    themeViewHolder.contentImage.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)themeViewHolder.shadowImage.getLayoutParams();
                    layoutParams1.width = ScreenUtils.scaleByScreenWidth(activity, 98);
                    layoutParams1.height = ScreenUtils.scaleByScreenWidth(activity, 60);
                    themeViewHolder.contentImage.setLayoutParams(layoutParams1);

                    convertView.setTag(themeViewHolder);
                }else{
                    themeViewHolder = (ThemeViewHolder)convertView.getTag();
                }
                // Theme cells read the theme at the same index as the grid position.
                final CardTheme theme = cardThemes.get(position);
                if (theme == null){
                    return null;
                }
                // With no image path, the content image keeps whatever it showed before.
                if (!TextUtils.isEmpty(theme.getCardImg())){
                    themeViewHolder.contentImage.setPlaceHolderDrawable(R.drawable.img_card_defaul_bg);
                    themeViewHolder.contentImage.setImageBitmap(theme.getCardImg());
                }

                // A selected flag of 0 hides the overlay. Any other value shows it and records
                // this position for the long-press check.
                if (theme.getSelected() == 0){
                    themeViewHolder.shadowImage.setVisibility(View.GONE);
                }else{
                    themeViewHolder.shadowImage.setVisibility(View.VISIBLE);
                    selectedPosition = position;
                }

                themeViewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only unselected themes with an id of 0 or below can be deleted.
                        // Returning true consumes the long press, so no click follows it either
                        // way.
                        if (selectedPosition == position
                                || theme.getCardThemeId() > 0){
                            return true;
                        }
                        // The path is captured now and handed to DeleteClickListener, which skips
                        // deletion when it is empty.
                        String imagePath = theme.getCardImg();

                        if (deletePopup == null){
                            LayoutInflater popupInflater = LayoutInflater.from(activity);
                            View popupView = popupInflater.inflate(R.layout.popup_delete_custom_theme, null);
                            // measure(0, 0) measures with UNSPECIFIED specs. The popup size is
                            // still given explicitly as 100 by 56 dp below.
                            popupView.measure(0, 0);

                            deletePopup = new PopupWindow(popupView,
                                    ScreenUtils.dpToPx(activity, 100.0f),
                                    ScreenUtils.dpToPx(activity, 56.0f), false);

                            deletePopup.setContentView(popupView);
                            deletePopup.setTouchable(true);
                            // The popup is not focusable but does accept touches, including
                            // touches outside it.
                            deletePopup.setFocusable(false);
                            deletePopup.setOutsideTouchable(true);
                        }
                        // Rebind on every long press so the popup deletes the theme that was pressed
                        RelativeLayout root = deletePopup.getContentView().findViewById(R.id.rl_root);
                        // The listener is rebuilt on every press, so the shared popup always
                        // targets the theme last pressed.
                        root.setOnClickListener(new DeleteClickListener(CardThemeGridAdapter.this, imagePath, position));
                        // Anchored below the pressed cell, shifted left by 0.77 dp and up by 15
                        // dp.
                        deletePopup.showAsDropDown(v,
                                -ScreenUtils.dpToPx(activity, 0.77f),
                                -ScreenUtils.dpToPx(activity, 15.0f));

                        return true;
                    }
                });

                themeViewHolder.root.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // The callback is optional. Without it, a tap still logs the statistics
                        // event.
                        if (clickCallback != null) {
                            clickCallback.onResult(categoryIndex, position);
                        }
                        Map<String, String> map = new HashMap<>();
                        // Example: a theme with id 12 logs type "1" and CardFaceID "12". An id of
                        // 0 logs type "0" and CardFaceID "0".
                        map.put("type", theme.getCardThemeId() <= 0 ? "0" : "1");
                        map.put("CardFaceID", String.valueOf(theme.getCardThemeId()));
                        EntranceStatistics.getInstance().onEvent("906000", "7201", "8023",
                                "ChooseCardFaceButton", map);
                    }
                });

                // Attached on every bind, wrapping the holder's views array.
                themeViewHolder.contentImage.setOnTouchListener(new ScaleTouchListener(themeViewHolder.views, false));
                break;
            default:
                break;
        }

        return convertView;
    }

    final class AddViewHolder{
        ConstraintLayout root;
        private Context context;

        AddViewHolder(Context context){
            this.context = context;
        }
    }


    /**
     * Caches the cell's root, its content image, its shadow overlay, and the views array given to
     * ScaleTouchListener.
     */
    final class ThemeViewHolder {
        private Context context;
        RelativeLayout root;
        CircleNetworkImageView contentImage;
        CircleNetworkImageView shadowImage;
        View[] views;

        ThemeViewHolder(Context context){
            this.context = context;
        }
    }
}
