/*
 * Restores backed-up account and login rows into a SQLite database by turning each entity into a
 * literal INSERT statement and running them in one transaction. BackUpEntity holds the two lists
 * and is read from JSON. restoreRecord gets statements from toInsertSqlAccount and
 * toInsertSqlLogin, then executes account inserts before login inserts. The projection arrays fix
 * the column order that both format strings and value arguments follow, and the value overloads
 * turn each field into the form placed in the SQL text.
 */
package com.platform.usercenter.support.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.db.model.DBLoginEntity;

import java.util.List;
import java.util.Locale;

public class BackupAndRestore {

	/**
	 * Index i matches the i-th placeholder and the i-th value argument in toInsertSqlAccount, so
	 * reordering one means reordering all three.
	 */
	public static final String[] DBACCOUNT_PROJECTION = {"ssoid", "accountName",
			"nearmeName", "keBi", "authToken",
			"autoTokenExpirationTime", "isDefault", "boundMobile",
			"boundEmail", "isNeed2Bind", "isNameModified", "showUserName"};

	public static final String[] DBLOGIN_PROJECTION = {"accountName", "loginPackageName",
			"loginAppCode"};

	public BackupAndRestore() {
	}

	public static class BackUpEntity {
		List<DBAccountEntity> accountEntities;
		List<DBLoginEntity> loginEntities;

		/**
		 * Returns null for malformed JSON after logging the error.
		 */
		public static BackUpEntity fromJson(String json) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(json, BackUpEntity.class);
			} catch (JsonSyntaxException e) {
				UCLogUtil.e("err", "catch exception = " + e.getMessage());
				return null;
			}
		}

		/**
		 * Writes both lists through PlainJson; gson and nameWriter are not read.
		 */
		public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
		}

		/**
		 * Fills both lists from the reader through PlainJson; gson and indexReader are not read.
		 */
		public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
		}
	}

	/**
	 * count is not read. Nothing runs when there are no account entities or every account is
	 * filtered out, so login entities are never restored on their own.
	 */
	public void restoreRecord(SQLiteDatabase db, int count, BackUpEntity entity) {
		if (entity == null || Utilities.isNullOrEmpty(entity.accountEntities)) {
			return;
		}
		List<String> accountSqls = toInsertSqlAccount(entity.accountEntities);
		List<String> loginSqls = toInsertSqlLogin(entity.loginEntities);

		if (accountSqls.isEmpty()){
			return;
		}
		// If any statement throws SQLiteException, setTransactionSuccessful is skipped and
		// endTransaction rolls back every insert from this call, leaving no partial restore.
		db.beginTransaction();
		try {
			for (String sql : accountSqls) {
				db.execSQL(sql);
			}
			for (String sql : loginSqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqlError) {
			sqlError.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private List<String> toInsertSqlLogin(List<DBLoginEntity> dbLoginEntities) {
		List<String> sqls = Lists.newArrayList();
		if (dbLoginEntities == null || dbLoginEntities.isEmpty()) {
			return sqls;
		}
		// Two-pass formatting: this call fills the table and column names and turns each %%s into
		// %s, giving "INSERT INTO DBLoginEntity(accountName, loginPackageName,loginAppCode)
		// VALUES(%s, %s, %s)"; the loop fills in the values.
		String sql = String.format("INSERT INTO %s(%s, %s,%s) VALUES(%%s, %%s, %%s)", DBLoginEntity.class.getSimpleName(),
				DBLOGIN_PROJECTION[0], DBLOGIN_PROJECTION[1], DBLOGIN_PROJECTION[2]);

		for (DBLoginEntity entity : dbLoginEntities) {
			// Rows without an account name produce no statement.
			if (TextUtils.isEmpty(entity.accountName)) {
				continue;
			}
			// Locale.US keeps the output independent of the device locale.
			String sqlFormatValue = String.format(Locale.US, sql, value(entity.accountName), value(entity.loginPackageName), value(entity.loginAppCode));
			if (!TextUtils.isEmpty(sqlFormatValue)) {
				sqls.add(sqlFormatValue);
			}
		}
		return sqls;
	}

	private List<String> toInsertSqlAccount(List<DBAccountEntity> list) {
		List<String> sqls = Lists.newArrayList();
		if (list == null || list.isEmpty()) {
			return sqls;
		}
		// Same two-pass scheme; afterwards the value conversions in column order are
		// s,s,s,f,s,d,d,s,s,d,s,s, and each argument after value() must fit its conversion.
		String sql = String.format("INSERT INTO %s(%s,%s, %s,%s, %s, %s, %s, %s, %s, %s, %s, %s) VALUES(%%s,%%s, %%s,%%f,%%s,%%d, %%d,%%s,%%s,%%d,%%s,%%s)",
				DBAccountEntity.class.getSimpleName(), DBACCOUNT_PROJECTION[0], DBACCOUNT_PROJECTION[1], DBACCOUNT_PROJECTION[2], DBACCOUNT_PROJECTION[3],
				DBACCOUNT_PROJECTION[4], DBACCOUNT_PROJECTION[5], DBACCOUNT_PROJECTION[6], DBACCOUNT_PROJECTION[7], DBACCOUNT_PROJECTION[8], DBACCOUNT_PROJECTION[9],
				DBACCOUNT_PROJECTION[10], DBACCOUNT_PROJECTION[11]);

		for (DBAccountEntity entity : list) {
			String name = entity.accountName;
			String token = entity.authToken;
			// Accounts missing a name or an auth token produce no statement.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token)) {
				continue;
			}
			try {
				// Locale.US makes %f use a dot, so 1.5 becomes 1.500000 on every device rather
				// than 1,500000, which would add a comma inside the VALUES list.
				String sqlFormatValue = String.format(Locale.US, sql, value(entity.ssoid), value(entity.accountName), value(entity.nearmeName),
						value(entity.keBi), value(entity.authToken), value(entity.autoTokenExpirationTime), value(entity.isDefault),
						value(entity.boundMobile), value(entity.boundEmail), value(entity.isNeed2Bind), value(entity.isNameModified), value(entity.showUserName));
				if (!TextUtils.isEmpty(sqlFormatValue)) {
					sqls.add(sqlFormatValue);
				}
			} catch (Exception e) {
				// A value that does not fit its conversion throws
				// IllegalFormatConversionException; only that row is dropped and later rows still
				// convert.
				e.printStackTrace();
			}

		}
		return sqls;
	}

	/**
	 * Non-empty text is wrapped in single quotes with inner quotes doubled, so O'Neil becomes
	 * 'O''Neil'; null or empty text goes to Utilities.value instead.
	 */
	public static String value(String str) {
		if (TextUtils.isEmpty(str)) {
			return Utilities.value(str);
		}
		return DatabaseUtils.sqlEscapeString(str);
	}

	/**
	 * Returns the int from Utilities.value, which then fills a %d or %s slot.
	 */
	public static int value(boolean str) {
		return Utilities.value(str);
	}


	/**
	 * The long and float overloads also delegate to Utilities.value and keep their type, so they
	 * match %d and %f.
	 */
	public static long value(long str) {
		return Utilities.value(str);
	}

	public static float value(float str) {
		return Utilities.value(str);
	}
}
