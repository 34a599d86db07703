/*
 * Stand-in for the car-link app's ContentProvider (authority com.heytap.opluscarlink.CarServiceProvider; a device's
 * system app that holds the phone's Bluetooth car keys). It keeps the cars whose keys the user bound in a car app (it
 * tells the wallet with its bind and unbind broadcasts) or that it found near the phone and, per car,
 * whether its key is enabled, its unlock mode and whether the key also opens the car by card; the wallet's calls
 * (CarServiceClient) change that state and answer result_code 0, or 1 for a car it does not know. An unlock of a car
 * near the phone unlocks it and tells the wallet as the app does, with its key-state broadcast (state_type 2,
 * state_value 1). The radio link to the car is not rebuilt.
 */
package standin.carlink;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CarServiceProvider extends ContentProvider {

    public static final String AUTHORITY = "com.heytap.opluscarlink.CarServiceProvider";
    private static final String ACTION = "oplus.intent.action.opluscarlink.";

    /** Cars found near the phone, by company and car id: their key state. */
    private static final Map<String, Bundle> CARS = new ConcurrentHashMap<>();

    /** The app finds the car near the phone and asks the wallet to confirm its unlock. */
    public static void carFound(Context context, String carId, String companyId) {
        CARS.computeIfAbsent(companyId + "/" + carId, key -> new Bundle());
        context.sendBroadcast(new Intent(ACTION + "ON_CAR_FOUND_NEED_CONFIRM").setPackage(context.getPackageName())
                .putExtra("carId", carId).putExtra("companyId", companyId));
    }

    /** The user adds the car's key in the company's car app, which tells the wallet of the bound key. */
    public static void bindKey(Context context, String carId, String companyId, String carApp, String carName, String carModel) {
        CARS.computeIfAbsent(companyId + "/" + carId, key -> new Bundle());
        context.sendBroadcast(new Intent(ACTION + "BIND_BT_KEY_RESULT").setPackage(context.getPackageName())
                .putExtra("result_code", 0).putExtra("companyId", companyId).putExtra("car_id", carId)
                .putExtra("car_name", carName).putExtra("car_model", carModel).putExtra("package_name", carApp)
                .putExtra("bluetooth_mac", String.format("02:00:00:%02X:%02X:%02X", carId.hashCode() >> 16 & 255,
                        carId.hashCode() >> 8 & 255, carId.hashCode() & 255))
                .putExtra("bind_key_time", System.currentTimeMillis()));
    }

    /** The user removes the cars' keys in the company's car app, which tells the wallet. */
    public static void unbindKeys(Context context, String companyId, String... carIds) {
        for (String carId : carIds) {
            CARS.remove(companyId + "/" + carId);
        }
        context.sendBroadcast(new Intent(ACTION + "UNBIND_BT_KEY").setPackage(context.getPackageName())
                .putExtra("companyId", companyId).putStringArrayListExtra("carId_list", new java.util.ArrayList<>(java.util.Arrays.asList(carIds))));
    }

    /** The car's key state: "enable", "unlockType", "openCard", "unlocked" (absent: not set), or null for an unknown car. */
    public static Bundle car(String carId, String companyId) {
        return CARS.get(companyId + "/" + carId);
    }

    @Override
    public Bundle call(String method, String caller, Bundle extras) {
        Bundle result = new Bundle();
        result.putInt("result_code", 0);
        if ("notifyCarAppUninstalled".equals(method)) { // the company's keys go with its car app
            CARS.keySet().removeIf(key -> key.startsWith(extras.getString("companyId") + "/"));
            return result;
        }
        Bundle car = extras == null ? null : car(extras.getString("carId"), extras.getString("companyId"));
        if (car == null) {
            result.putInt("result_code", 1);
            return result;
        }
        switch (method) {
            case "setBluetoothKeyEnable":
                car.putBoolean("enable", extras.getBoolean("enable"));
                break;
            case "setUnlockMode":
                car.putInt("unlockType", extras.getInt("unlockType"));
                break;
            case "setOpenCardStatus":
                car.putBoolean("openCard", extras.getBoolean("enable"));
                break;
            case "unlockBluetoothKey":
                car.putBoolean("unlocked", true);
                getContext().sendBroadcast(new Intent(ACTION + "BT_KEY_STATE_CHANGE").setPackage(getContext().getPackageName())
                        .putExtra("carId", extras.getString("carId")).putExtra("companyId", extras.getString("companyId"))
                        .putExtra("state_type", 2).putExtra("state_value", 1));
                break;
            default:
                result.putInt("result_code", 1);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
