package app.ahelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AHelp's database: the users table (this device's registration) and the events table (the queue to send).
 */
class AHelpDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ahelp.db";
    private static final int DATABASE_VERSION = 1;
    private static AHelpDbHelper instance;

    private AHelpDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * There is one helper per process, built on the application context. The method is
     * synchronized so two concurrent first calls cannot create two helpers.
     */
    static synchronized AHelpDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new AHelpDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY, token TEXT, device_id TEXT, onesignal_userid TEXT, fcm_token TEXT)");
        // create_at defaults to the current time in milliseconds, but only to whole seconds
        // (seconds × 1000). status defaults to QUEUE (0).
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, uuid TEXT,"
                + " create_at INTEGER DEFAULT (strftime('%s','now') * 1000),"
                + " status INTEGER DEFAULT " + Event.EventStatus.QUEUE.getId() + ")");
    }

    /**
     * Only version 1 exists. Raising DATABASE_VERSION without handling it here leaves the existing
     * tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    SQLiteDatabase getReadableDbWithRetries() {
        return getReadableDatabase();
    }

    /**
     * The one shared database, with a reference of the caller's own: LocalRepository closes it after its inserts, and
     * that close must release only this reference, not the connection the queue's tasks hold their transactions on.
     */
    SQLiteDatabase getWritableDbWithRetries() {
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();
        return db;
    }
}
