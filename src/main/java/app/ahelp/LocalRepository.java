/*
 * Keeps the SDK's local SQLite state: a users table whose last row is read as the current user,
 * and an events table of stored events with a status column. Every data method first checks
 * mContext, then asks the shared AHelpDbHelper for a database with retries, and catches any
 * Throwable, logging it through AHelpLog instead of throwing. The methods ending in Async wrap a
 * private worker in an AsyncTask, so the database work runs off the main thread and ResultCallback
 * is called from onPostExecute on the main thread. Events are marked by id through
 * changeEventsStatus, and deleteEventsWithStatus later removes the rows that carry a given status.
 */
package app.ahelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class LocalRepository {
	private static final String TAG = LocalRepository.class.getName();

	/**
	 * Used only to get the AHelpDbHelper singleton; when it is null, every data method returns at
	 * once with null, false or nothing.
	 */
	private Context mContext;

	public LocalRepository(Context context){
		this.mContext = context;
	}

	/**
	 * Reads only the token column and takes the row the cursor reaches last, so with several users
	 * rows the last one in query order wins. Returns null for an empty table, a null context or a
	 * failed query; updateLocalUser uses this value to find the row it changes.
	 */
	public String getUserToken() {
		if (mContext == null)
			return null;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		String userToken = null;
		SQLiteDatabase readableDb = null;
		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDbWithRetries();
			String[] retColumn = {"token"};
			cursor = readableDb.query("users", retColumn, null, null, null, null, null);
			if (cursor.moveToLast()) {
				userToken = cursor.getString(0);
			}
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error get User! " , t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return userToken;
	}

	/**
	 * Builds a User from the same last users row that getUserToken reads, looking each column up
	 * by name; an empty table or any error gives null.
	 */
	public User getUser() {
		if (mContext == null) return null;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		User user ;
		SQLiteDatabase readableDb = null;
		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDbWithRetries();
			cursor = readableDb.query("users", null, null, null, null, null, null);
			if (cursor.moveToLast()) {
				user = new User();
				user.setId(cursor.getInt(cursor.getColumnIndex("id")));
				user.setDeviceUid(cursor.getString(cursor.getColumnIndex("device_id")));
				user.setToken(cursor.getString(cursor.getColumnIndex("token")));
				user.setOneSignalUserId(cursor.getString(cursor.getColumnIndex("onesignal_userid")));
				user.setFcmToken(cursor.getString(cursor.getColumnIndex("fcm_token")));
				return user;
			}
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error get User! " , t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Reports insertUser's result only through onSuccess and never calls onFailure, so a null
	 * context arrives as onSuccess(false).
	 */
	public void insertUserAsync(User user , final ResultCallback<Boolean> resultCallback){
		new AsyncTask<Void , Void , Boolean>(){

			@Override
			protected Boolean doInBackground(Void... voids) {
				return insertUser(user);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				resultCallback.onSuccess(aBoolean);
			}
		}.execute();
	}

	/**
	 * Adds a new users row rather than replacing one, so a second insert leaves two rows and the
	 * readers above take the last. The OneSignal id and FCM token are put only when non-empty.
	 * Returns true whenever mContext is set, even if the insert throws, because the catch only
	 * logs.
	 */
	private boolean insertUser(User user) {
		if (mContext == null) return false;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			ContentValues newValues = new ContentValues();
			newValues.put("token", user.getToken());
			newValues.put("device_id", user.getDeviceUid());
			if (!TextUtils.isEmpty(user.getOneSignalUserId()))
				newValues.put("onesignal_userid",user.getOneSignalUserId());
			if (!TextUtils.isEmpty(user.getFcmToken()))
				newValues.put("fcm_token",user.getFcmToken());
			writableDb.insert("users", null, newValues);
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error insert user! " , t);
		} finally {
			if (writableDb != null)
				writableDb.close();
		}
		return true;
	}

	/**
	 * Same pattern as insertUserAsync: updateLocalUser's boolean goes to onSuccess, and onFailure
	 * is never called.
	 */
	public void updateLocalUserAsync(User user , final ResultCallback<Boolean> resultCallback){
		new AsyncTask<Void , Void , Boolean>(){

			@Override
			protected Boolean doInBackground(Void... voids) {
				return updateLocalUser(user);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				resultCallback.onSuccess(aBoolean);
			}
		}.execute();
	}

	/**
	 * Matches the row by the token stored now, so the lookup must run before a new token is
	 * written. Only non-empty fields are put, so a User carrying just a new FCM token changes
	 * fcm_token and leaves token and device_id as they were. Returns true whenever mContext is
	 * set.
	 */
	private boolean updateLocalUser(User user) {
		if (mContext == null) return false;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			final String whereStr = "token" + " = ?" ;
			// getUserToken opens its own read here; String.valueOf turns a null token into the
			// text "null", which then becomes the value matched.
			final String[] whereArgs = {String.valueOf(getUserToken())};
			ContentValues updateValues = new ContentValues();
			if (!TextUtils.isEmpty(user.getToken()))
				updateValues.put("token", user.getToken());
			if (!TextUtils.isEmpty(user.getDeviceUid()))
				updateValues.put("device_id", user.getDeviceUid());
			if (!TextUtils.isEmpty(user.getOneSignalUserId()))
				updateValues.put("onesignal_userid",user.getOneSignalUserId());
			if (!TextUtils.isEmpty(user.getFcmToken()))
				updateValues.put("fcm_token",user.getFcmToken());
			writableDb.update("users", updateValues, whereStr, whereArgs);
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error update user! " , t);
		} finally {
			if (writableDb != null)
				writableDb.close();
		}

		return true;
	}

	/**
	 * Runs on the caller's thread and puts only value and uuid, so id, create_at and status get
	 * whatever the table definition gives them; errors are only logged.
	 */
	public void insertEvent(Event event) {
		if (mContext ==  null) return;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			ContentValues newValues = new ContentValues();
			newValues.put("value", event.getValue());
			newValues.put("uuid", event.getUuid());
			writableDb.insert("events", null, newValues);
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error insert event! " , t);
		} finally {
			if (writableDb != null)
				writableDb.close();
		}
	}

	/**
	 * An empty list and the null from a missing context both become onFailure(SQLITE_ERROR), so
	 * the caller sees an empty table and a failed read the same way.
	 */
	public void getNumberOfEventsAsync(final int number , final ResultCallback<List<Event>> resultCallback){
		new AsyncTask<Void , Void , List<Event>>(){

			@Override
			protected List<Event> doInBackground(Void... voids) {
				return getNumberOfEvents(number);
			}

			@Override
			protected void onPostExecute(List<Event> eventList) {
				super.onPostExecute(eventList);
				if(eventList != null && eventList.size() > 0)
					resultCallback.onSuccess(eventList);
				else
					resultCallback.onFailure(ResultStatus.SQLITE_ERROR);
			}
		}.execute();
	}

	/**
	 * Always reports through onSuccess; the value is false only when mContext is null.
	 */
	public void deleteEventsWithStatusAsync(final Event.EventStatus status , final ResultCallback<Boolean> resultCallback) {
		new AsyncTask<Void,Void,Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return deleteEventsWithStatus(status);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				resultCallback.onSuccess(aBoolean);
			}
		}.execute();

	}

	/**
	 * A false result, from a null context or a failed update, becomes onFailure(SQLITE_ERROR);
	 * otherwise onSuccess(true).
	 */
	public  void changeEventsStatusAsync(final List<Event> eventList , final Event.EventStatus status , final ResultCallback<Boolean> resultCallback) {

		new AsyncTask<Void,Void,Boolean>(){

			@Override
			protected Boolean doInBackground(Void... voids) {
				return changeEventsStatus(eventList, status);
			}

			@Override
			protected void onPostExecute(Boolean changed) {
				super.onPostExecute(changed);
				if (changed)
					resultCallback.onSuccess(true);
				else
					resultCallback.onFailure(ResultStatus.SQLITE_ERROR);
			}
		}.execute();
	}

	/**
	 * Reads at most number rows with no ORDER BY, so which rows come back follows SQLite's scan
	 * order. Gives an empty list when there are no rows or the query throws, and null only for a
	 * null context.
	 */
	private List<Event> getNumberOfEvents(int number){
		if (mContext ==  null)
			return null;

		List<Event>eventList = new ArrayList<>();

		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase readableDb = null;
		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDbWithRetries();
			String[] retColumn = {"id" , "value" , "uuid", "create_at"};
			// The limit text is offset then count: number 20 gives "0,20", the first 20 rows from
			// the start.
			cursor = readableDb.query("events", retColumn, null, null, null, null, null,"0," + number);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					Event event = new Event();
					event.setId(id);
					event.setValue(cursor.getString(cursor.getColumnIndex("value")));
					event.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					event.setCreatedAt(cursor.getLong(cursor.getColumnIndex("create_at")));
					eventList.add(event);
				} while (cursor.moveToNext());
			}
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error getting all events! " , t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return eventList;
	}

	/**
	 * Same row mapping as getNumberOfEvents, without a limit.
	 */
	private List<Event> getAllEvents(){
		if (mContext ==  null)
			return null;

		List<Event>eventList = new ArrayList<>();

		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase readableDb = null;
		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDbWithRetries();
			String[] retColumn = {"id" , "value" , "uuid", "create_at"};
			cursor = readableDb.query("events", retColumn, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					Event event = new Event();
					event.setId(id);
					event.setValue(cursor.getString(cursor.getColumnIndex("value")));
					event.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					event.setCreatedAt(cursor.getLong(cursor.getColumnIndex("create_at")));
					eventList.add(event);
				} while (cursor.moveToNext());
			}
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error getting all events! " , t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return eventList;
	}


	/**
	 * Reads all events, collects their ids, then sets status on exactly those ids in one
	 * transaction, so a row inserted between read and update keeps its status. A failed update is
	 * logged by the inner catch and the events read are still returned.
	 */
	private List<Event> getAllEventAndChangeStatus(Event.EventStatus status){
		if (mContext ==  null)
			return null;

		List<Event>eventList = new ArrayList<>();
		List<Integer> idList = new ArrayList<>();

		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase readableDb ;
		SQLiteDatabase writableDb = null;
		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDbWithRetries();
			String[] retColumn = {"id" , "value" , "uuid", "create_at"};
			cursor = readableDb.query("events", retColumn, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					idList.add(id);
					Event event = new Event();
					event.setId(id);
					event.setValue(cursor.getString(cursor.getColumnIndex("value")));
					event.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					event.setCreatedAt(cursor.getLong(cursor.getColumnIndex("create_at")));
					eventList.add(event);
				} while (cursor.moveToNext());
			}

			try {
				writableDb = dbHelper.getWritableDbWithRetries();
				writableDb.beginTransaction();

				// SqlUtils.in builds the IN clause from the id list with the ids written into the
				// text, which is why no where arguments are passed.
				final String whereStr = "id" + SqlUtils.in(idList);
				final ContentValues updateValues = new ContentValues();
				updateValues.put("status", status.getId());
				writableDb.update("events", updateValues, whereStr, null);
				writableDb.setTransactionSuccessful();
			} catch (Throwable t) {
				AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error change events status  " , t);
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached, otherwise
				// it rolls back.
				try {
					if (writableDb != null)
						writableDb.endTransaction();
				} catch (Throwable t) {
					AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error closing transaction! " , t);
				}
			}
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error getting all events! " , t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return eventList;
	}

	/**
	 * Deletes, in one transaction, every event whose status column equals status.getId(). Returns
	 * true whenever mContext is set, even if the delete throws and is rolled back.
	 */
	private boolean deleteEventsWithStatus(Event.EventStatus status){
		if (mContext ==  null)
			return false;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			writableDb.beginTransaction();
			final String whereStr = "status" + " = " + status.getId() ;
			writableDb.delete("events", whereStr, null);
			writableDb.setTransactionSuccessful();
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error delete events " , t);
		} finally {
			try {
				if (writableDb != null)
					writableDb.endTransaction();
			} catch (Throwable t) {
				AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error closing transaction! " , t);
			}
		}
		return true ;
	}
	
	/**
	 * Events whose id is 0 are left out of the IN clause. Unlike the delete methods, this returns
	 * false when the update throws; the finally still runs and ends the transaction without a
	 * commit.
	 */
	private boolean changeEventsStatus(List<Event> eventList,  Event.EventStatus status){
		if (mContext ==  null)
			return false;

		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		List<Integer> idsList = new ArrayList<>();

		for(Event event : eventList)
			if(event.getId() != 0)
				idsList.add(event.getId());

		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			writableDb.beginTransaction();
			final String whereStr = "id" + SqlUtils.in(idsList);
			final ContentValues updateValues = new ContentValues();
			updateValues.put("status", status.getId());
			writableDb.update("events", updateValues, whereStr, null);
			writableDb.setTransactionSuccessful();
		}catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error change events status  " , t);
			return false;
		} finally {
			try {
				if (writableDb != null)
					writableDb.endTransaction();
			} catch (Throwable t) {
				AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error closing transaction! " , t);
			}
		}
		return true ;
	    
	}

	/**
	 * Runs on the caller's thread and deletes rows with create_at at or before time: time 1000
	 * removes rows stamped 999 and 1000 and keeps 1001. Returns true whenever mContext is set,
	 * even if the delete fails.
	 */
	public boolean deleteOldEventsWithTime(long time){
		if (mContext ==  null)
			return false;
		AHelpDbHelper dbHelper = AHelpDbHelper.getInstance(mContext);
		SQLiteDatabase writableDb = null;
		try {
			writableDb = dbHelper.getWritableDbWithRetries();
			writableDb.beginTransaction();
			final String whereStr = "create_at" + " <= " + time ;
			writableDb.delete("events", whereStr, null);
			writableDb.setTransactionSuccessful();
		} catch (Throwable t) {
			AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error delete events " , t);
		} finally {
			try {
				if (writableDb != null)
					writableDb.endTransaction();
			} catch (Throwable t) {
				AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR , "Error closing transaction! " , t);
			}
		}
		return true ;
	}
	/**
	 * The only failure kind that the async methods pass to onFailure.
	 */
	public enum ResultStatus {
		SQLITE_ERROR
	}

	/**
	 * Both methods are called from onPostExecute, so they run on the main thread.
	 */
	public interface ResultCallback<T> {
		void onSuccess(T result);

		void onFailure(ResultStatus resultStatus);
	}

}
