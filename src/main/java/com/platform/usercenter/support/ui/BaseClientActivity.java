/*
 * Base activity that tracks one managed dialog id at a time and keeps it across the lifecycle. The
 * id lives in currentDialog, where 0 means none. showMyDialog and onCreateDialog record it, and
 * onResume shows it again through showDialog. finish, onDestroy and every button callback clear it
 * through removeMyDialog. The activity also offers optional home-key registration through a helper
 * and an empty hook for home-key presses.
 */
package com.platform.usercenter.support.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.platform.usercenter.common.helper.HomeKeyDispacherHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.BaseActivity;
import com.platform.usercenter.support.dialog.DialogActionListener;
import com.platform.usercenter.support.dialog.DialogCreator;

@SuppressWarnings("deprecation")
public class BaseClientActivity extends BaseActivity implements HomeKeyDispacherHelper.HomeKeyDispatcherListener, DialogActionListener {

    /**
     * Id of the dialog being tracked; 0 means none, and removeMyDialog resets it to 0 before
     * removing anything.
     */
    protected int currentDialog = 0;
    public static final int DIALOG_WAIT = 1;

    public Context mContext = null;

    protected Dialog mCurDialog;

    /** 短信接收 */

    public static final String INTENT_ACTIVITY_RECEIVE_SMS = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Hook for the SMS code length; returns 4 unless a subclass overrides it.
     */
    protected int getSmsCodeLenght() {
        return 4;
    }

    @Override
    public void onHomeKeyPress() {
        // 方便子类拓展
    }

    private HomeKeyDispacherHelper mHomeKeyDispacherHelper;

    /**
     * Each call builds a new helper and overwrites the field, so only the latest helper is reached
     * by unRegisterHomeKeyPress.
     */
    protected void registerHomeKeyPress() {
        mHomeKeyDispacherHelper = new HomeKeyDispacherHelper(this);
        mHomeKeyDispacherHelper.registerHomeKeyPress(this);
    }

    /**
     * Does nothing when registerHomeKeyPress was never called, since the helper is then null.
     */
    protected void unRegisterHomeKeyPress() {
        if (mHomeKeyDispacherHelper != null) {
            mHomeKeyDispacherHelper.unRegisterHomeKeyPress(this);
        }
    }


    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
        mContext = this;
        // Starts with no tracked dialog.
        currentDialog = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions from re-showing are swallowed so a failed dialog restore does not stop the
        // resume.
        try {
            showCurrentDialog();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onPause() {
        // Only the dialog display is affected here; currentDialog is kept, so onResume can show
        // the same dialog again.
        removeCurDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog reference is dropped and the tracked managed dialog is removed before the
        // activity is torn down.
        mCurDialog = null;
        removeMyDialog(currentDialog);
        currentDialog = 0;
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public Dialog onCreateDialog(int mCurrentDialog) {
        // Recording the id also removes any previously tracked dialog first, via setCurrentDialog.
        // Only DIALOG_WAIT is built here; other ids go to the superclass unless a subclass handles
        // them before calling super.
        setCurrentDialog(mCurrentDialog);
        switch (mCurrentDialog) {
            case DIALOG_WAIT:
                return DialogCreator.createProgessingDialog(mContext, DIALOG_WAIT);
            default:
                break;
        }
        return super.onCreateDialog(mCurrentDialog);
    }

    protected void showCurrentDialog() {
        // Only an id above 0 is shown, and nothing is shown while the activity is finishing.
        if (currentDialog > 0 && !isFinishing()) {
            showDialog(currentDialog);
        }
    }

    /**
     * 显示对话框
     *
     * @param mCurDialog dialog 类型
     */
    public void showMyDialog(int mCurDialog) {
        // Skipped while finishing. Otherwise the old tracked dialog is removed, the new id is
        // recorded, and showDialog builds the dialog through onCreateDialog on first use.
        if (!isFinishing()) {
            setCurrentDialog(mCurDialog);
            showDialog(mCurDialog);
        }
    }

    private void removeCurDialog() {
        // Dismiss errors are swallowed so a failing dismiss does not stop onPause.
        if (mCurDialog != null && mCurDialog.isShowing()) {
            try {
                mCurDialog.dismiss();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * to record which Dialog is being shown currently
     *
     */
    public void setCurrentDialog(int currentDialog) {
        // Example: with dialog 1 tracked, setCurrentDialog(2) removes dialog 1, which sets the
        // record to 0, and then stores 2.
        removeMyCurrentdialog();
        this.currentDialog = currentDialog;
    }

    public void removeMyDialog(int type) {
        try {
            // The record is cleared before removeDialog, so it is 0 even when removal throws. It
            // is cleared whatever type is passed, not only the tracked one.
            currentDialog = 0;
            removeDialog(type);
        } catch (Exception exception) {
            UCLogUtil.e(exception);
        }
    }

    public int getCurrentDialog() {
        return currentDialog;
    }

    /**
     * 当DialogActionListener及其扩展类进行Positive操作时调用
     *
     * @param type 对话框类型
     */
    public void dialogPositiveButtonListener(int type, int positiveString, int negativeString, boolean mIsNotRemoveDiaog) {
        // This and each button or view callback below remove the dialog of the given type, which
        // also clears the tracked id.
        removeMyDialog(type);
    }

    /**
     * 当DialogActionListener及其扩展类进行Negative操作时调用
     *
     * @param type 对话框类型
     */
    public void dialogNegativeButtonListener(int type, int positiveString, int negativeString, boolean mIsNotRemoveDiaog) {
        removeMyDialog(type);
    }

    @Override
    public void dialogPositiveButtonListener(int mRequestType) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void dialogNegativeButtonListener(int mRequestType) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void dialogNeutralButtonListener(int mRequestType) {
        removeMyDialog(mRequestType);
    }

    /**
     * 当DialogActionListener及其扩展类进行Cancel操作时调用
     *
     * @param type 对话框类型
     */
    @Override
    public void dialogCancelListener(int type) {

    }

    @Override
    public void dialogPositiveButtonListener(int mRequestType, View mView) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void dialogNegativeButtonListener(int mRequestType, View mView) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void dialogNeutralButtonListener(int mRequestType, View mView) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void dialogViewListener(View mView, int mRequestType) {
        removeMyDialog(mRequestType);
    }

    @Override
    public void finish() {
        // The tracked dialog is removed before the activity finishes.
        removeMyCurrentdialog();
        super.finish();
    }

    public void removeMyCurrentdialog() {
        // With nothing tracked, this passes 0 to removeDialog.
        removeMyDialog(currentDialog);
    }

}
