/*
 * Keeps the SDK's local state in one SQLite database with four tables: app packages linked to ads
 * with their install and removal reporting flags, pending tracker URLs, error log entries, and ad
 * units with counters and last-request times. Each public method opens the database with
 * getWritableDatabase, runs one statement or one read loop, and closes it before returning, so no
 * connection is held between calls. A package row gets its flags raised to 1 by the updateApp
 * methods, is picked up again by the unsent and not-installed queries, and is deleted by
 * databaseCleanUps once its removal is reported or it is too old. Ad unit rows are looked up by
 * their unit id string and rewritten by the updateAdUnit overloads and updateInterstitialTimeAds.
 */
package com.dallero.sdk.inadvideo.Store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.AdUnit;
import com.dallero.sdk.inadvideo.Connections.AD.AdUnitTypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MySqliteHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DalleroVOD";

    // Table Name
    // these fields are for package table
    private static final String TABLE_PACKAGE_INSTALLED = "TABLE_PACKAGE_INSTALLED";
    /**
     * KEY_ID is the primary key of all four tables; in the package table it is a plain INTEGER
     * PRIMARY KEY, so SQLite hands out the rowid, while the other three tables use AUTOINCREMENT.
     */
    private static final String KEY_ID = "KEY_ID";
    /**
     * KEY_AD_ID is declared INTEGER in the package table and TEXT in the tracker table, so the
     * readers below use getInt and getString to match.
     */
    private static final String KEY_AD_ID = "KEY_AD_ID";
    private static final String KEY_AD_UNIT_ID = "KEY_AD_UNIT_ID";
    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_SEND_URL = "KEY_SEND_URL";
    /**
     * The four flag columns hold 0 or 1; the updateApp methods only ever set them to 1, and the
     * queries test them in pairs, installed with install-sent and removed with remove-sent.
     */
    private static final String KEY_IS_INSTALL_SENT = "KEY_IS_INSTALL_SENT";
    private static final String KEY_IS_INSTALLED = "KEY_IS_INSTALLED";
    private static final String KEY_IS_REMOVED = "KEY_IS_REMOVED";
    private static final String KEY_IS_REMOVE_SENT = "KEY_IS_REMOVE_SENT";
    /**
     * In the package table KEY_DATE is an integer that databaseCleanUps(int) subtracts from today;
     * in the error log table the same name is a TEXT column.
     */
    private static final String KEY_DATE = "KEY_DATE";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * KEY_CREATED_AD holds text in the pattern dd/M/yyyy HH:mm:ss, which databaseCleanUps parses
     * with that same pattern.
     */
    private static final String KEY_CREATED_AD = "KEY_CREATED_AD";

    //------------

    // these fields are for error log table
    private static final String TABLE_ERROR_LOG = "TABLE_ERROR_LOGS";

    //get the error
    private static final String KEY_ERROR = "KEY_ERROR";


    //----------------

    // these fields are for tracker table
    private static final String TABLE_TRACKER_LIST = "TABLE_TRACKER_LIST";

    /**
     * The tracker type is stored as an integer code and read back with getInt.
     */
    private static final String KEY_TRACKER_TYPE = "KEY_TRACKER_TYPE";
    private static final String KEY_TRACKER_URL = "KEY_TRACKER_URL";

    // these fields are for ad unit table
    private static final String TABLE_AD_UNIT = "AD_UNIT_ITEMS";

    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_COUNT = "KEY_COUNT";
    /**
     * Stores the boolean as 0 or 1; only rows holding 1 are changed by updateInterstitialTimeAds.
     */
    private static final String KEY_IS_FOR_TIME = "KEY_IS_FOR_TIME";
    /**
     * Holds a date and a time joined by three spaces, as written by insertToAdUnitTable and
     * updateInterstitialTimeAds.
     */
    private static final String KEY_LAST_TIME = "KEY_LAST_TIME";
    /**
     * Holds the enum constant's name as text, so getAdUnit can rebuild the value with
     * AdUnitTypes.valueOf.
     */
    private static final String KEY_TYPE = "KEY_TYPE";

    //create my table -------------------------------------------------------------------------------
    // Table Create Statements
    // these fields are for package table
    private static final String CREATE_TABLE_PACKAGE_INSTALLED = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PACKAGE_INSTALLED + "("
            + KEY_ID + "  INTEGER PRIMARY KEY ,  "
            + KEY_PACKAGE_NAME + " TEXT ,   "
            + KEY_AD_ID + "  INTEGER ,  "
            + KEY_AD_UNIT_ID + " TEXT , "
            + KEY_DATE + "  INTEGER ,  "
            + KEY_IS_INSTALLED + "  INTEGER ,  "
            + KEY_IS_INSTALL_SENT + "  INTEGER  ,  "
            + KEY_IS_REMOVED + "  INTEGER  ,  "
            + KEY_SEND_URL + " TEXT , "
            + KEY_IS_REMOVE_SENT + "  INTEGER  ,  "
            + KEY_TOKEN + " TEXT , "
            + KEY_CREATED_AD + " TEXT ) ; ";

    //------------------------------------------- second table
    // these fields are for tracker table
    private static final String CREATE_TABLE_TRACKER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_TRACKER_LIST + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_AD_ID + " TEXT , "
            + KEY_AD_UNIT_ID + " TEXT , "
            + KEY_TRACKER_TYPE + " INTEGER , "
            + KEY_TRACKER_URL + " TEXT , "
            + KEY_CREATED_AD + " TEXT );";

    //---------------------------------------- third table
    // these fields are for error log table
    private static final String CREATE_TABLE_ERROR_LOG = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ERROR_LOG + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_ERROR + " TEXT , "
            + KEY_DATE + " TEXT ) ;";

    //---------------------------------------- fourth table
    // these fields are for ad_unit table
    private static final String CREATE_AD_UNIT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_AD_UNIT + " ( "
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + KEY_NAME + " TEXT , "
            + KEY_AD_UNIT_ID + " TEXT , "
            + KEY_TYPE + " TEXT , "
            + KEY_COUNT + "  INTEGER , "
            + KEY_IS_FOR_TIME + "  INTEGER , "
            + KEY_LAST_TIME + " TEXT ) ; ";

    //-----------------------------------------------

    public MySqliteHandler(Context context) {
        // With version 1, onCreate runs the first time the database is opened; onUpgrade runs only
        // after DATABASE_VERSION is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no foreign keys between them, so the order of these statements carries
        // no constraint.
        db.execSQL(CREATE_TABLE_PACKAGE_INSTALLED);
        db.execSQL(CREATE_TABLE_TRACKER);
        db.execSQL(CREATE_TABLE_ERROR_LOG);
        db.execSQL(CREATE_AD_UNIT_TABLE);
    }

    /**
     * Reuses onCreate: every statement is CREATE TABLE IF NOT EXISTS, so existing tables keep
     * their rows and only missing tables are added. Columns added to an existing table's statement
     * are not applied this way.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //no data loss so create only table if is needed
        onCreate(db);

    }

    // runs updateQuery[i] when the table has no column named fieldName[i]
    private void checkFieldExist(SQLiteDatabase db, String tableName, String[] fieldName, String[] updateQuery) {

        Cursor res = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

        // The same cursor is rewound for each requested field, so every field is checked against
        // the full column list.
        for (int i = 0; i < fieldName.length; i++) {
            res.moveToFirst();
            int count = 0;
            do {
                int value = res.getColumnIndex("name");
                // A row with no "name" column counts as a non-match.
                if (!(value == -1)) {
                    if (!res.getString(value).equals(fieldName[i])) {
                        count++;
                    }
                } else count++;
            } while (res.moveToNext());

            // The count equals the row count only when no column matched. Example: a table with
            // KEY_ID, KEY_ERROR and KEY_DATE gives three rows; checking "KEY_DATE" counts 2, so
            // nothing runs, while a name not in the table counts 3 and its query runs.
            if (count == res.getCount()) {
                db.execSQL(updateQuery[i]);
            }
        }
        res.close();
    }
    //create database table functions --------------------------------------------------------------

    //------------------   for TABLE_PACKAGE_INSTALL   ----------------------

    public void tryToInsertNewPackage(PackageTableItem item) {

        // check to see is new or old item
        PackageTableItem existedPackage = getAllPackageInstalledSpecifiedByPackageName(item.getPackageName());

        // Null means no row has this package name; otherwise the row returned by the lookup, the
        // last match, is the one updated.
        if (existedPackage == null) {
            //insert brand new package
            insertToPackageTable(item);
        } else {
            //update old package
            updatePackageData(existedPackage, item);
        }

    }

    private void insertToPackageTable(PackageTableItem item) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // KEY_ID is left out so SQLite assigns it; KEY_TOKEN is not written, so it stays NULL for
        // new rows.
        ContentValues values = new ContentValues();
        values.put(KEY_AD_ID, item.getAdvId());
        values.put(KEY_AD_UNIT_ID, item.getAdUnitId());
        values.put(KEY_PACKAGE_NAME, item.getPackageName());
        values.put(KEY_SEND_URL, item.getSendUrl());
        values.put(KEY_IS_INSTALL_SENT, item.getIsSent());
        values.put(KEY_IS_INSTALLED, item.getIsInstalled());
        values.put(KEY_IS_REMOVED, item.getIsRemoved());
        values.put(KEY_IS_REMOVE_SENT, item.getIsRemoveSent());
        // This integer is what databaseCleanUps(int) later subtracts from today.
        values.put(KEY_DATE, item.getDate());
        values.put(KEY_CREATED_AD, item.getCreated_at());
        // 3. insert
        db.insert(TABLE_PACKAGE_INSTALLED, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        // 4. close
        db.close();
    }

    /**
     * Returns every row whose installed flag is 0, as a new Vector that is empty when nothing
     * matches and is never null.
     */
    public Vector<PackageTableItem> getAllNotInstalledPackages() {
        Vector<PackageTableItem> result = new Vector<>();

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " + KEY_IS_INSTALLED + " = 0";
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();

        // moveToFirst returns false on an empty result; the count check keeps the do-while from
        // reading a row that does not exist.
        if (c.getCount() > 0) {

            do {
                PackageTableItem item = new PackageTableItem();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.setAdvId((c.getInt(c.getColumnIndex(KEY_AD_ID))));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setPackageName((c.getString(c.getColumnIndex(KEY_PACKAGE_NAME))));
                item.setSendUrl((c.getString(c.getColumnIndex(KEY_SEND_URL))));
                item.setIsInstalled((c.getInt(c.getColumnIndex(KEY_IS_INSTALLED))));
                item.setIsSent((c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT))));
                item.setIsRemoved((c.getInt(c.getColumnIndex(KEY_IS_REMOVED))));
                item.setIsRemoveSent((c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT))));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setCreated_at((c.getString(c.getColumnIndex(KEY_CREATED_AD))));
                //add to list
                result.add(item);
            }
            while (c.moveToNext());
        }

        db.close();

        return result;
    }

    /**
     * Works on the handle passed in and leaves it open, because databaseCleanUps goes on deleting
     * rows through that same handle after this returns.
     */
    private Vector<PackageTableItem> getAllPackages(SQLiteDatabase db) {

        Vector<PackageTableItem> result = new Vector<>();

        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED;
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {
                PackageTableItem item = new PackageTableItem();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.setAdvId((c.getInt(c.getColumnIndex(KEY_AD_ID))));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setPackageName((c.getString(c.getColumnIndex(KEY_PACKAGE_NAME))));
                item.setSendUrl((c.getString(c.getColumnIndex(KEY_SEND_URL))));
                item.setIsInstalled((c.getInt(c.getColumnIndex(KEY_IS_INSTALLED))));
                item.setIsSent((c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT))));
                item.setIsRemoved((c.getInt(c.getColumnIndex(KEY_IS_REMOVED))));
                item.setIsRemoveSent((c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT))));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setCreated_at((c.getString(c.getColumnIndex(KEY_CREATED_AD))));
                //add to list
                result.add(item);
            }
            while (c.moveToNext());
        }

        return result;
    }

    /**
     * Returns null when no row matches. When several rows share the package name, each one
     * overwrites item, so the last row read is returned.
     */
    public PackageTableItem getAllPackageInstalledSpecifiedByPackageName(String packageName) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        PackageTableItem item = null;

        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED
                + " WHERE " + KEY_PACKAGE_NAME + "  =  ? ";
        // String.valueOf on a null name yields the text "null", so a null argument searches for
        // that literal name rather than failing.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});

        // looping through all rows, the last one wins
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {
                item = new PackageTableItem();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.setAdvId((c.getInt(c.getColumnIndex(KEY_AD_ID))));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setPackageName((c.getString(c.getColumnIndex(KEY_PACKAGE_NAME))));
                item.setSendUrl((c.getString(c.getColumnIndex(KEY_SEND_URL))));
                item.setIsInstalled((c.getInt(c.getColumnIndex(KEY_IS_INSTALLED))));
                item.setIsSent((c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT))));
                item.setIsRemoved((c.getInt(c.getColumnIndex(KEY_IS_REMOVED))));
                item.setIsRemoveSent((c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT))));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setCreated_at((c.getString(c.getColumnIndex(KEY_CREATED_AD))));

            }
            while (c.moveToNext());
        }

        db.close();

        return item;
    }

    /**
     * Returns one package that still needs reporting: installed but its install not sent, or
     * removed but its removal not sent. When several match, the last row read wins, and null means
     * none. Because setting the matching sent flag takes a row out of this result, repeated calls
     * after each updateAppSent or updateAppRemoveSent reach the remaining rows.
     */
    public PackageTableItem getAllPackagesSpecifiedByUnsent() {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        PackageTableItem item = null;

        // Example: installed 1 with install-sent 0 matches the first group; a row with both
        // install flags at 1 but removed 1 and remove-sent 0 still matches through the second
        // group.
        String selectQuery = "SELECT * FROM " + TABLE_PACKAGE_INSTALLED + " WHERE " +
                "(" + KEY_IS_INSTALLED + "  =  " + 1 + "  AND  " + KEY_IS_INSTALL_SENT + "  =  " + 0 + " ) OR " +
                "(" + KEY_IS_REMOVED + "  =  " + 1 + "  AND  " + KEY_IS_REMOVE_SENT + " =  " + 0 + " )";

        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows, the last one wins

        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                item = new PackageTableItem();
                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.setAdvId((c.getInt(c.getColumnIndex(KEY_AD_ID))));
                item.setAdUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                item.setPackageName((c.getString(c.getColumnIndex(KEY_PACKAGE_NAME))));
                item.setSendUrl((c.getString(c.getColumnIndex(KEY_SEND_URL))));
                item.setIsInstalled((c.getInt(c.getColumnIndex(KEY_IS_INSTALLED))));
                item.setIsSent((c.getInt(c.getColumnIndex(KEY_IS_INSTALL_SENT))));
                item.setIsRemoved((c.getInt(c.getColumnIndex(KEY_IS_REMOVED))));
                item.setIsRemoveSent((c.getInt(c.getColumnIndex(KEY_IS_REMOVE_SENT))));
                item.setDate(c.getInt(c.getColumnIndex(KEY_DATE)));
                item.setCreated_at((c.getString(c.getColumnIndex(KEY_CREATED_AD))));

            }
            while (c.moveToNext());
        }

        db.close();

        return item;
    }

    /**
     * Walks every package row and deletes those whose removal was reported or whose creation time
     * is at least the configured track time in the past. If a date cannot be read, it logs the
     * error and falls back to the integer-date cleanup.
     */
    public void databaseCleanUps(Context context, int today) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // The rows are loaded into a Vector first, so deletes during the loop change the table but
        // not the list being iterated.
        Vector<PackageTableItem> items = getAllPackages(db);

        for (PackageTableItem item : items) {

            String deleteSQL = KEY_ID + " =  " + item.getId();

            boolean isRemoved = item.getIsRemoved() == 1;
            boolean isSentRemoved = item.getIsRemoveSent() == 1;
            // Rows whose removal is both flagged and reported are dropped without any date check.
            if (isRemoved && isSentRemoved) {
                //then delete this item
                db.delete(TABLE_PACKAGE_INSTALLED, deleteSQL, null);
            } else {
                // remove based on date
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                // The current time is formatted and then parsed back, so both dates pass through
                // the same pattern and have the same whole-second precision.
                String currentDate = simpleDateFormat.format(new Date());
                String firstDate = item.getCreated_at();
                // getting difference between two dates
                try {
                    // A null created value makes parse throw NullPointerException, and text in
                    // another pattern throws ParseException; both land in the catch below.
                    Date datePast = simpleDateFormat.parse(firstDate);
                    Date dateNow = simpleDateFormat.parse(currentDate);
                    // Element 1 of the array from Utils.dateDifference is compared with
                    // ConfigStore.getTrackTime; when it is equal or larger, the row is deleted.
                    if (Utils.dateDifference(datePast, dateNow)[1] >= ConfigStore.getTrackTime(context))
                        db.delete(TABLE_PACKAGE_INSTALLED, deleteSQL, null);
                } catch (ParseException | NullPointerException e) {
                    Utils.registerErrors(context, e);
                    // Runs the SQL-based cleanup with the day value passed in. It can run more
                    // than once in a single pass, once for each row whose date fails.
                    databaseCleanUps(today);
                    // The fallback closes the database, so it is reopened here before the loop
                    // goes on deleting through db.
                    db = this.getWritableDatabase();
                }

            }
        }

        db.close();

    }

    /**
     * Deletes, in one statement, rows that are not installed and whose integer date is more than 2
     * below today, plus rows whose removal is flagged and reported.
     */
    private void databaseCleanUps(int today) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // Example: today 500 and KEY_DATE 497 give 3, which is over 2. Any difference above 71 or
        // 8871 is also above 2, so the three ORed tests together match exactly when the difference
        // is above 2.
        String checkDay = today + "  -  " + KEY_DATE + "  > 2  OR ";
        String checkMonth = today + "  -  " + KEY_DATE + "  > 71  OR ";
        String checkYear = today + "  -  " + KEY_DATE + "  > 8871  ";
        String sentCheck = KEY_IS_REMOVED + " = 1  AND  " + KEY_IS_REMOVE_SENT + " =  1 ";
        // The age tests apply only together with installed = 0; the removed-and-sent group deletes
        // a row whatever its age or install flag.
        String where = "(( " + checkDay + checkMonth + checkYear + ")  AND  " + KEY_IS_INSTALLED + "  =  " + 0 + " ) OR " +
                " (" + sentCheck + ") ";

        db.delete(TABLE_PACKAGE_INSTALLED, where, null);

        db.close();

    }

    /**
     * Only the ad id, unit id, send URL, date and created value are overwritten; the package name
     * and all four flags keep their stored values.
     */
    private void updatePackageData(PackageTableItem oldPackage, PackageTableItem newPackage) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_AD_ID, newPackage.getAdvId());
        values.put(KEY_AD_UNIT_ID, newPackage.getAdUnitId());
        values.put(KEY_SEND_URL, newPackage.getSendUrl());
        values.put(KEY_DATE, newPackage.getDate());
        values.put(KEY_CREATED_AD, newPackage.getCreated_at());

        db.update(TABLE_PACKAGE_INSTALLED,
                values,
                " " + KEY_ID + "  =  " + oldPackage.getId(),
                null);

        db.close();
    }

    /**
     * Sets the installed flag on the row with this id; an id with no row changes nothing.
     */
    public void updateAppInstalled(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALLED, 1);

        // 3. updating row
        db.update(TABLE_PACKAGE_INSTALLED, values,
                " " + KEY_ID + "  =  " + id,
                null);

        db.close();
    }

    /**
     * Marks the row with this id as removed; its removal stays unreported until
     * updateAppRemoveSent runs.
     */
    public void updateAppRemoved(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVED, 1);

        // 3. updating row
        db.update(TABLE_PACKAGE_INSTALLED, values,
                " " + KEY_ID + "  =  " + id,
                null);

        db.close();
    }

    /**
     * Marks the removal as reported, which makes the row match the removed-and-sent delete in both
     * cleanup paths.
     */
    public void updateAppRemoveSent(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_REMOVE_SENT, 1);

        // 3. updating row
        db.update(TABLE_PACKAGE_INSTALLED, values,
                " " + KEY_ID + "  =  " + id,
                null);

        db.close();
    }

    /**
     * Marks the install as reported, so the row no longer matches the first group in
     * getAllPackagesSpecifiedByUnsent.
     */
    public void updateAppSent(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_INSTALL_SENT, 1);

        // 3. updating row
        db.update(TABLE_PACKAGE_INSTALLED, values,
                " " + KEY_ID + "  =  " + id,
                null);

        db.close();
    }

    /**
     * Deletes one package row by id; an id with no row deletes nothing.
     */
    public void deletePackageName(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // 1. delete
        db.delete(TABLE_PACKAGE_INSTALLED,
                " " + KEY_ID + "  =  " + id, null);

        // 3. close
        db.close();

    }

    // ---------------- For TABLE_TRACKER_LIST ---------------------------------------------------

    public void insertIntoTrackerTable(TrackerTableItem item) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // KEY_ID is omitted so AUTOINCREMENT assigns it.
        ContentValues values = new ContentValues();
        values.put(KEY_AD_UNIT_ID, item.getUnitId());
        values.put(KEY_AD_ID, item.getAdId());
        values.put(KEY_TRACKER_TYPE, item.getTrackerType());
        values.put(KEY_TRACKER_URL, item.getTrackerLink());
        // The created value comes from the clock at insert time in dd/M/yyyy HH:mm:ss, not from
        // the item.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        String currentDate = simpleDateFormat.format(new Date());
        values.put(KEY_CREATED_AD, currentDate);
        // 3. insert
        db.insert(TABLE_TRACKER_LIST, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        // 4. close
        db.close();

    }

    /**
     * Returns every tracker row with no filter, as a Vector that is empty, not null, when the
     * table is empty. A row stays in the table until deleteTracker removes it by id.
     */
    public Vector<TrackerTableItem> getUnsentTrackers() {

        Vector<TrackerTableItem> result = new Vector<>();

        String selectQuery = "SELECT * FROM " + TABLE_TRACKER_LIST;

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {

                TrackerTableItem item = new TrackerTableItem();

                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                // The ad id is read as text here because the tracker table declares it TEXT.
                item.setAdId(((c.getString(c.getColumnIndex(KEY_AD_ID)))));
                item.setUnitId((c.getString(c.getColumnIndex(KEY_AD_UNIT_ID))));
                item.setTrackerLink((c.getString(c.getColumnIndex(KEY_TRACKER_URL))));
                item.setTrackerType(c.getInt(c.getColumnIndex(KEY_TRACKER_TYPE)));
                item.setCreated_at((c.getString(c.getColumnIndex(KEY_CREATED_AD))));

                //add to list
                result.add(item);
            }
            while (c.moveToNext());
        }

        db.close();

        return result;
    }

    /**
     * Deletes one tracker row by id; an id with no row deletes nothing.
     */
    public void deleteTracker(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // 1. delete
        db.delete(TABLE_TRACKER_LIST, " " + KEY_ID + " =" + id + " ", null);

        // 3. close
        db.close();
    }

    // ---------------- For TABLE_ERROR_LOG ---------------------------------------------------

    void insertToErrorLogTable(ErrorLogItem item) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // The date is stored exactly as the item supplies it, in a TEXT column.
        ContentValues values = new ContentValues();
        values.put(KEY_ERROR, item.getError());
        values.put(KEY_DATE, item.getDate());
        // 3. insert
        db.insert(TABLE_ERROR_LOG, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        // 4. close
        db.close();

    }

    /**
     * Returns every error log row, oldest id first only if SQLite returns them in rowid order,
     * since the query has no ORDER BY.
     */
    public Vector<ErrorLogItem> getAllLogs() {

        Vector<ErrorLogItem> result = new Vector<>();

        String selectQuery = "SELECT * FROM " + TABLE_ERROR_LOG;

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {

                ErrorLogItem item = new ErrorLogItem();

                item.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                item.setError(c.getString(c.getColumnIndex(KEY_ERROR)));
                item.setDate((c.getString(c.getColumnIndex(KEY_DATE))));

                //add to list
                result.add(item);
            }
            while (c.moveToNext());
        }

        db.close();

        return result;
    }

    /**
     * Deletes one error log row by id; an id with no row deletes nothing.
     */
    public void deleteErrorLog(int id) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // 1. delete
        db.delete(TABLE_ERROR_LOG,
                " " + KEY_ID + "  =  " + id, null);

        // 3. close
        db.close();
    }

    /**
     * Deletes every error log row whose id is in the array, in one statement with bound arguments.
     */
    public void syncErrors(String[] ids) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        // A char array of length n-1 holds n-1 NUL characters; each becomes "?," and a final "?"
        // is added. Example: 3 ids give "?,?,?". An empty array asks for length -1 and throws
        // NegativeArraySizeException, so at least one id is required.
        String placeholders = new String(new char[ids.length - 1]).replace("\0", "?,") + "?";
        String sqlDelete = "KEY_ID IN (" + placeholders + ")";

        // The ids are bound as arguments, one per placeholder, so their count must equal the
        // placeholder count built above.
        db.delete(TABLE_ERROR_LOG, sqlDelete, ids);
    }

    // ---------------- For AD_UNIT TABLE ---------------------------------------------------

    public void insertToAdUnitTable(AdUnit item) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();
        // KEY_ID is omitted so AUTOINCREMENT assigns it.
        ContentValues values = new ContentValues();
        values.put(KEY_AD_UNIT_ID, item.getUnitId());
        values.put(KEY_NAME, item.getName());
        // Appending "" stores the enum's toString text, which getAdUnit passes to valueOf.
        values.put(KEY_TYPE, item.getType() + "");
        values.put(KEY_COUNT, item.getCount());
        // ContentValues stores a Boolean as 1 or 0, which getAdUnit compares with 1.
        values.put(KEY_IS_FOR_TIME, item.isTimeSet());
        // Date and time are joined by three spaces, the same layout updateInterstitialTimeAds
        // writes.
        values.put(KEY_LAST_TIME, item.getDate() + "   " + item.getTime());
        // 3. insert
        db.insert(TABLE_AD_UNIT, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values
        // 4. close
        db.close();
    }

    /**
     * Returns null when no row has this unit id; with several matches the last row read wins.
     */
    public AdUnit getAdUnit(String adUnitId) {

        AdUnit result = null;

        String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " + KEY_AD_UNIT_ID + " =? ;";

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(adUnitId)});

        // looping through all rows, the last one wins
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {

                result = new AdUnit();

                result.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                result.setUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                result.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                // valueOf throws IllegalArgumentException if the stored text is not exactly a
                // constant name of AdUnitTypes.
                result.setType(AdUnitTypes.valueOf(c.getString(c.getColumnIndex(KEY_TYPE))));
                result.setTimeSet(c.getInt(c.getColumnIndex(KEY_IS_FOR_TIME)) == 1);
                result.setCount(c.getInt(c.getColumnIndex(KEY_COUNT)));
                // The whole joined date-and-time string goes into setDate; it is not split back
                // into date and time.
                result.setDate(c.getString(c.getColumnIndex(KEY_LAST_TIME)));

            }
            while (c.moveToNext());
        }

        db.close();

        return result;
    }

    /**
     * Unlike the String overload, this one never returns null: when no row has the id, the empty
     * AdUnit built first is returned.
     */
    public AdUnit getAdUnit(int id) {

        AdUnit result = new AdUnit();

        // The id is an int, so it is concatenated into the SQL rather than bound.
        String selectQuery = "SELECT * FROM " + TABLE_AD_UNIT + "  WHERE " + KEY_ID + " =" + id + " ;";

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows, the last one wins
        c.moveToFirst();

        if (c.getCount() > 0) {

            do {

                result = new AdUnit();

                result.setId((c.getInt(c.getColumnIndex(KEY_ID))));
                result.setUnitId(c.getString(c.getColumnIndex(KEY_AD_UNIT_ID)));
                result.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                result.setTimeSet(c.getInt(c.getColumnIndex(KEY_IS_FOR_TIME)) == 1);
                result.setType(AdUnitTypes.valueOf(c.getString(c.getColumnIndex(KEY_TYPE))));
                result.setCount(c.getInt(c.getColumnIndex(KEY_COUNT)));
                result.setDate(c.getString(c.getColumnIndex(KEY_LAST_TIME)));

            }
            while (c.moveToNext());
        }

        db.close();

        return result;
    }

    /**
     * Sets the count with name, type and time flag on every row with this unit id; the last time
     * is left as it was.
     */
    public void updateAdUnit(int count, String name, AdUnitTypes type, String adUnitId, boolean isTimeSet) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_COUNT, count);
        values.put(KEY_NAME, name);
        // name() stores the constant's own name, which AdUnitTypes.valueOf turns back into the
        // same value.
        values.put(KEY_TYPE, type.name());
        values.put(KEY_IS_FOR_TIME, isTimeSet);

        // 3. updating row
        db.update(TABLE_AD_UNIT,
                values,
                " " + KEY_AD_UNIT_ID + "  = ? ",
                new String[]{String.valueOf(adUnitId)});

        db.close();
    }

    /**
     * Same as the count overload, but writes the last time instead of the count.
     */
    public void updateAdUnit(String date, String name, AdUnitTypes type, String adUnitId, boolean isTimeSet) {

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LAST_TIME, date);
        values.put(KEY_NAME, name);
        values.put(KEY_TYPE, type.name());
        values.put(KEY_IS_FOR_TIME, isTimeSet);

        // 3. updating row
        db.update(TABLE_AD_UNIT,
                values,
                " " + KEY_AD_UNIT_ID + "  = ? ",
                new String[]{String.valueOf(adUnitId)});

        db.close();
    }

    //-------------------------------------------------------------------------
    public void updateInterstitialTimeAds(Context context) {

        // Both parts come from ConfigStore and are joined with three spaces, matching what
        // insertToAdUnitTable stores.
        String date = ConfigStore.getRequestDate(context);
        String time = ConfigStore.getRequestTime(context);
        String updateDate = date + "   " + time;

        MrLog.printLog("new time and date [" + updateDate + "]", Log.VERBOSE);

        // get reference of the database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LAST_TIME, date);

        // 3. updating row
        String selectQuery = "update " + TABLE_AD_UNIT + "  set " + KEY_LAST_TIME + " =? WHERE " + KEY_IS_FOR_TIME + " = 1 ;";

        // Every row whose time flag is 1 gets the same new value in one statement; the value is
        // bound as an argument.
        db.execSQL(selectQuery, new Object[]{updateDate});

        db.close();
    }

}
