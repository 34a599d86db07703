/*
 * Lets a user who has just signed in by SMS set an avatar, a nickname and a gender before
 * continuing. onAttach keeps the host activity, onCreateView configures its toolbar, and
 * onViewCreated wires the avatar, nickname, gender and done views. The avatar comes back through
 * onActivityResult and is kept in mAvatarBmp. The gender is stored in selectGender by a
 * single-choice dialog that is built once and reused. Both are read when the done view is tapped.
 * Tapping done or any toolbar menu item posts a UserSmsEvent(5) on the default EventBus.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.account.R;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.SpecialDialogHelper;
import com.platform.usercenter.support.eventbus.UserSmsEvent;
import com.platform.usercenter.support.ui.BaseCommonFragment;
import com.platform.usercenter.support.webview.CommonJumpHelper;
import com.platform.usercenter.support.widget.ViewExt;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 账号设置页面
 */
public class AccountSetFragment extends BaseCommonFragment implements Toolbar.OnMenuItemClickListener{
    // Sex interface key management,default:0=female, 1=male
    public static final String KEY_SEX_MALE = "1";
    public static final String KEY_SEX_FEMALE = "0";
    private ImageView mAvatarView;
    private ConstraintLayout mGenderLayout;
    private NearEditText mNickEditView;
    private AlertDialog mSexSelectDialog;
    private TextView mGenderView;
    private TextView mDoneView;
    /**
     * Holds the avatar from the crop or camera result. An older bitmap is recycled before this
     * field is replaced. A non-null value makes the done action take the avatar branch instead of
     * the gender branch.
     */
    private Bitmap mAvatarBmp;
    private SmsLoginActivity mActivity;
    /**
     * Empty until an item in the gender dialog is tapped, then KEY_SEX_MALE or KEY_SEX_FEMALE.
     * While it is empty, neither the nickname watcher nor the dialog enables done, and submission
     * is refused.
     */
    String selectGender = "";
    /**
     * Filled with the trimmed nickname only when done is tapped, not while typing.
     */
    String userName = "";

    public static AccountSetFragment newInstance() {

        return new AccountSetFragment();
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast requires the host to be SmsLoginActivity; attaching to any other activity
        // throws ClassCastException.
        mActivity = (SmsLoginActivity) context;
        UCLogUtil.d("AccountSetFragment : onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_set, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }



    private void initView(View rootView) {
        // Passes this fragment as the toolbar's menu click listener, so taps on the toolbar menu
        // reach onMenuItemClick.
        mActivity.updateToolBar(getString(R.string.title_account_set_new),true,R.menu.toolbar_jump,this);
        mActivity.setIsTitleCenterStyle(true);
        mActivity.hideDrawableLeft();
    }


    private void initView() {
        // Views are looked up with mActivity.findViewById, which searches the activity's whole
        // hierarchy rather than this fragment's root. Without a host activity nothing is wired.
        if (mActivity == null) {
            return;
        }
        //head portrait
        mAvatarView = mActivity.findViewById(R.id.user_avatar_img);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SpecialDialogHelper.showModifyAvatarChooseDialog(mActivity);
            }
        });

