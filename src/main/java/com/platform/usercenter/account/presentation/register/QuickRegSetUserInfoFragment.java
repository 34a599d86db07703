/*
 * Collects an avatar, a nickname and a gender from a newly registered user and uploads them as a
 * chain of network requests. Pressing Done runs startSetUserInfo, which calls modifyUserAvatar
 * when a cropped bitmap exists and otherwise goes straight to saveSex. A successful gender update
 * calls saveFullName, and a successful nickname update calls registerComplete on the host. The
 * steps share mAvatarBmp, selectGender and userName, and every step needs the default account from
 * the local database for its auth token. Cancel, back and a successful save all end in
 * registerComplete on the host activity.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.common.helper.BitmapHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.SpecialDialogHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.protocol.PersonalModifyUserNameProtocol;
import com.platform.usercenter.support.protocol.UpdateAvatarProtocol;
import com.platform.usercenter.support.protocol.UpdateSexProtocol;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.ui.BaseToolbarActivity;
import com.platform.usercenter.support.webview.CommonJumpHelper;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.widget.ViewExt;
import com.platform.usercenter.utils.DeviceContext;

/**
 * Quick Register
 */
public class QuickRegSetUserInfoFragment extends BaseCommonFragment {
    /**
     * Argument key that initArgs reads into from.
     */
    public static final String FROM = "from";
    /************* male******************/
    public static final String KEY_SEX_MALE = "1";
    /************* female******************/
    public static final String KEY_SEX_FEMALE = "0";

    private ImageView mAvatarView;
    private NearEditText mNickEditView;
    private TextView mDoneView;
    private NearToolbar mToolbar;
    private ConstraintLayout mGenderLayout;
    private TextView mGenderView;

    private AlertDialog mSexSelectDialog;
    /**
     * Stays empty until a gender is picked in the dialog; the Done button and startSetUserInfo
     * both refuse to proceed while it is empty.
     */
    String selectGender = "";
    /**
     * Null unless a picture came back through onActivityResult; a non-null value adds the avatar
     * upload as the first step of the save chain.
     */
    private Bitmap mAvatarBmp;

    private QuickRegisterContract.IRegisterResultCallback mCallback;

    private String from;
    private BaseToolbarActivity mActivity;

    /**
     * Captured, trimmed, when Done is pressed and read later by saveFullName after the earlier
     * requests return.
     */
    String userName = "";

