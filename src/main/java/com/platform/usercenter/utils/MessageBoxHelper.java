/*
 * Removes entries from a message box by sending a delete intent to a service in the user-center
 * package. Each public method names a message type by its tag. deleteFromMessageBox packs that tag
 * and the owning package into the intent and hands it to UCForegroundServiceHelper to start.
 */
package com.platform.usercenter.utils;

import android.content.Context;
import android.content.Intent;

import com.platform.usercenter.support.UCForegroundServiceHelper;
import com.platform.usercenter.ultro.PublicContext;

public class MessageBoxHelper {

    private static final String ACTION_MSG_BOX_OPERATE_DELETE = "uc.action.messagebox.operate.delete";
    private static final String KEY_MSG_ENTITY_PKG = "msg_entity_pkg";
    private static final String KEY_MSG_ENTITY_TAG = "msg_entity_tag";

    /**
     * Delete family invite message from message box
     *
     * @param context context
     */
    public static void deleteFamilyInviteFromMessageBox(Context context) {
        deleteFromMessageBox(context, "FAMILY_INVITE");
    }

    /**
     * Delete logout message from message box
     *
     * @param context context
     */
    public static void deleteLogoutInviteFromMessageBox(Context context) {
        deleteFromMessageBox(context, "LOGOUT");
    }

    /**
     * Delete login invite message from message box
     *
     * @param context context
     */
    public static void deleteLoginInviteFromMessageBox(Context context) {
        // Two separate delete intents go out, one per tag, so both kinds of login invite are
        // cleared.
        deleteFromMessageBox(context, "NOLOGIN_INVITE");
        deleteFromMessageBox(context, "LOCAL_NOLOGIN_INVITE");
    }

    private static void deleteFromMessageBox(Context context, String tag) {
        Intent deleteIntent = new Intent(ACTION_MSG_BOX_OPERATE_DELETE);
        // setPackage makes the intent explicit to the user-center package, and the same package
        // name also goes in as the owner extra beside the tag.
        deleteIntent.setPackage(PublicContext.USERCENTRT_PKG_NAGE);
        deleteIntent.putExtra(KEY_MSG_ENTITY_PKG, PublicContext.USERCENTRT_PKG_NAGE);
        deleteIntent.putExtra(KEY_MSG_ENTITY_TAG, tag);
        UCForegroundServiceHelper.startService(context, deleteIntent);
    }
}