        //user name
        mNickEditView = mActivity.findViewById(R.id.nick_name_cet);
        mNickEditView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                int nameLength = s.length();
                // Done is enabled only when the text has at least two characters and a gender has
                // been picked. For example, "Al" with gender "1" enables it and "A" disables it.
                // This length counts surrounding spaces, while the dialog's check trims the name
                // first.
                mDoneView.setEnabled(nameLength >= 2 && !TextUtils.isEmpty(selectGender));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        //gender
        mGenderLayout = mActivity.findViewById(R.id.gender_layout);
        mGenderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showSexSelectDialog();
            }
        });

        //select gender
        mGenderView = mActivity.findViewById(R.id.gender_tv);
        mDoneView = mActivity.findViewById(R.id.set_info_done_view);
        //finish
        mDoneView.setEnabled(true);
        mDoneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startSetUserInfo();
            }
        });

    }


    /**
     * Validates in a fixed order: network state first, then an empty trimmed name, then a missing
     * gender. Each failed check shows its own toast and stops. Only after all pass is the loading
     * dialog shown and exactly one of the avatar or gender paths taken. The event is posted after
     * that choice.
     */
    private void startSetUserInfo() {
        userName = mNickEditView.getText().toString().trim();

        // A true result means the network toast was already shown, so the form is not submitted.
        if(mActivity.showNetErrorToast()) {
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            CustomToast.showToast(mActivity, R.string.user_profile_modify_error_empty_formatargs_account);
            return;
        }else if (TextUtils.isEmpty(selectGender)) {
            CustomToast.showToast(mActivity, R.string.user_profile_modify_sex_title);
            return;
        }

        mActivity.showLoadingDialog(false, R.string.progress_title_save);

        if(mAvatarBmp != null){
            modifyUserAvatar(this,mAvatarBmp);
        }else{
            saveSex(selectGender);
        }
        EventBus.getDefault().post(new UserSmsEvent(5));
    }


    private void saveSex(String selectGender) {
        CustomToast.showToast(mActivity, "开启性别联网了");
    }


    private void modifyUserAvatar(AccountSetFragment context,final Bitmap bitmap) {

        CustomToast.showToast(mActivity, "开启头像联网了");
    }

    /**
     * Gender selection pop-up box
     */
    private void showSexSelectDialog() {
        // The dialog is built once and reused, so its labels are read from resources only on the
        // first open.
        if (mSexSelectDialog == null) {
            mSexSelectDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.activity_show_user_profile_usertab_sex)
                    .setSingleChoiceItems(new CharSequence[]{getString(R.string.activity_user_profile_usertab_male), getString(R.string.activity_user_profile_usertab_female)}, 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // List index 0 carries the male label and maps to KEY_SEX_MALE "1";
                            // index 1 carries the female label and maps to KEY_SEX_FEMALE "0". The
                            // list preselects index 0, but selectGender stays empty until an item
                            // is actually tapped.
                            if (which == 0) {
                                selectGender = AccountSetFragment.KEY_SEX_MALE;
                            } else if (which == 1) {
                                selectGender = AccountSetFragment.KEY_SEX_FEMALE;
                            }
                            if(AccountSetFragment.KEY_SEX_FEMALE.equals(selectGender)){
                                mGenderView.setText(getString(R.string.activity_user_profile_usertab_female));
                            }else if(AccountSetFragment.KEY_SEX_MALE.equals(selectGender)){
                                mGenderView.setText(getString(R.string.activity_user_profile_usertab_male));
                            }

                            String name = mNickEditView.getText().toString().trim();
                            // Same rule as the nickname watcher, but applied to the trimmed name.
                            // For example, "  A " trims to "A", so done stays disabled.
                            mDoneView.setEnabled(!(name.length() < 2 || TextUtils.isEmpty(selectGender)));
                            mSexSelectDialog.dismiss();
                        }
                    })
                    .create();
        }
        // Keeps a second tap on the gender row from showing the same dialog again while it is
        // open.
        if (!mSexSelectDialog.isShowing()) {
            mSexSelectDialog.show();
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any toolbar menu item lands here. Returning false reports the click as not consumed.
        CustomToast.showToast(mActivity,"取消");
        EventBus.getDefault().post(new UserSmsEvent(5));
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three request codes handled below get through, and only with RESULT_OK. A
        // cancelled pick leaves the current avatar untouched.
        if (requestCode != 3021 &&
                requestCode != 3025 &&
                requestCode != 3024) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 3021) {
            //Photo chosen, go on to cropping
            CommonJumpHelper.jumpToCropPhoto(mActivity);
        } else if (requestCode == 3025) {
            //Cropping operation
            if (data != null) {
                // The previous bitmap is recycled before the new one replaces it, releasing its
                // pixel memory.
                recycleBmpIfNeed();
                mAvatarBmp = data.getParcelableExtra("data");
                ViewExt.setCircularImage(mAvatarView, mAvatarBmp);
                // The edit icon and its label become visible only when the crop actually returned
                // a bitmap.
                if(mAvatarBmp != null){
                    mActivity.findViewById(R.id.user_avatar_edit_iv).setVisibility(View.VISIBLE);
                    mActivity.findViewById(R.id.user_avatar_edit_tv).setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 3024) {
            //Return from the camera
            if (CommonJumpHelper.imageUri != null) {
                recycleBmpIfNeed();
                mAvatarBmp = CommonJumpHelper.decodeUriAsBitmap(CommonJumpHelper.imageUriCrop, mActivity);
                ViewExt.setCircularImage(mAvatarView, mAvatarBmp);
            }
        }
    }

    private void recycleBmpIfNeed() {
        // The isRecycled check stops a second recycle of the same bitmap. The field still points
        // at the recycled bitmap until it is reassigned.
        if (mAvatarBmp != null && !mAvatarBmp.isRecycled()) {
            mAvatarBmp.recycle();
        }
    }


    @Override
    public String currentPageId() {
        // No page id is reported for this screen.
        return null;
    }
}
