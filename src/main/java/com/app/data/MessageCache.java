/*
 * Keeps received messages as JSON text in a SQLite table keyed by message id, with a per-row time
 * used for ordering and filtering. A clear time kept in the default shared preferences cuts off
 * older messages: insertMessages and getMessages both stop at the first message dated before it. A
 * placeholder row with a fixed key is stamped with the current time when the table is created and
 * by reset, and hasUnreadMessages counts rows newer than it. clear drops and recreates the table,
 * which moves the clear time to now but adds no placeholder row.
 */
package com.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.preference.PreferenceManager;

import com.app.common.DescriptionCache;
import com.crittercism.app.Crittercism;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageCache extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private String insertSql = null;
	private String tableName = "messages";
	private Context context;

	public MessageCache(Context context) {
		super(context, "__messages__.db", null, 1);
		// insertSql and context are set before getWritableDatabase because opening a new database
		// file runs onCreate inside that call, and its placeholder insert needs both.
		insertSql = DescriptionCache.buildInsertSql(tableName, new String[] {
				"key", "time", "content" });
		this.context = context;
		database = getWritableDatabase();
		// getWritableDatabase already creates the table for a new file; this lookup in
		// sqlite_master covers a file that exists without the messages table, and builds it the
		// same way.
		Cursor cursor = database.rawQuery("select DISTINCT tbl_name from "
				+ "sqlite_master where tbl_name = '" + tableName + "'", null);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				onCreate(database);
			}
			cursor.close();
		}
	}

	/**
	 * Stores db first because createTable and insertPlaceholder use the database field, which the
	 * constructor has not assigned yet when this runs inside getWritableDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database = db;
		createTable();
		insertPlaceholder();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Left empty so a lower stored version does not raise the exception SQLiteOpenHelper throws by
	 * default on downgrade.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTable() {
		// If the table already exists the CREATE throws, the exception is swallowed and the clear
		// time is left unchanged.
		try {
			// key is the primary key, so writing an existing id replaces that row; time holds
			// yyyy-MM-dd HH:mm:ss text, so string order matches time order for ORDER BY and the
			// comparison in hasUnreadMessages.
			String sql = "CREATE TABLE " + tableName + " (";
			sql += " key VARCHAR(100) PRIMARY KEY";
			sql += ",";
			sql += " time DATETIME NOT NULL";
			sql += ",";
			sql += " content TEXT";
			sql += " )";
			database.execSQL(sql);
			// A new table starts with the clear time at now, so later inserts and reads drop
			// messages dated before its creation.
			setClearTime(new Date());
		} catch (Exception e) {
		}
	}

	private Date getClearTime() {
		Date d = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Stored as MM/dd/yyyy HH:mm:ss in UTC by setClearTime; text that does not parse gives
		// null, which turns clear-time filtering off.
		String timestr = prefs.getString("message_mennager_clear_time", null);

		try {
			SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

			d = fmt.parse(timestr);
		} catch (ParseException e) {
		}
		return d;
	}

	boolean insertPlaceholder() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The placeholder uses id 9999999, the key hasUnreadMessages looks up, and the current UTC
		// time.
		String json = "[{\"id\":9999999,\"type\":9999999,\"title\":\"\",\"message\":\"\",";
		json += "\"time\":\"" + fmt.format(new Date()) + "\"}]";
		try {
			insertMessages(new JSONArray(json));
			return true;
		} catch (JSONException e) {
			return false;
		}
	}


	public boolean setClearTime(Date d) {
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = fmt.format(d);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("message_mennager_clear_time", date);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	boolean insertMessages(JSONArray json) {
		boolean success = false;
		try {
			if (database != null) {
				// No time zone is set, so stored times use the device default zone; every row goes
				// through this formatter, which keeps rows comparable with each other.
				SimpleDateFormat fmt = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				new StringBuilder().append(
						"adding ").append((json.length())).append(
						" messages");
				Date clearTime = getClearTime();
				// Below API 17 rows go through InsertHelper with no transaction, so rows written
				// before a failure stay; from API 17 the batch runs in one transaction and a
				// failure rolls all of it back.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(
							database, tableName);
					int idCol = helper.getColumnIndex("key");
					int timeCol = helper.getColumnIndex("time");
					int contentCol = helper.getColumnIndex("content");
					for (int i = 0; i < json.length(); i++) {
						JSONObject message = json.optJSONObject(i);
						if (message == null) {
							continue;
						}

						String id = message.optString("id", null);
						String strDate = message.optString("time", null);
						// Entries that are not objects or lack an id or time are skipped without
						// stopping the batch.
						if (strDate == null || id == null) {
							continue;
						}
						Date date = UserSession.parseUtcDate(strDate);
						// The first message dated before the clear time stops the batch; e.g. with
						// clear time 10:00 and entries at 10:05, 09:50, 10:10, only the 10:05
						// entry is stored.
						if (clearTime != null && date.before(clearTime)) {
							break;
						}
						helper.prepareForReplace();
						helper.bind(idCol, id);
						helper.bind(timeCol, fmt.format(date));
						helper.bind(contentCol, message.toString());
						helper.execute();
					}
					helper.close();
				} else {
					SQLiteStatement statement = database
							.compileStatement(insertSql);
					database.beginTransaction();
					try {
						for (int i = 0; i < json.length(); i++) {
							JSONObject message = json.optJSONObject(i);
							if (message == null) {
								continue;
							}

							String id = message.optString("id", null);
							String strDate = message.optString("time", null);
							if (strDate == null || id == null) {
								continue;
							}
							Date date = UserSession.parseUtcDate(strDate);
							if (clearTime != null && date.before(clearTime)) {
								break;
							}
							statement.clearBindings();
							statement.bindString(1, id);
							statement.bindString(2, fmt.format(date));
							statement.bindString(3, message.toString());
							long rowId = statement.executeInsert();
							String.format(
									"rawId:%d id=%s time=%s statment=%s", rowId,
									(id), date.toString(),
									statement.toString());
						}
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
				success = true;
			}
		} catch (Exception e) {
			// Any failure is reported to the crash reporter and the method returns false.
			Crittercism.logHandledException(e);
		}
		return success;
	}

	public boolean clear() {
		// Returns true whatever createTable did; the recreated table has no placeholder row.
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
		createTable();
		return true;
	}

	/**
	 * Stamps the placeholder row with the current time again (rows are replaced by key), so every
	 * message held so far counts as read.
	 */
	public boolean reset() {
		return insertPlaceholder();
	}

	/**
	 * True when a row is newer than the placeholder row, or when there is no placeholder and any
	 * row exists.
	 */
	boolean hasUnreadMessages() {
		// Example: placeholder at 10:00 and rows at 09:30 and 10:20 give a count of 1, since the
		// placeholder itself is not strictly newer than its own time.
		Cursor cursor = database.rawQuery("select count(*) from " + tableName
				+ " where time > coalesce((select time from " + tableName
				+ " where key = ?), '')", new String[] { "9999999" });
		boolean unread = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		return unread;
	}

	/**
	 * Messages from before the user joined are cut off: the clear time moves to the joined date.
	 * A null date (unparsable text) leaves it as it is.
	 */
	public boolean setJoinedDate(Date d) {
		return d != null && setClearTime(d);
	}

	List getMessages() {
		List messages = new ArrayList();
		// Newest first, so the loop can stop at the first message older than the clear time.
		Cursor cursor = database.rawQuery("select content"
				+ " from " + tableName + " order by time desc", null);
		if (cursor.moveToFirst()) {
			Date clearTime = getClearTime();
			do {
				// Rows whose content is not valid JSON are skipped.
				try {
					JSONObject json = new JSONObject(cursor.getString(0));
					MediaInfo media = BaseMessage.parse(json);
					if (clearTime != null
							&& media.getPublishDate().before(clearTime)) {
						break;
					}
					messages.add(media);

				} catch (JSONException e) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messages;
	}

}
