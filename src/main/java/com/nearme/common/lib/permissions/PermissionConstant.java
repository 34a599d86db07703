/*
 * Shared keys that tie PermissionUtils to PermissionActivity: the request code, the extras for
 * requested and denied names and the result flag, and the broadcast action that carries the
 * result.
 */
package com.nearme.common.lib.permissions;

public class PermissionConstant {

    public static final int REQUEST_PERMMISSION_CODE = 999;

    public static final String KEY_PERMISSION_REQUEST_ARR="key_permission_request_arr";

    public static final String KEY_PERMISSION_RESULT="key_permission_result";
    public static final String KEY_DENIED_PERMISSIONS="key_denied_permissions";

    public static final String ACTION_PERMISSION_REQUEST="action_permission_request";

}
