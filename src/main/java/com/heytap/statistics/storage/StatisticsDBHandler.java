/*
 * Stores, reads and deletes statistics records in a local SQLite database, with one table per kind
 * of record: common info, app starts, user actions, page visits, exceptions, download actions,
 * base events, balance counts and others. Each add method maps a bean into ContentValues and
 * writes it through the shared insert or update helpers. Those helpers hold a caller-supplied
 * per-table lock and wrap the write in a transaction. Read methods go through query and turn each
 * cursor row back into a bean with that bean's own cursor converter, and the clear methods delete
 * given beans' rows by _id. Base events are read in batches of at most 100 through
 * BaseEventBeanIterator, where the caller deletes each batch with remove before asking for the
 * next. Most methods catch and log exceptions, so callers see null, an empty list, -1 or 0
 * instead.
 */
package com.heytap.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.CollectionUtils;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.MD5Util;
import com.heytap.statistics.util.StatTimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StatisticsDBHandler {

	private static final String TAG = "StatisticsDBHandler";
	/**
	 * DB操作锁
	 */
	private static final Object DB_LOCK = new Object();
	/**
	 * Per-table locks passed to insert, update and delete, so writes to one table are serialized
	 * while writes to different tables can run concurrently; query takes no lock at all.
	 */
	private static final Object DB_LOCK_TABLE_APP_LOG = new Object();
	private static final Object DB_LOCK_TABLE_USER_ACTION = new Object();
	private static final Object DB_LOCK_TABLE_APP_START = new Object();
	private static final Object DB_LOCK_TABLE_PAGE_VISIT = new Object();
	private static final Object DB_LOCK_TABLE_EXCEPTION = new Object();
	private static final Object DB_LOCK_TABLE_SPECIAL_APP_START = new Object();
	private static final Object DB_LOCK_TABLE_DOWNLOAD_ACTION = new Object();
	private static final Object DB_LOCK_TABLE_BASE_EVENT = new Object();
	private static final Object DB_LOCK_TABLE_COMMON = new Object();
	private static final Object DB_LOCK_TABLE_COMMON_NOT_VERIFY = new Object();
	private static final Object DB_LOCK_TABLE_BALANCE_OF_ACCOUNT = new Object();
	/**
	 * Row limit for each batch read by BaseEventBeanIterator.nextImpl, passed to query as the SQL
	 * LIMIT string.
	 */
	private static final int MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE = 100;


	/**
	 * Inserts one common_info row stamped with System.currentTimeMillis(); is_realtime is stored
	 * as "1" or "0" so the readers' string comparisons match. Failures are logged, not thrown, and
	 * leave no row.
	 */
	public static void addCommonInfo(Context context, CommonBean bean, boolean isRealtime) {
		LogUtil.d(TAG, "addCommonInfo start-bean: %s", bean.getBody());
		try {
			ContentValues values = new ContentValues();
			values.put("common_body", bean.getBody());
			values.put("record_time", System.currentTimeMillis());
			values.put("common_type", bean.getType());
			values.put("is_realtime", String.valueOf(isRealtime ? 1 : 0));
			int appId = bean.getAppId();
			// An appId of Integer.MAX_VALUE is replaced by ApkInfoUtil.getAppCode(context); any
			// other value is stored unchanged, and the readers filter by this stored value.
			values.put("app_id", (appId == Integer.MAX_VALUE) ? ApkInfoUtil.getAppCode(context) : appId);
			insert(context, "common_info", values, DB_LOCK_TABLE_COMMON);
		} catch (Exception e) {
			LogUtil.e(TAG, "addCommonInfo error " + e);
		}
		LogUtil.d(TAG, "addCommonInfo finish.");
	}

	/**
	 * 批量获取CommonInfo中的appId list
	 */
	public static List<Integer> getCommonAppIdList(Context context, boolean isRealTime) {
		LogUtil.d(TAG, "getCommonTypeList begin");
		List<Integer> appIdList = new LinkedList<>();
		Cursor cursor = null;
		try {
			// GROUP BY is appended to the selection because SQLiteDatabase.query places the
			// selection right after WHERE, so the result has one row per distinct app_id while the
			// groupBy argument stays null.
			String selection = "is_realtime = " + (isRealTime ? "1" : "0") +
					" GROUP BY (app_id)";
			cursor = query(context, "common_info", new String[]{"app_id"}, selection,
					null, null);

			// Walks the cursor from last row to first, so the list is in reverse cursor order; a
			// null cursor or no rows leaves the list empty rather than null.
			if (cursor != null && cursor.moveToLast()) {
				do {
					appIdList.add(cursor.getInt(0));
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
			LogUtil.d(TAG, "getCommonAppIdList finish. appIdList: %s",
					appIdList);
		}
		return appIdList;
	}

	/**
	 * 批量获取CommonInfo中，普通信息类型list
	 */
	public static List<String> getCommonTypeList(Context context, int appId, boolean isRealTime) {
		LogUtil.d(TAG, "getCommonTypeList begin");
		List<String> typeList = new LinkedList<>();
		Cursor cursor = null;
		try {
			// Same GROUP BY-in-selection technique, giving one row per distinct common_type for
			// this app and realtime flag; appId is concatenated directly as an int.
			String selection = "is_realtime = " + (isRealTime ? "1" : "0") +
					" AND app_id = " + appId +
					" GROUP BY (common_type)";
			cursor = query(context, "common_info", new String[]{"common_type"}, selection,
					null, null);

			if (cursor != null && cursor.moveToLast()) {
				do {
					typeList.add(cursor.getString(0));
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
			LogUtil.d(TAG, "getCommonTypeList finish. typeList: %s",
					typeList);
		}
		return typeList;
	}

	/**
	 * 根据type查询CommonInfo信息，出错时返回null
	 *
	 * @param type 类型
	 */
	public static LinkedList<CommonBean> listCommonInfo(Context context, int appId, String type, boolean isRealtime) {
		LogUtil.d(TAG,
				"listCommonInfo begin. commonType: %s, isRealtime: %s",
				type,
				isRealtime);
		LinkedList<CommonBean> commonBeanList = new LinkedList<>();
		Cursor cursor = null;
		try {
			// Rows are sorted by _id ascending and then read from last to first, so the returned
			// list runs from the highest _id down; for example, ids 4, 7 and 9 come back as 9, 7,
			// 4.
			cursor = query(context,
					"common_info",
					null,
					"common_type=? AND is_realtime =? AND app_id =?",
					new String[]{type, String.valueOf(isRealtime ? 1 : 0), String.valueOf(appId)},
					"_id asc");
			if (cursor != null && cursor.moveToLast()) {
				do {
					commonBeanList.add(CommonBean.getBeanByCursor(cursor));
				}
				while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			// Null signals a failed read, as distinct from the empty list returned when no row
			// matches.
			commonBeanList = null;
		} finally {
			LogUtil.d(TAG, "listCommonInfo finish. commonBeanList size: %s", CollectionUtils.size(commonBeanList));
			closeCursor(cursor);
		}

		return commonBeanList;
	}

	/**
	 * Same mapping as addCommonInfo but into common_info_not_verify, and no is_realtime value is
	 * set.
	 */
	public static void addNotVerifyCommonInfo(Context context, CommonBean bean) {
		LogUtil.d(TAG, "addNotVerifyCommonInfo start-bean: %s", bean.getBody());
		try {
			ContentValues values = new ContentValues();
			values.put("common_body", bean.getBody());
			values.put("record_time", System.currentTimeMillis());
			values.put("common_type", bean.getType());
			int appId = bean.getAppId();
			values.put("app_id", (appId == Integer.MAX_VALUE) ? ApkInfoUtil.getAppCode(context) : appId);
			insert(context, "common_info_not_verify", values, DB_LOCK_TABLE_COMMON_NOT_VERIFY);
		} catch (Exception e) {
			LogUtil.e(TAG, "addNotVerifyCommonInfo error " + e);
		}
		LogUtil.d(TAG, "addNotVerifyCommonInfo finish.");
	}

	public static LinkedList<CommonBean> listNotVerifyCommonInfo(Context context) {
		LogUtil.d(TAG, "listNotVerifyCommonInfo begin.");
		Cursor cursor = null;
		LinkedList<CommonBean> commonBeanList = null;
		try {
			cursor = query(context,
					"common_info_not_verify",
					null,
					null,
					null,
					"_id asc");
			// The list is only created when at least one row exists, so an empty table and a
			// failed read both return null; a non-null list holds rows in descending _id order.
			if (cursor != null && cursor.moveToLast()) {
				commonBeanList = new LinkedList<>();

				do {
					commonBeanList.add(CommonBean.getBeanByCursor(cursor));
				}
				while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
			commonBeanList = null;
		} finally {
			LogUtil.d(TAG, "listNotVerifyCommonInfo finish. commonBeanList size: %s", CollectionUtils.size(commonBeanList));
			closeCursor(cursor);
		}

		return commonBeanList;
	}

	public static void deleteOverDueNotVerifyCommonInfo(Context context) {
		long dataKeepDuration = StrategyManager.getInstance(context).getDataKeepDuration();
		// Cutoff is now minus the keep duration from StrategyManager; for example, now =
		// 100,000,000 and a duration of 86,400,000 give 13,600,000. Only rows with record_time
		// strictly below the cutoff are deleted.
		long deleteOverDueTime = System.currentTimeMillis() - dataKeepDuration;
		String[] args = {String.valueOf(deleteOverDueTime)};
		try {
			delete(context, "common_info_not_verify", "record_time <? ", args, DB_LOCK_TABLE_COMMON_NOT_VERIFY);
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteOverDueNotVerifyCommonInfo error " + e);
		}
	}

	public static void deleteNotVerifyCommonInfo(Context context, CommonBean bean) {
		// Deletes the single row whose _id equals the bean's column id.
		String[] args = {String.valueOf(bean.getColId())};
		try {
			delete(context, "common_info_not_verify", "_id =? ", args, DB_LOCK_TABLE_COMMON_NOT_VERIFY);
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteNotVerifyCommonInfo error " + e);
		}
	}

	public static void addUserAction(Context context, int id, String date, int amount) {
		LogUtil.d(TAG, "addUserAction start.");

		Cursor cursor = null;

		try {
			ContentValues values = new ContentValues();
			values.put("action_id", id);
			values.put("action_date", date);
			values.put("action_record_time", StatTimeUtil.getCurrentTime());

			String selection = "action_id = ? AND action_date = ? ";
			String[] selectArgs = new String[]{String.valueOf(id), String.valueOf(date)};
			// Looks for an existing row with the same action_id and action_date. If one is found,
			// amount is added to its stored count; otherwise a new row starts at amount. For
			// example, a stored 3 plus amount 2 updates the row to 5.
			cursor = query(context, "table_action", null, selection, selectArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int amountInDb = cursor.getInt(cursor.getColumnIndex("action_amount"));
				values.put("action_amount", amountInDb + amount);
				// The update rewrites action_record_time too, so the row always carries the time
				// of its latest addition.
				update(context, "table_action", values, selection, selectArgs, DB_LOCK_TABLE_USER_ACTION);
			} else {
				values.put("action_amount", amount);
				insert(context, "table_action", values, DB_LOCK_TABLE_USER_ACTION);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "addUserAction error " + e);
		} finally {
			closeCursor(cursor);
		}

		LogUtil.d(TAG, "addUserAction finish.");
	}

	public static LinkedList<UserActionBean> readUserAction(Context context) {
		Cursor cursor = null;
		LinkedList<UserActionBean> userActionDataList = null;
		try {
			// Reads all rows in ascending _id order; returns null when the table is empty or the
			// read fails.
			cursor = query(context, "table_action", null, null, null, "_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				userActionDataList = new LinkedList<>();

				do {
					userActionDataList.add(UserActionBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}

		return userActionDataList;
	}

	public static void addAppStart(Context context, AppStartBean appStartBean) {

		LogUtil.d(TAG, "addAppStart start.");

		try {
			String ssoid = appStartBean.getSsoid();
			String regId = appStartBean.getRegId();
			String time = appStartBean.getTime();

			ContentValues values = new ContentValues();
			values.put("app_start_ssoid", ssoid);
			values.put("app_start_time", time);
			values.put("app_start_regid", regId);
			values.put("app_start_record_time", StatTimeUtil.getCurrentTime());
			// Each call adds a new row, with no merging of repeated starts, stamped with
			// StatTimeUtil.getCurrentTime().
			insert(context, "table_app_start", values, DB_LOCK_TABLE_APP_START);
		} catch (Exception e) {
			LogUtil.e(TAG, "addAppStart error " + e);
		}
		LogUtil.d(TAG, "addAppStart finish.");
	}

	public static LinkedList<AppStartBean> readAppStart(Context context) {
		Cursor cursor = null;
		LinkedList<AppStartBean> appStartList = null;
		try {
			cursor = query(context, "table_app_start", null, null, null, "_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				appStartList = new LinkedList<>();
				do {
					appStartList.add(AppStartBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}

		return appStartList;
	}

	public static void addSpecialAppStart(Context context, SpecialAppStartBean specialAppStartBean) {
		// The bean's getters run before the try, so a null bean throws to the caller instead of
		// being logged.
		String ssoid = specialAppStartBean.getSsoid();
		String regId = specialAppStartBean.getRegId();
		String time = specialAppStartBean.getTime();
		int appId = specialAppStartBean.getAppId();
		LogUtil.d(TAG, "addSpecialAppStart start.");
		try {
			ContentValues values = new ContentValues();
			values.put("special_app_start_ssoid", ssoid);
			values.put("special_app_start_regid", regId);
			values.put("special_app_start_time", time);
			values.put("special_app_start_record_time", StatTimeUtil.getCurrentTime());
			// Unlike the other app-start table, rows here also record the bean's appId.
			values.put("special_app_start_appId", appId);
			insert(context, "table_special_app_start", values, DB_LOCK_TABLE_SPECIAL_APP_START);
		} catch (Exception e) {
			LogUtil.e(TAG, "addSpecialAppStart error " + e);
		}
		LogUtil.d(TAG, "addSpecialAppStart finish.");
	}

	public static List<SpecialAppStartBean> readSpecialAppStart(Context context) {

		Cursor cursor = null;
		LinkedList<SpecialAppStartBean> specialAppStartList = null;
		try {
			// Same read pattern as readAppStart: ascending _id, and null for an empty table or an
			// error.
			cursor = query(context, "table_special_app_start", null, null, null, "_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				specialAppStartList = new LinkedList<>();
				do {
					specialAppStartList.add(SpecialAppStartBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}

		return specialAppStartList;
	}

	public static void addAppLog(Context context, AppLogBean appLogBean) {
		LogUtil.d(TAG, "addAppLog begin");
		try {
			ContentValues values = new ContentValues();
			values.put("app_log_type", appLogBean.getType());
			values.put("app_log_event_time", appLogBean.getEventTime());
			// The body is stored via toString(); a null body throws inside the try, which is only
			// logged, and no row is written.
			values.put("app_log_body", appLogBean.getBody().toString());
			insert(context, "table_app_log", values, DB_LOCK_TABLE_APP_LOG);
		} catch (Exception e) {
			LogUtil.e(TAG, "addAppLog error " + e);
		}
		LogUtil.d(TAG, "addAppLog finish.");
	}

	public static LinkedList<AppLogBean> readAppLog(Context context) {
		Cursor cursor = null;
		LinkedList<AppLogBean> appLogBeanList = null;
		try {
			cursor = query(context, "table_app_log", null, null, null, "_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				appLogBeanList = new LinkedList<>();
				do {
					appLogBeanList.add(AppLogBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}
		return appLogBeanList;
	}

	/**
	 * Mirrors addCommonInfo: the event body is stored as text, is_realtime as "1"/"0", and app_id
	 * falls back to the app code when the bean holds Integer.MAX_VALUE.
	 */
	public static void addBaseEvent(Context context, BaseEventBean baseEventBean, boolean isRealtime) {
		LogUtil.d(TAG, "addBaseEvent begin");
		try {

			ContentValues values = new ContentValues();
			values.put("base_event_type", baseEventBean.getType());
			values.put("base_event_event_time", baseEventBean.getEventTime());
			values.put("base_event_body", baseEventBean.getBody().toString());
			values.put("is_realtime", String.valueOf(isRealtime ? 1 : 0));
			int appId = baseEventBean.getAppId();
			values.put("app_id", (appId == Integer.MAX_VALUE) ? ApkInfoUtil.getAppCode(context) : appId);
			insert(context, "table_base_event", values, DB_LOCK_TABLE_BASE_EVENT);
		} catch (Exception e) {
			LogUtil.e(TAG, "addBaseEvent error " + e);
		}
		LogUtil.d(TAG, "addBaseEvent finish.");
	}

	/**
	 * 批量获取base_event中的appId list
	 */
	public static List<Integer> getBaseEventAppIdList(Context context, boolean isRealTime) {
		LogUtil.d(TAG, "getCommonTypeList begin");
		List<Integer> appIdList = new LinkedList<>();
		Cursor cursor = null;
		try {
			// One row per distinct app_id for the realtime flag, through the same GROUP
			// BY-in-selection technique; the list comes back in reverse cursor order.
			String selection = "is_realtime = " + (isRealTime ? "1" : "0") +
					" GROUP BY (app_id)";
			cursor = query(context, "table_base_event", new String[]{"app_id"}, selection,
					null, null);

			if (cursor != null && cursor.moveToLast()) {
				do {
					appIdList.add(cursor.getInt(0));
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
			LogUtil.d(TAG, "getCommonAppIdList finish. appIdList: %s",
					appIdList);
		}
		return appIdList;
	}

	public static BaseEventBeanIterator readBaseEvent(Context context, int appId, boolean isRealtime) {

		// Returns a lazy batch iterator; nothing is read from the database until its hasNext is
		// called.
		return new BaseEventBeanIterator(context, appId, isRealtime);
	}

	@Deprecated
	public static LinkedList<BaseEventBean> readBaseEventOld(Context context, int appId, boolean isRealtime) {
		// Loads every matching base event into one list in ascending _id order, whereas
		// readBaseEvent pages through batches of 100; returns null when none match or on error.
		Cursor cursor = null;
		LinkedList<BaseEventBean> baseEventList = null;
		try {
			cursor = query(context, "table_base_event", null,
					"is_realtime =? AND app_id =?",
					new String[]{String.valueOf(isRealtime ? 1 : 0), String.valueOf(appId)},
					"_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				baseEventList = new LinkedList<>();
				do {
					baseEventList.add(BaseEventBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}
		return baseEventList;
	}

	public static void addPageVisit(Context context, PageVisitBean pageVisitBean) {
		LogUtil.d(TAG, "addPageVisit start type,body is: \n %s  %s", pageVisitBean.getType(), pageVisitBean.getBody());
		try {
			ContentValues values = new ContentValues();
			values.put("page_visit_type", pageVisitBean.getType());
			values.put("page_visit_event_time", pageVisitBean.getEventTime());
			values.put("page_visit_body", pageVisitBean.getBody().toString());
			// Each page visit becomes its own row; the body is stored as the text from toString().
			insert(context, "table_page_visit", values, DB_LOCK_TABLE_PAGE_VISIT);
		} catch (Exception e) {
			LogUtil.e(TAG, "addPageVisit error " + e);
		}
		LogUtil.d(TAG, "addPageVisit finish.");
	}

	public static LinkedList<PageVisitBean> readPageVisit(Context context) {
		Cursor cursor = null;
		LinkedList<PageVisitBean> pageVisitList = null;
		try {
			cursor = query(context, "table_page_visit", null, null, null, "_id asc");

			if (cursor != null && cursor.moveToFirst()) {
				pageVisitList = new LinkedList<>();

				do {
					pageVisitList.add(PageVisitBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}
		return pageVisitList;
	}

	public static void addExcepiton(Context context, ExceptionBean exceptionBean) {
		LogUtil.d(TAG, "addExcepiton begin");
		LogUtil.i(TAG, "exception is: \n%s", exceptionBean.getException());
		Cursor cursor = null;
		try {
			String exception = exceptionBean.getException();
			// The exception text's MD5 together with the app version forms the lookup key, so
			// identical traces from the same version share one row.
			String md5 = MD5Util.getMD5String(exception);
			long eventTime = exceptionBean.getEventTime();
			String appVersion = exceptionBean.getAppVersion();

			ContentValues values = new ContentValues();
			values.put("exception_body", exception);
			values.put("exception_event_time", eventTime);
			values.put("exception_md5", md5);
			values.put("exception_app_version", appVersion);

			String selection = "exception_md5 =? AND exception_app_version =? ";
			String[] selectArgs = new String[]{md5, appVersion};
			cursor = query(context, "table_exception", null, selection, selectArgs, null);

			// A repeat increments exception_count and also overwrites body and event time with the
			// latest occurrence; for example, a stored count of 4 becomes 5. A first occurrence is
			// inserted with count 1.
			if (cursor != null && cursor.moveToFirst()) {
				int exceptionCount = cursor.getInt(cursor.getColumnIndex("exception_count"));
				values.put("exception_count", exceptionCount + 1);
				update(context, "table_exception", values, selection, selectArgs, DB_LOCK_TABLE_EXCEPTION);
			} else {
				values.put("exception_count", 1);
				insert(context, "table_exception", values, DB_LOCK_TABLE_EXCEPTION);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "addExcepiton error " + e);
		} finally {
			closeCursor(cursor);
		}
		LogUtil.d(TAG, "addExcepiton finish.");
	}


	public static LinkedList<ExceptionBean> readException(Context context) {
		Cursor cursor = null;
		LinkedList<ExceptionBean> exceptionList = null;
		try {
			// Returns all exception rows in ascending _id order, or null when the table is empty
			// or the read fails.
			cursor = query(context, "table_exception", null, null, null, "_id asc");

			if (cursor != null && cursor.moveToFirst()) {
				exceptionList = new LinkedList<>();

				do {
					exceptionList.add(ExceptionBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}
		return exceptionList;
	}

	public static void addDownloadAction(Context context, DownloadActionBean downloadActionBean) {
		LogUtil.d(TAG, "addDownloadAction start");
		// All getters run before the try, so a null bean throws to the caller rather than being
		// logged.
		String network = downloadActionBean.getNetwork();
		int appVersion = downloadActionBean.getAppVersion();
		int eventid = downloadActionBean.getEventId();
		long eventTime = downloadActionBean.getEventTime();
		String downseqid = downloadActionBean.getDownSeqId();
		int predownstatus = downloadActionBean.getPreDownStatus();
		int downStatus = downloadActionBean.getDownStatus();
		int downtype = downloadActionBean.getDownType();
		int vipOpen = downloadActionBean.getVipOpen();
		String sourceName = downloadActionBean.getSourceName();
		int sourceVersion = downloadActionBean.getSourceVersion();
		String fileUrl = downloadActionBean.getFileUrl();
		long fileSize = downloadActionBean.getFileSize();
		String fileType = downloadActionBean.getFileType();
		long downTime = downloadActionBean.getDownTime();
		long downSize = downloadActionBean.getDownSize();
		long duration = downloadActionBean.getDuration();
		int reason = downloadActionBean.getReason();
		String filename = downloadActionBean.getFileName();
		int isStart = downloadActionBean.getIsStart();
		try {
			ContentValues values = new ContentValues();
			values.put("download_action_network", network);
			values.put("download_action_appversion", appVersion);
			values.put("download_action_eventid", eventid);
			values.put("download_action_eventtime", eventTime);
			values.put("download_action_downseqid", downseqid);
			values.put("download_action_downstatus", predownstatus);
			values.put("download_action_predownstatus", downStatus);
			values.put("download_action_downtype", downtype);
			values.put("download_action_vipopen", vipOpen);
			values.put("download_action_sourcename", sourceName);
			values.put("download_action_sourceversion", sourceVersion);
			values.put("download_action_fileurl", fileUrl);
			values.put("download_action_filesize", fileSize);
			values.put("download_action_filetype", fileType);
			values.put("download_action_downtime", downTime);
			values.put("download_action_downsize", downSize);
			values.put("download_action_duration", duration);
			values.put("download_action_reason", reason);
			values.put("download_action_filename", filename);
			values.put("download_action_isstart", isStart);
			// One row per download action, with no lookup or merge of earlier rows.
			insert(context, "table_download_action_app", values, DB_LOCK_TABLE_DOWNLOAD_ACTION);
		} catch (Exception e) {
			LogUtil.e(TAG, "addDownloadAction error " + e);
		}
		LogUtil.d(TAG, "addDownloadAction finish.");
	}

	public static LinkedList<DownloadActionBean> readDownloadAction(Context context) {
		Cursor cursor = null;
		LinkedList<DownloadActionBean> downloadActionList = null;
		try {
			cursor = query(context, "table_download_action_app", null, null, null, "_id asc");

			if (cursor != null && cursor.moveToFirst()) {
				downloadActionList = new LinkedList<>();

				do {
					downloadActionList.add(DownloadActionBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			closeCursor(cursor);
		}
		return downloadActionList;
	}

	public static void addBalanceCount(Context context, BalanceCountBean bean) {
		LogUtil.d(TAG, "addBalanceCount begin");
		try {
			ContentValues values = new ContentValues();
			// A new balance row is inserted on every call; updateBalanceCount is the method that
			// changes an existing row's counters.
			values.put("start_time", bean.getStartTime());
			values.put("end_time", bean.getEndTime());
			values.put("post_count", bean.getPostCount());
			values.put("success_count", bean.getSuccessCount());
			values.put("fail_count", bean.getFailCount());
			values.put("channel", bean.getChannel());
			insert(context, "table_balance_of_account", values, DB_LOCK_TABLE_BALANCE_OF_ACCOUNT);
		} catch (Exception e) {
			LogUtil.e(TAG, "addBalanceCount error " + e);
		}
		LogUtil.d(TAG, "addBalanceCount finish.");
	}

	public static BalanceCountBean getBalanceCount(Context context, long startTime, long endTime, String channel) {
		LogUtil.d(TAG, "getBalanceCount start. startTime: %s, endTime: %s", startTime, endTime);
		BalanceCountBean bean = null;
		Cursor cursor = null;
		try {
			// Looks up the row keyed by start_time, end_time and channel. Only the first match is
			// read, and null means either no match or a failed query.
			cursor = query(context, "table_balance_of_account", null, "start_time =? AND end_time =? AND channel=?",
					new String[]{String.valueOf(startTime), String.valueOf(endTime), channel},
					null);
			if (cursor != null && cursor.moveToFirst()) {
				bean = BalanceCountBean.createBeanFromCursor(cursor);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, String.valueOf(e));
		} finally {
			closeCursor(cursor);
			LogUtil.d(TAG, "getBalanceCount finish. bean: %s", bean);
		}
		return bean;
	}

	/**
	 * 获取结束时间早于currentTime的数据
	 *
	 * @param currentTime 当前上传时间点
	 */
	public static List<BalanceCountBean> getBalanceCountList(Context context, long currentTime) {
		LogUtil.d(TAG, "getBalanceCountList start. currentTime: %s", currentTime);
		List<BalanceCountBean> list = new LinkedList<BalanceCountBean>();
		Cursor cursor = null;
		try {
			// Keeps only rows ending strictly before currentTime. Sorting by end_time descending
			// and then reading from last to first yields ascending end_time order; for example,
			// end times 300, 200 and 100 are collected as 100, 200, 300.
			cursor = query(context, "table_balance_of_account", null, "end_time < ?",
					new String[]{String.valueOf(currentTime)}, "end_time desc");
			if (cursor != null && cursor.moveToLast()) {
				do {
					list.add(BalanceCountBean.createBeanFromCursor(cursor));
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, String.valueOf(e));
		} finally {
			closeCursor(cursor);
			LogUtil.d(TAG, "getTypeList finish. typeList: %s",
					list);
		}
		return list;
	}

	public static <T extends StatisticBean> void delBalanceCountList(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of Balance. start");
		// Deletes the given balance rows by their _id through the shared IN-clause deletion.
		clearUploadedInfoOfTable(context, "table_balance_of_account", beanList, DB_LOCK_TABLE_BALANCE_OF_ACCOUNT);
		LogUtil.d(TAG, "clear uploaded info of Balance. end");
	}

	/**
	 * 更新对账计数
	 *
	 * @param context
	 * @param updateBean
	 */
	public static void updateBalanceCount(Context context, BalanceCountBean updateBean) {
		LogUtil.d(TAG, "updateBalanceCount begin.");
		// A null bean is ignored.
		if (updateBean == null) {
			LogUtil.d(TAG, "updateBalanceCount updateBean is null");
			return;
		}
		try {
			String[] args = new String[]{String.valueOf(updateBean.getStartTime()),
					String.valueOf(updateBean.getEndTime()),
					updateBean.getChannel()
			};
			ContentValues values = new ContentValues();
			// Only the three counters are overwritten, on rows matching start_time, end_time and
			// channel; if no row matches, nothing is written and no row is inserted.
			values.put("post_count", updateBean.getPostCount());
			values.put("success_count", updateBean.getSuccessCount());
			values.put("fail_count", updateBean.getFailCount());
			update(context, "table_balance_of_account",
					values, "start_time =? AND end_time =? AND channel =?",
					args,
					DB_LOCK_TABLE_BALANCE_OF_ACCOUNT);
		} catch (Exception e) {
			LogUtil.e(TAG, String.valueOf(e));
		} finally {
			LogUtil.d(TAG, "updateBalanceCount: finish.");
		}
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfAppStart(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of AppStart. start");
		// These clear methods differ only in table name and lock; each one deletes the rows whose
		// _id appears among the listed beans.
		clearUploadedInfoOfTable(context, "table_app_start", beanList, DB_LOCK_TABLE_APP_START);
		LogUtil.d(TAG, "clear uploaded info of AppStart. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfUserAction(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of UserAction. start");
		clearUploadedInfoOfTable(context, "table_action", beanList, DB_LOCK_TABLE_USER_ACTION);
		LogUtil.d(TAG, "clear uploaded info of UserAction. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfDownloadAction(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of DownloadAction. start");
		clearUploadedInfoOfTable(context, "table_download_action_app", beanList, DB_LOCK_TABLE_DOWNLOAD_ACTION);
		LogUtil.d(TAG, "clear uploaded info of DownloadAction. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfAppLog(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of AppLog. start");
		clearUploadedInfoOfTable(context, "table_app_log", beanList, DB_LOCK_TABLE_APP_LOG);
		LogUtil.d(TAG, "clear uploaded info of AppLog. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfBaseEvent(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of BaseEvent. start");
		clearUploadedInfoOfTable(context, "table_base_event", beanList, DB_LOCK_TABLE_BASE_EVENT);
		LogUtil.d(TAG, "clear uploaded info of BaseEvent. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfPageVisit(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of PageVisit. start");
		clearUploadedInfoOfTable(context, "table_page_visit", beanList, DB_LOCK_TABLE_PAGE_VISIT);
		LogUtil.d(TAG, "clear uploaded info of PageVisit. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfException(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of Exception. start");
		clearUploadedInfoOfTable(context, "table_exception", beanList, DB_LOCK_TABLE_EXCEPTION);
		LogUtil.d(TAG, "clear uploaded info of Exception. end");
	}

	public static <T extends StatisticBean> void clearUploadedInfoOfSpecialAppStart(Context context, T bean) {
		LogUtil.d(TAG, "clear uploaded info of SpecialAppStart. start");
		// Wraps the single bean in a list so the shared _id IN deletion can be reused for one row.
		List<T> beanList = new LinkedList<>();
		beanList.add(bean);
		clearUploadedInfoOfTable(context, "table_special_app_start", beanList, DB_LOCK_TABLE_SPECIAL_APP_START);
		LogUtil.d(TAG, "clear uploaded info of SpecialAppStart. end");
	}

	public static <T extends StatisticBean> void clearUploadedCommonInfo(Context context, List<T> beanList) {
		LogUtil.d(TAG, "clear uploaded info of CommonInfo. start");
		clearUploadedInfoOfTable(context, "common_info", beanList, DB_LOCK_TABLE_COMMON);
		LogUtil.d(TAG, "clear uploaded info of CommonInfo. end");
	}

	private static <T extends StatisticBean> void clearUploadedInfoOfTable(Context context, String table,
	                                                                       List<T> beanList, Object lock) {
		// Null or empty lists return here. Otherwise the builder would hold "_id IN (" and the
		// trailing-character replacement below would turn it into "_id IN )", which is invalid
		// SQL.
		if (beanList == null || beanList.size() == 0) {
			return;
		}
		try {
			// Builds "_id IN (3,7,9," from the beans' getColId values, and the replace below swaps
			// the final comma for a closing parenthesis, giving "_id IN (3,7,9)". Because the ids
			// are inlined, delete gets null whereArgs.
			StringBuilder whereClause = new StringBuilder("_id IN (");
			for (T bean : beanList) {
				whereClause.append(bean.getColId());
				whereClause.append(",");
			}
			whereClause.replace(whereClause.length() - 1, whereClause.length(), ")");
			delete(context, table, whereClause.toString(), null, lock);
		} catch (Exception e) {
			LogUtil.e(TAG, String.valueOf(e));
		} finally {
			LogUtil.d(TAG, "updateBalanceCount: finish.");
		}
	}

	/**
	 * Closes a cursor only if it is non-null and still open; close errors are just logged, so this
	 * can be called from any finally block.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "closeCursor error " + e);
		}
	}

	public static void delAllTables(Context context) {
		LogUtil.d(TAG, "delCpTables start.");
		try {
			// Clears each table in DBConstants.TABLES in turn. delAllInfoOfTable catches its own
			// errors, so a failure on one table does not stop the loop.
			for (int i = 0; i < DBConstants.TABLES.length; i++) {
				delAllInfoOfTable(context, DBConstants.TABLES[i]);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "delCpTables: " + e);
		}
		LogUtil.d(TAG, "delCpTables end.");
	}

	private static void delAllInfoOfTable(Context context, String tableName) {
		// Holds DB_LOCK rather than a per-table lock, so it is not excluded by insert, update or
		// delete, which take only their per-table locks. Unlike those helpers, it closes the
		// database handle after deleting.
		synchronized (StatisticsDBHandler.DB_LOCK) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
				// A null where clause deletes every row of the table.
				db.delete(tableName, null, null);
			} catch (Exception e) {
				LogUtil.e(TAG, "delAllInfoOfTable: " + e);
			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
	}

	/**
	 * Insert a row into the database.
	 *
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	static long insert(Context context, String tableName, ContentValues values, Object lock) {
		// A null context returns -1 without touching the database, the same value
		// SQLiteDatabase.insert reports for a failed insert.
		if (context == null) {
			LogUtil.e(TAG, "the context is null !!!");
			return -1;
		}
		LogUtil.d(TAG, "%s insert start.", tableName);
		long oplogId = -1;
		// The transaction commits only if setTransactionSuccessful was reached. If insert throws,
		// endTransaction in the finally block rolls back and oplogId stays -1.
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
				db.beginTransaction();
				oplogId = db.insert(tableName, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, "%s insert error, %s", tableName, Log.getStackTraceString(e));
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LogUtil.d(TAG, "%s insert finish.", tableName);
			}
		}
		return oplogId;
	}

	static int delete(Context context, String tableName, String whereClause, String[] whereArgs, Object lock) {
		// Returns the number of deleted rows, or 0 for a null context or any exception, so a
		// failure looks the same as a clause that matched nothing.
		if (context == null) {
			LogUtil.e(TAG, "the context is null !!!");
			return 0;
		}
		LogUtil.d(TAG, "%s delete start.", tableName);
		int ret = 0;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
				db.beginTransaction();
				ret = db.delete(tableName, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, "%s delete error, %s", tableName, Log.getStackTraceString(e));
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LogUtil.d(TAG, "%s delete finish.", tableName);
			}
		}
		return ret;
	}

	static int update(Context context, String tableName, ContentValues values, String whereClause, String[] whereArgs, Object lock) {
		// Returns the number of updated rows, or 0 on a null context or an exception; otherwise it
		// follows the same lock and transaction pattern as insert.
		if (context == null) {
			LogUtil.e(TAG, "the context is null !!!");
			return 0;
		}
		LogUtil.d(TAG, "%s update start.", tableName);
		int ret = 0;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getSQLiteDatabase(context);
				db.beginTransaction();
				ret = db.update(tableName, values, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, "%s update error, %s", tableName, Log.getStackTraceString(e));
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LogUtil.d(TAG, "%s update finish.", tableName);
			}
		}
		return ret;
	}

	static Cursor query(Context context, String tableName, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder, String limit) {
		// Unlike the write helpers, this takes no lock. It returns null for a null context or a
		// failed query, and a returned cursor belongs to the caller, who closes it with
		// closeCursor.
		if (context == null) {
			LogUtil.e(TAG, "the context is null !!!");
			return null;
		}
		LogUtil.d(TAG, "%s query start.", tableName);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = DatabaseHelper.getSQLiteDatabase(context);
			db.beginTransaction();
			// groupBy and having are always passed as null, so any grouping has to be written into
			// the selection; limit is the SQL LIMIT string, or null for no limit.
			c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, limit);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e(TAG, "%s query error, %s", tableName, Log.getStackTraceString(e));
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtil.d(TAG, "%s query finish.", tableName);
		}
		return c;
	}

	static Cursor query(Context context, String tableName, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		// Overload with no row limit, used by every reader except BaseEventBeanIterator.
		return query(context, tableName, projection, selection, selectionArgs, sortOrder, null);
	}

	/**
	 * Pages through base events for one app and realtime flag in batches of up to
	 * MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE rows, each time taking the lowest remaining _ids. Each
	 * batch is found by querying from the start, so the caller must run hasNext, next and remove
	 * for every batch. Without remove, the same batch is returned again.
	 */
	public static class BaseEventBeanIterator implements Iterator<List<BaseEventBean>> {
		private final Context context;
		private final int appId;
		private final boolean isRealTime;
		/**
		 * Batch loaded by the latest hasNext call; next returns it and remove deletes exactly
		 * these rows.
		 */
		private List<BaseEventBean> mBeanList;

		BaseEventBeanIterator(Context context, int appId, boolean isRealTime) {
			this.context = context;
			this.appId = appId;
			this.isRealTime = isRealTime;
		}

		@Override
		public boolean hasNext() {
			// hasNext performs the real query and replaces the cached batch, so calling it twice
			// re-reads the database; an empty result or a null cursor ends the iteration.
			mBeanList = nextImpl();
			return !CollectionUtils.isEmpty(mBeanList);
		}

		@Override
		public List<BaseEventBean> next() {
			// Returns the batch cached by hasNext without any query; before the first hasNext it
			// returns null.
			return mBeanList;
		}

		private List<BaseEventBean> nextImpl() {
			// The 100-row limit with ascending _id picks the oldest remaining rows, which is why
			// deleting each batch is what moves the iterator forward.
			Cursor cursor = query(context, "table_base_event", null,
					"is_realtime =? AND app_id =?",
					new String[]{String.valueOf(isRealTime ? 1 : 0), String.valueOf(appId)},
					"_id asc",
					String.valueOf(MAXIMUM_BASE_EVENT_IN_HTTP_PACKAGE));
			// A null cursor comes from a null context or a failed query, and it ends iteration the
			// same way an empty table does.
			if (cursor == null) {
				return null;
			}
			List<BaseEventBean> baseEventList = null;
			if (cursor.moveToFirst()) {
				baseEventList = new ArrayList<>();
				do {
					baseEventList.add(BaseEventBean.switchCursor2Bean(cursor));
				}
				while (cursor.moveToNext());
			}
			closeCursor(cursor);
			return baseEventList;
		}

		@Override
		public void remove() {
			// Before the first hasNext, or after a failed read, there is nothing to delete;
			// otherwise the current batch's rows are deleted by _id, so the next hasNext sees the
			// following rows.
			if (mBeanList == null) {
				return;
			}
			clearUploadedInfoOfBaseEvent(context, mBeanList);
		}
	}
}