    /**
     * Gives the fragment an empty arguments bundle, so initArgs finds no FROM key and leaves from
     * null.
     */
    public static QuickRegSetUserInfoFragment newInstance() {
        Bundle args = new Bundle();
        QuickRegSetUserInfoFragment fragment = new QuickRegSetUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The given bundle becomes the arguments; a FROM entry in it is copied into from by initArgs.
     */
    public static QuickRegSetUserInfoFragment newInstance(Bundle bundle) {
        QuickRegSetUserInfoFragment fragment = new QuickRegSetUserInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host is a BaseToolbarActivity that also
        // implements the register callback.
        mActivity = (BaseToolbarActivity) activity;
        mCallback = (QuickRegisterContract.IRegisterResultCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before the layout is inflated.
        initArgs();
        return inflater.inflate(R.layout.fragment_reg_set_userinfo, container, false);
    }

    private void initArgs() {
        Bundle bundle = this.getArguments();
        if (bundle.containsKey(FROM)) {
            from = bundle.getString(FROM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Views are looked up through the activity, so the ids must be reachable from the activity's
     * hierarchy; nothing is wired if the fragment has not been attached.
     */
    private void initView() {
        if (null == mActivity) {
            return;
        }

        //隐藏外部 ActionBar
        mActivity.setAppBarVisibility(View.GONE);

        mToolbar = mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.title_account_settings);
        mToolbar.setIsTitleCenterStyle(true);
        mToolbar.hideBottomDivider();
        mToolbar.inflateMenu(R.menu.menu_operation_cancel);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Cancel completes registration first, then logs a statistics event only when a
                // default account exists; the item is consumed either way.
                if (item.getItemId() == R.id.cancel) {
                    if (null != mCallback) {
                        mCallback.registerComplete();
                    }

                    DBAccountEntity defaultAccount = NewDBHandlerHelper.getDefaultAccount();
                    if (defaultAccount == null) {
                        return true;
                    }

                    new StatisticsHelper.StatBuilder()
                            .logTag("101")
                            .eventId("10105800403")
                            .putInfo(StatisticsHelper.K_TIMESTAMP, String.valueOf(System.currentTimeMillis()))
                            .putInfo(StatisticsHelper.K_IMEI, DeviceContext.getInstance(getActivity()).getImei1())
                            .putInfo(StatisticsHelper.K_SSOID, defaultAccount.ssoid)
                            .statistics();

                    return true;
                }
                // Returning false leaves other menu items to other handlers.
                return false;
            }
        });
        mAvatarView = mActivity.findViewById(R.id.user_avatar_img);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示头像选择对话框
                SpecialDialogHelper.showModifyAvatarChooseDialog(mActivity);
            }
        });
        mNickEditView = mActivity.findViewById(R.id.nick_name_cet);
        mNickEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Counts untrimmed characters: "ab" enables Done once a gender is picked, and two
                // spaces also pass here but are rejected as empty by startSetUserInfo.
                mDoneView.setEnabled(length >= 2 && !TextUtils.isEmpty(selectGender));
            }
        });
        mGenderLayout = mActivity.findViewById(R.id.gender_layout);
        mGenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSexSelectDialog();
            }
        });
        mGenderView = mActivity.findViewById(R.id.gender_tv);
        mDoneView = mActivity.findViewById(R.id.set_info_done_view);

        // Starts disabled because no nickname or gender has been entered yet.
        mDoneView.setEnabled(false);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSetUserInfo(v);
            }
        });
    }

    /**
     * Checks run in order: network, then empty trimmed nickname, then missing gender; the first
     * failure shows a toast and stops before the loading dialog opens.
     */
    private void startSetUserInfo(View v) {
        userName = mNickEditView.getText().toString().trim();
        if (mActivity.showNetErrorToast()) {
            return;
        } else if (TextUtils.isEmpty(userName)) {
            CustomToast.showToast(BaseApp.mContext, R.string.user_profile_modify_error_empty_formatargs_account);
            return;
        } else if (TextUtils.isEmpty(selectGender)) {
            CustomToast.showToast(BaseApp.mContext, R.string.user_profile_modify_sex_title);
            return;
        }

        //隐藏软键盘
        Utilities.hideSoftKeyboard(v);

        // The loading dialog opened here is closed by a failing step or by the nickname response.
        mActivity.showLoadingDialog(false, R.string.progress_title_save);
        // With a bitmap the chain is avatar, gender, nickname; without one it starts at the gender
        // step.
        if (null != mAvatarBmp) {
            modifyUserAvatar(this, mAvatarBmp);
        } else {
            saveSex(selectGender);
        }
    }

    /**
     * Final step of the chain; every response hides the loading dialog, and a null response is
     * reported with clientFailStatus(6).
     */
    private void saveFullName() {
        INetResult<CommonResponse<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult>> listener = new INetResult<CommonResponse<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult>>() {
            @Override
            public void onSuccess(CommonResponse<PersonalModifyUserNameProtocol.PersonalModifyUserNameResult> commonResponse) {
                mActivity.hideLoadingDialog();
                if (null == commonResponse) {
                    clientFailStatus(6);
                    return;
                }

                if (commonResponse.isSuccess()) {
                    if (null != mCallback) {
                        UCLogUtil.i("set user info success");
                        DBAccountEntity defaultAccount = NewDBHandlerHelper.getDefaultAccount();
                        if (defaultAccount == null) {
                            return;
                        }

                        // The avatar event is logged only when a picture was chosen; the nickname
                        // event is logged on every success.
                        if (mAvatarBmp != null) {
                            // 头像
                            new StatisticsHelper.StatBuilder().
                                    logTag("101").
                                    eventId("10106000512").
                                    statistics();
                        }
                        new StatisticsHelper.StatBuilder().
                                logTag("101").
                                eventId("10106000513").
                                statistics();

                        // Only reached when the callback is set and a default account exists.
                        mCallback.registerComplete();
                    }
                } else {
                    if (null != commonResponse.error) {
                        CommonResponse.ErrorResp error = commonResponse.error;
                        CreditsNetErrorUtils.showErrorToast(mActivity, error.code, error.message);
                    } else {
                        clientFailStatus();
                    }
                }
            }

            @Override
            public void onFail(int errCode) {
                mActivity.hideLoadingDialog();
                clientFailStatus(errCode);
            }
        };

        // Without a default account there is no auth token, so no request is sent.
        DBAccountEntity defaultAccount = NewDBHandlerHelper.getDefaultAccount();
        if (defaultAccount == null) {
            return;
        }

        PersonalModifyUserNameProtocol.PersonalModifyUserNameParam param = new PersonalModifyUserNameProtocol.PersonalModifyUserNameParam("", userName, defaultAccount.authToken);
        // hashCode() tags the request with this fragment instance.
        new PersonalModifyUserNameProtocol().sendRequestByJson(hashCode(), param, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes are handled, and only when the result is RESULT_OK.
        if ((requestCode == 3021
                || requestCode == 3025
                || requestCode == 3024)) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (requestCode == 3021) {
                // A successful first result goes on to the crop screen instead of setting the
                // avatar.
                CommonJumpHelper.jumpToCropPhoto(mActivity);
                return;
            } else if (requestCode == 3025) {
                if (null != data) {
                    // The old bitmap is recycled before the field is replaced, so the previous
                    // image is not kept in memory.
                    recycleBmpIfNeed();

                    mAvatarBmp = data.getParcelableExtra("data");
                    ViewExt.setCircularImage(mAvatarView, mAvatarBmp);

                    // The edit icon and label appear only when the result carried a bitmap.
                    if (mAvatarBmp != null) {
                        mActivity.findViewById(R.id.user_avatar_edit_iv).setVisibility(View.VISIBLE);
                        mActivity.findViewById(R.id.user_avatar_edit_tv).setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else if (requestCode == 3024) {
                // Checks imageUri but decodes imageUriCrop, both static fields on
                // CommonJumpHelper.
                if (CommonJumpHelper.imageUri != null) {
                    recycleBmpIfNeed();
                    mAvatarBmp = CommonJumpHelper.decodeUriAsBitmap(CommonJumpHelper.imageUriCrop, mActivity);
                    ViewExt.setCircularImage(mAvatarView, mAvatarBmp);
                }
                return;
            }
        }
    }

    /**
     * Runs first in the chain when an avatar exists; on success it redraws the avatar and calls
     * saveSex with the current selectGender, and on any failure it hides the loading dialog and
     * stops.
     */
    private void modifyUserAvatar(QuickRegSetUserInfoFragment fragment, final Bitmap avatar) {
        INetResult listener = new INetResult<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        ViewExt.setCircularImage(mAvatarView, avatar);
                        saveSex(selectGender);
                    } else {
                        mActivity.hideLoadingDialog();
                        if (null != response.error) {
                            CustomToast.showToast(BaseApp.mContext, response.error.message);
                        } else {
                            clientFailStatus();
                        }
                    }
                } else {
                    mActivity.hideLoadingDialog();
                    clientFailStatus(6);
                }
            }

            @Override
            public void onFail(int errCode) {
                mActivity.hideLoadingDialog();
                clientFailStatus(errCode);
            }
        };
        // The bitmap is turned into bytes and Base64-encoded with the DEFAULT flag, which inserts
        // line breaks, and sent as a string; a null avatar sends an empty string.
        String avatarStr = "";
        if (avatar != null) {
            byte[] bytes = BitmapHelper.bitmap2Bytes(avatar);
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            avatarStr = base64;
        }

        DBAccountEntity defaultAccount = NewDBHandlerHelper.getDefaultAccount();
        if (defaultAccount == null) {
            return;
        }

        UpdateAvatarProtocol.UpdateAvatarParam param = new UpdateAvatarProtocol.UpdateAvatarParam(defaultAccount.authToken, avatarStr);
        new UpdateAvatarProtocol().sendRequestByJson(hashCode(), param, listener);
    }

    /**
     * Skips a null or already recycled bitmap, so it can be called before any avatar is set.
     */
    private void recycleBmpIfNeed() {
        if (null != mAvatarBmp && !mAvatarBmp.isRecycled()) {
            mAvatarBmp.recycle();
        }
    }

    /**
     * The dialog is built once and reused; item 0 starts checked, but selectGender changes only
     * when an item is tapped.
     */
    private void showSexSelectDialog() {
        if (null == mSexSelectDialog) {
            mSexSelectDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.activity_show_user_profile_usertab_sex)
                    .setSingleChoiceItems(new CharSequence[]{getString(R.string.activity_user_profile_usertab_male), getString(R.string.activity_user_profile_usertab_female)}, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                selectGender = KEY_SEX_MALE;
                            } else if (which == 1) {
                                selectGender = KEY_SEX_FEMALE;
                            }
                            // The label is set from selectGender, so it matches what saveSex will
                            // send.
                            if (KEY_SEX_FEMALE.equals(selectGender)) {
                                mGenderView.setText(getString(R.string.activity_user_profile_usertab_female));
                            } else if (KEY_SEX_MALE.equals(selectGender)) {
                                mGenderView.setText(getString(R.string.activity_user_profile_usertab_male));
                            }
                            // Uses the trimmed length, unlike the text watcher: " a " has three
                            // characters there but one here, so choosing a gender leaves Done
                            // disabled.
                            mDoneView.setEnabled(!(mNickEditView.getText().toString().trim().length() < 2 || TextUtils.isEmpty(selectGender)));
                            mSexSelectDialog.dismiss();
                        }
                    })
                    .create();
        }
        // Prevents a second show while the dialog is already visible.
        if (!mSexSelectDialog.isShowing()) {
            mSexSelectDialog.show();
        }
    }

    /**
     * An empty sex ends the chain silently, without hiding the loading dialog.
     */
    private void saveSex(final String sex) {
        if (!TextUtils.isEmpty(sex)) {
            DBAccountEntity defaultAccount = NewDBHandlerHelper.getDefaultAccount();
            if (defaultAccount == null) {
                return;
            }

            UpdateSexProtocol.UpdateSexParam param = new UpdateSexProtocol.UpdateSexParam(defaultAccount.authToken, sex);
            INetResult<CommonResponse> listener = new INetResult<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse commonResponse) {
                    // Only a successful response moves on to the nickname step.
                    if (commonResponse != null && commonResponse.isSuccess()) {
                        // Refreshes the label from the value the server accepted before moving on
                        // to the nickname.
                        if (KEY_SEX_FEMALE.equals(sex)) {
                            mGenderView.setText(getString(R.string.activity_user_profile_usertab_female));
                        } else if (KEY_SEX_MALE.equals(sex)) {
                            mGenderView.setText(getString(R.string.activity_user_profile_usertab_male));
                        }
                        saveFullName();
                    } else if (commonResponse != null) {
                        mActivity.hideLoadingDialog();
                        if (null != commonResponse.error) {
                            CreditsNetErrorUtils.showErrorToast(mActivity, commonResponse.error.code, commonResponse.error.message);
                        } else {
                            clientFailStatus();
                        }
                    } else {
                        mActivity.hideLoadingDialog();
                        clientFailStatus(6);
                    }
                }

                @Override
                public void onFail(int errCode) {
                    mActivity.hideLoadingDialog();
                    clientFailStatus(errCode);
                }
            };
            new UpdateSexProtocol().sendRequestByJson(hashCode(), param, listener);
        }
    }

    /**
     * Called by the host; it completes registration whether or not any save has run.
     */
    public void onBackPressed() {
        if (null != mCallback) {
            UCLogUtil.i("QuickRegSetUserInfoFragment press back key");
            mCallback.registerComplete();
        }
    }

    @Override
    public String currentPageId() {
        // No page id is reported for this screen.
        return null;
    }
}
