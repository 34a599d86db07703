/*
 * Builds the card-migration list: a header row showing the mobile number, then one row per device
 * listing that device's transit cards through a nested BusChangeCardSecondAdapter. When a device
 * has cards that allow shift-in, its row offers a button that opens a bottom-sheet dialog for
 * choosing cards to move. After the user picks cards, the flow may run entrance authorization (for
 * second-level cards), then the TransitApi.judgeAddCard check (for first-level cards), then
 * optionally collect a phone number, and finally route to one of two migration screens. The public
 * fields mobileNumber, selectPhone, qrShiftUrl and darkQrShiftUrl are read during binding and
 * navigation, so they should be set before the list binds and before the user taps through the
 * flow.
 */
package com.nearme.wallet.nfc.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListDto;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bus.fragment.ChangeCardButtonClickListener;
import com.nearme.wallet.bus.fragment.ChangeCardDialogFragment;
import com.nearme.wallet.bus.fragment.ChangeCardTouchListener;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.ui.InputPhoneDialog;
import com.nearme.wallet.entrance.utils.interfaces.ActionCallback;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row 0 is always the header, and adapter position p maps to deviceCards index p - 1, so the list
 * holds deviceCards.size() + 1 rows.
 */
public class BusChangeCardFirstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BusChangeCardFirstAdapter";
    /**
     * Holds the auth token seen at the last successful entrance authorization; while the token
     * stays the same, later selections skip the authorization step.
     */
    String lastAccountId;
    /**
     * Entrance service used to authorize second-level cards before migration; it is looked up
     * once, with the application context.
     */
    final EntranceOperateService entranceService;
    BusBaseActivity activity;
    /**
     * Text shown in the header row; it is read on each bind, so a change shows only after the
     * header is rebound.
     */
    public String mobileNumber;
    /** CPLC of this device and the number of cards it may still take in, as the screen loaded them. */
    public String cplc;
    /**
     * Set from outside; no method shown here reads it.
     */
    public String shiftInCardNum;
    /**
     * Phone input dialog kept so a second phone prompt can dismiss the first before a new one
     * opens.
     */
    InputPhoneDialog inputPhoneDialog;

    /**
     * Device list owned by the caller and read directly, with no copy; each entry is one device
     * row.
     */
    private List<UserAllDeviceCardListDto> deviceCards;

    /**
     * The currently open card-selection dialog, if any, kept so reopening first closes the
     * previous one.
     */
    private ChangeCardDialogFragment changeCardDialog;


    public BusChangeCardFirstAdapter(BusBaseActivity activity, List<UserAllDeviceCardListDto> deviceCards) {
        this.deviceCards = deviceCards;
        this.activity = activity;
        entranceService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
    }


    /**
     * Two view types: 0 for the header at position 0 and 1 for every device row after it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Inflates the header or device-row layout to match the view type chosen by getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.bus_change_card_recycler_head, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.change_card_item_first, parent, false);
            return new CardItemViewHolder(view);
        }
    }

    /**
     * Holds the header's mobile number text view.
     */
    static final class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView mobileNumberView;

        HeadViewHolder(View itemView) {
            super(itemView);
            mobileNumberView = itemView.findViewById(R.id.mMobileNumberTV);
        }
    }

    /**
     * Holds the nested card list, device title, batch-move button and divider of one device row.
     */
    static final class CardItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView firstRecyclerView;
        TextView phoneTypeView;
        TextView changeCardView;
        View lineView;

        CardItemViewHolder(View itemView) {
            super(itemView);
            firstRecyclerView = itemView.findViewById(R.id.mFirstRecyclerView);
            phoneTypeView = itemView.findViewById(R.id.mPhoneTypeTV);
            changeCardView = itemView.findViewById(R.id.mChangeCardTV);
            lineView = itemView.findViewById(R.id.mLineView);
        }
    }

    /**
     * The header shows mobileNumber; a device row fills its nested card list and shows the
     * batch-move button only when at least one card allows shift-in.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headHolder = (HeadViewHolder) holder;
            headHolder.mobileNumberView.setText(mobileNumber);
        } else {
            final CardItemViewHolder viewHolder = (CardItemViewHolder) holder;
            // Subtracts 1 because position 0 is the header, so position 1 reads deviceCards[0].
            final UserAllDeviceCardListDto deviceCard = deviceCards.get(position - 1);
            if (deviceCard != null) {
                viewHolder.phoneTypeView.setText(String.format(activity.getString(
                        R.string.change_card_number), deviceCard.getDeviceName()));
                final ArrayList<UserAllDeviceCardDto> useCards = deviceCard.getUseCardList();
                // With no cards, the nested adapter is cleared and the button and divider are
                // hidden; a recycled row would otherwise keep the previous device's cards and
                // button.
                if (Utilities.isNullOrEmpty(useCards)) {
                    viewHolder.firstRecyclerView.setAdapter(null);
                    viewHolder.changeCardView.setVisibility(View.GONE);
                    viewHolder.lineView.setVisibility(View.GONE);
                    return;
                }
                // The false flag builds the read-only list inside the row, as opposed to the
                // selectable list built for the dialog.
                BusChangeCardSecondAdapter adapter = new BusChangeCardSecondAdapter(activity, useCards, false, deviceCard.getDeviceName(),
                        viewHolder.firstRecyclerView);
                viewHolder.firstRecyclerView.setLayoutManager(new InnerColorLinearLayoutManager(activity));
                viewHolder.firstRecyclerView.setAdapter(adapter);

                // Only non-null cards whose isAllowedShiftIn() is true can be offered in the
                // dialog; for example, 5 cards of which 2 allow shift-in give a dialog with 2
                // entries.
                final ArrayList<UserAllDeviceCardDto> allowedCards = new ArrayList<>();
                for (UserAllDeviceCardDto card : useCards) {
                    if (card != null && card.isAllowedShiftIn()) {
                        allowedCards.add(card);
                    }
                }
                // Visibility is set in both branches because recycled rows may carry the other
                // state.
                if (Utilities.isNullOrEmpty(allowedCards)) {
                    viewHolder.changeCardView.setVisibility(View.GONE);
                    viewHolder.lineView.setVisibility(View.GONE);
                } else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                    viewHolder.changeCardView.setVisibility(View.VISIBLE);
                    // The click opens the dialog with only the movable cards, then records the
                    // button and dialog statistics events.
                    viewHolder.changeCardView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            showChangeCardDialog(allowedCards, deviceCard.getCplc(), deviceCard.getDeviceName(), allowedCards.size());
                            reportBatchMoveCardButton(deviceCard.getDeviceName(), useCards.size(),allowedCards.size());
                            reportBatchMoveCardDialog(deviceCard.getDeviceName(),allowedCards.size());
                        }
                    });
                }
            }
        }
    }

    /**
     * Closes any open dialog, sizes a new sheet to the card count, fills it with a selectable card
     * list, and on Next runs authorization and checks before migrating; count is the number of
     * cards offered.
     */
    void showChangeCardDialog(final ArrayList UserAllDeviceCardDtos,
                              final String cplc, final String deviceName, final int count) {
        // Only one selection dialog stays open at a time.
        if (changeCardDialog != null && changeCardDialog.isShowing()) {
            changeCardDialog.dismiss();
        }
        changeCardDialog = new ChangeCardDialogFragment(activity);
        View contentView = View.inflate(changeCardDialog.context, R.layout.dialog_change_card_list, null);
        changeCardDialog.setContentView(contentView);
        if (!Utilities.isNullOrEmpty(UserAllDeviceCardDtos)) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // More than 4 cards get a fixed 478dp height and the list scrolls inside it.
            if (UserAllDeviceCardDtos.size() > 4) {
                layoutParams.height = DensityUtil.dip2px(AppUtil.getAppContext(), 478);
            } else if (UserAllDeviceCardDtos.size() == 1) {
                layoutParams.height = DensityUtil.dip2px(AppUtil.getAppContext(), 80 * UserAllDeviceCardDtos.size() + 158);
            } else {
                layoutParams.height = DensityUtil.dip2px(AppUtil.getAppContext(), 80) * UserAllDeviceCardDtos.size()
                        + DensityUtil.dip2px(AppUtil.getAppContext(), 128);
            }
            contentView.setLayoutParams(layoutParams);
        }
        // The dialog keeps the Next button so its click listener and the touch listener can work
        // with it.
        changeCardDialog.nextButton = contentView.findViewById(R.id.mNextTV);
        RecyclerView recyclerView = contentView.findViewById(R.id.mRecyclerView);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20));
        //设置recyclerview禁止嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);

        // The true flag makes this the selectable list; it also gets the dialog reference so it
        // can work with the dialog.
        final BusChangeCardSecondAdapter secondAdapter = new BusChangeCardSecondAdapter(
                changeCardDialog.getContext(), UserAllDeviceCardDtos, true, deviceName, recyclerView);
        secondAdapter.dialogFragment = changeCardDialog;
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(changeCardDialog.getContext()));
        recyclerView.setAdapter(secondAdapter);
        // Touches on the list and clicks on Next are handled by listeners that share this dialog
        // and the selection adapter.
        recyclerView.setOnTouchListener(new ChangeCardTouchListener(changeCardDialog, recyclerView));
        changeCardDialog.nextButton.setOnClickListener(new ChangeCardButtonClickListener(changeCardDialog, secondAdapter));
        changeCardDialog.setFitsSystemWindowsForSheet(false);
        changeCardDialog.show();

        // The listener is set after show(); it receives the cards chosen when Next is pressed, and
        // an empty or null selection does nothing.
        changeCardDialog.setOnClickNextListener(new ChangeCardDialogFragment.OnNextClickListener() {
            @Override
            public void onCardsSelected(final ArrayList<UserAllDeviceCardDto> selectCards) {
                if (!Utilities.isNullOrEmpty(selectCards)) {
                    reportBatchMoveCardNext(deviceName,count,selectCards.size());
                    // Only the app code of the first second-level card in the selection is used.
                    String secCardId = null;
                    for (UserAllDeviceCardDto card : selectCards) {
                        if (card != null && CodeHolder.Kinds.Levels.SECOND.equals(card.getCardType())) {
                            secCardId = card.getAppCode();
                            break;
                        }
                    }

                    // Likewise only the first first-level card's app code is kept, for the
                    // judgeAddCard check.
                    String firCardId = null;
                    for (UserAllDeviceCardDto card : selectCards) {
                        if (card != null && CodeHolder.Kinds.Levels.FIRST.equals(card.getCardType())) {
                            firCardId = card.getAppCode();
                            break;
                        }
                    }
                    // Copied to a final local so the authorization callback can use it.
                    final String finalFirCardId = firCardId;
                    // Authorization runs only when a second-level card is selected and no
                    // authorization has succeeded yet, or the auth token has changed since the
                    // last one; otherwise the flow goes straight to the next step.
                    if (!TextUtils.isEmpty(secCardId) && (TextUtils.isEmpty(lastAccountId) || !lastAccountId.equals(AccountManager.getInstance().getAuthToken()))) {
                        LogUtil.w(TAG, "checkOpenCondition");
                        entranceService.startAuth(secCardId, selectPhone, activity, new ActionCallback() {
                            @Override
                            public void onResult(String errorCode, String errorMsg) {
                                LogUtil.w(TAG, "checkOpenCondition  onFailed--errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(errorMsg);
                            }

                            @Override
                            public void onConfirm() {
                                LogUtil.w(TAG, "checkOpenCondition  onSuccess");
                                // Storing the current token lets later selections under the same
                                // token skip authorization.
                                lastAccountId = AccountManager.getInstance().getAuthToken();

                                // With no first-level card, judgeAddCard is skipped and the flow
                                // goes straight to phone collection and navigation.
                                if (TextUtils.isEmpty(finalFirCardId)) {
                                    confirmCardsAndNavigate(selectCards, cplc, deviceName);
                                } else {
                                    judgeAddCard(finalFirCardId, selectPhone, selectCards, cplc, deviceName);
                                }
                            }

                            @Override
                            public void onEnabledChanged(boolean enabled) {
                                // do nothing
                            }
                        });
                    } else {
                        // Same branching as after a successful authorization.
                        if (TextUtils.isEmpty(finalFirCardId)) {
                            confirmCardsAndNavigate(selectCards, cplc, deviceName);
                        } else {
                            judgeAddCard(finalFirCardId, selectPhone, selectCards, cplc, deviceName);
                        }
                    }

                }
            }
        });

    }

    /**
     * Optional QR migration URLs passed on to the next screen; the dark variant is sent only when
     * the light one is set.
     */
    public String qrShiftUrl;
    public String darkQrShiftUrl;

    /**
     * Packs the selection, device CPLC, device name and phone into a bundle and picks the route by
     * whether a CPLC exists.
     */
    final void navigateToMigrate(String cplc, String phone, ArrayList<UserAllDeviceCardDto> selectCards ,String deviceName) {

        // An empty or null CPLC sends the user to /nfc/batchMigrateIn; otherwise the route is
        // /nfc/QRCodeToMigrate.
        boolean isPhoneType = TextUtils.isEmpty(cplc);
        Bundle bundle = new Bundle();
        bundle.putString("select_phone", phone);
        bundle.putString("from", "CardMovementListPage");
        if(!TextUtils.isEmpty(qrShiftUrl)) {
            bundle.putString("QRShiftUrl",qrShiftUrl);
            bundle.putString("DarkQRShiftUrl",darkQrShiftUrl);
        }
        bundle.putSerializable("select_card_list", selectCards);
        bundle.putSerializable("select_card_cplc", cplc);
        bundle.putSerializable("select_card_device_name",deviceName);
        if (isPhoneType) {
            Navigator.navigate(AppUtil.getAppContext(), "/nfc/batchMigrateIn", bundle);
        } else {
            Navigator.navigate(AppUtil.getAppContext(), "/nfc/QRCodeToMigrate", bundle);
        }
    }

    /**
     * Records the batch-move button tap with the device's total card count and its movable card
     * count.
     */
    static void reportBatchMoveCardButton(String deviceName, int machineTotalCount,int cansShiftCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("machineName",deviceName);
        map.put("machineTotalCount",String.valueOf(machineTotalCount));
        map.put("machineCanMigrateCount",String.valueOf(cansShiftCount));
        BusStatistics.getInstance().onEvent("905000", "7201", "CardMovementListPage","BatchMoveCardButton", map);
    }

    /**
     * Records that the selection dialog was shown, with the movable card count.
     */
    static void reportBatchMoveCardDialog(String deviceName,int cansShiftCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("machineName",deviceName);
        map.put("machineCanMigrateCount",String.valueOf(cansShiftCount));
        BusStatistics.getInstance().onEvent("905000", "7001", "CardMovementListPage","BatchMoveCardDialog", map);
    }

    /**
     * Records the Next tap; the count offered in the dialog is sent under machineTotalCount and
     * the selected count under count.
     */
    static void reportBatchMoveCardNext(String deviceName,int cansShiftCount,int selectCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("machineName",deviceName);
        map.put("machineTotalCount",String.valueOf(cansShiftCount));
        map.put("count",String.valueOf(selectCount));
        BusStatistics.getInstance().onEvent("905000", "7201", "CardMovementListPage","BatchMoveCardNextButton", map);
    }


    /**
     * One extra row for the header.
     */
    @Override
    public int getItemCount() {
        return deviceCards.size() + 1;
    }

    /**
     * If any selected card needs a phone number, a phone dialog is shown and navigation waits for
     * its Continue; otherwise navigation happens at once with a null phone.
     */
    void confirmCardsAndNavigate(final ArrayList<UserAllDeviceCardDto> selectCards, final String cplc,
                                 final String deviceName) {
        boolean isPhoneCard = false;
        // The loop does not stop at the first match; one card with getNeedCollectPhone() true is
        // enough to require a phone number.
        for (int i = 0; i < selectCards.size(); i++) {
            UserAllDeviceCardDto selectCard = selectCards.get(i);
            if (selectCard != null && selectCard.getNeedCollectPhone()) {
                isPhoneCard = true;
            }
        }
        if (isPhoneCard) {
            // The phone dialog is tied to the app code of the first selected card, whichever card
            // needed the phone.
            final String cardId = selectCards.get(0).getAppCode();
            if (inputPhoneDialog != null && inputPhoneDialog.isShowing()) {
                inputPhoneDialog.dismiss();
            }
            // Replaces any open phone dialog so only one prompt shows.
            inputPhoneDialog = new InputPhoneDialog("1", activity, "", cardId);
            inputPhoneDialog.show();
            // Forces the soft keyboard visible so the user can type the number at once.
            Window dialogWindow = inputPhoneDialog.window;
            if (dialogWindow != null) {
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            // The phone the user enters is what reaches the migration screen, not selectPhone.
            inputPhoneDialog.setOnContinueListener(new InputPhoneDialog.ContinueListener() {
                @Override
                public void onContinue(String phone) {
                    navigateToMigrate(cplc, phone, selectCards,deviceName);
                }
            });

        } else {
            // Without phone collection the bundle's select_phone entry is null.
            navigateToMigrate(cplc, null, selectCards,deviceName);
        }
    }

    /**
     * Phone passed to entrance authorization and to judgeAddCard; it is set from outside.
     */
    public String selectPhone;


    /**
     * Asks the server through TransitApi whether the first-level card may be added; only success
     * continues to phone collection and navigation, and each failure callback shows its message in
     * a toast.
     */
    void judgeAddCard(final String firCardId, final String phone,
                      final ArrayList<UserAllDeviceCardDto> selectCards, final String cplc, final String deviceName) {
        LogUtil.w(TAG, "judgeAddCard");

        TransitApi.judgeAddCard(firCardId, phone, new AuthTransactionListener() {
            @Override
            public void onSuccess(int responseType, Object response) {
                LogUtil.w(TAG, "check judgeAddCard success");
                // Success leads on to confirmCardsAndNavigate with the same selection, CPLC and
                // device name.
                confirmCardsAndNavigate(selectCards, cplc, deviceName);
            }

            @Override
            public void onFailure(int responseType, String errorMessage) {
                LogUtil.w(TAG, "judgeAddCard  fail code" + responseType + ",msg=" + errorMessage);
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(errorMessage);
            }

            @Override
            public void onFailureDispatch(int responseType, Object failureMessage) {
                LogUtil.w(TAG, "judgeAddCard  fail code" + responseType + ",msg=" + failureMessage);
                // The failure payload is cast to String for the toast.
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) failureMessage);
            }

            @Override
            public void onFailureUI(boolean shouldShow, int code, Object callBackUI, String wrongTimes) {
                LogUtil.w(TAG, "judgeAddCard  fail code" + code + ",msg=" + callBackUI);
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) callBackUI);
            }

            // The auth result is not acted on here; only the success and failure callbacks move
            // the flow on.
            @Override
            public void onAuthResult(boolean authResult) {

            }

        });

    }

}
