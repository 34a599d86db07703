package com.nearme.wallet.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.nearme.common.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invisible activity that opens the system contact picker and hands the picked contact's name and
 * number ({"name", "tel"}) to the caller's callback.
 */
public class PickContactActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static ContactPickCallback pendingCallback;

    public interface ContactPickCallback {
        void onContactPicked(JSONObject data);
    }

    public static void start(Activity activity, ContactPickCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, PickContactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                LogUtil.w("PickContactActivity", "no contact picker");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContactPickCallback callback = pendingCallback;
        pendingCallback = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null && callback != null) {
            JSONObject contact = readContact(data.getData());
            if (contact != null) {
                callback.onContactPicked(contact);
            }
        }
        finish();
    }

    private JSONObject readContact(Uri uri) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            JSONObject contact = new JSONObject();
            contact.put("name", cursor.getString(0));
            String number = cursor.getString(1);
            contact.put("tel", number == null ? "" : number.replaceAll("[^0-9+]", ""));
            return contact;
        } catch (JSONException | RuntimeException e) {
            LogUtil.w("PickContactActivity", "read contact failed: " + e.getMessage());
            return null;
        }
    }
}
