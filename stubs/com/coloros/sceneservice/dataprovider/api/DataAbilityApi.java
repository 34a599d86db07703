/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.dataprovider.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.coloros.sceneservice.dataprovider.bean.UserProfileInfo;

/**
 * Reads the user profile (home / company address) the user set by hand in the scene service. It is
 * read from the service's provider (columns home_address, company_address); null when there is no
 * such provider or no row.
 */
public final class DataAbilityApi {
    public static final DataAbilityApi INSTANCE = new DataAbilityApi();
    public static final Uri USER_PROFILE_URI = Uri.parse("content://com.coloros.sceneservice.dataprovider/user_profile");

    private DataAbilityApi() {
    }

    public UserProfileInfo queryManualUserProfile(Context context) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(USER_PROFILE_URI, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            UserProfileInfo info = new UserProfileInfo();
            int home = cursor.getColumnIndex("home_address");
            int company = cursor.getColumnIndex("company_address");
            info.mHomeAddress = home >= 0 ? cursor.getString(home) : null;
            info.mCompanyAddress = company >= 0 ? cursor.getString(company) : null;
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
