/*
 * Static helpers read and write BleKeyDetail rows through the session's DAO. Each method fetches
 * the DAO from the shared SessionManager on every call. Each catches every exception and logs it,
 * returning null or nothing instead of throwing. Callers therefore cannot tell a failure from an
 * empty result.
 */
package com.nearme.wallet.carkey.data;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.wallet.db.BleKeyDetailDao;
import com.nearme.wallet.utils.SessionManager;

import java.util.List;


public final class BleKeyDetailRepository {
    public static BleKeyDetail findByCarId(String carId) {
        // An empty or null carId returns null without touching the database.
        if (TextUtils.isEmpty(carId)) {
            return null;
        }
        try {
            BleKeyDetailDao dao = SessionManager.Holder.INSTANCE.getSession().getBleKeyDetailDao();
            // unique() returns null when no row matches. More than one match raises an exception,
            // which is caught and also yields null.
            return dao.queryBuilder().where(BleKeyDetailDao.Properties.CarId.eq(carId)).build().unique();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static List<BleKeyDetail> loadAll() {
        try {
            BleKeyDetailDao dao = SessionManager.Holder.INSTANCE.getSession().getBleKeyDetailDao();

            // Returns every row in no set order, or null on failure.
            return dao.queryBuilder().build().list();
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
        return null;
    }

    public static void save(BleKeyDetail detail) {
        // A null detail is ignored.
        if (detail == null) {
            return;
        }
        try {
            BleKeyDetailDao dao = SessionManager.Holder.INSTANCE.getSession().getBleKeyDetailDao();
            // Inserts the row, or replaces any existing row with the same primary key.
            dao.insertOrReplace(detail);
        } catch (Exception e) {
            if (LogUtil.getDecideResult()) {
                e.printStackTrace();
            }
            LogUtil.e(e);
        }
    }
}
