/*
 * Creates and versions the SQLite file that holds chat messages in one table. Its public constants
 * are the column names that MessagesDataSource queries with.
 */
package com.gallarex.drzarei.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessagesDBOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the file and calls onUpgrade
     * when it is higher.
     */
    protected static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "messages1";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_CONTENT = "Content";
    public static final String COLUMN_SENDER_TOKEN = "Sender";
    public static final String COLUMN_RECEIVER_TOKEN = "Receiver";
    public static final String COLUMN_DATE = "date";
    /**
     * IsNew and Received hold 1 or 0; they are written from booleans and read back with == 1.
     */
    public static final String COLUMN_IS_NEW = "IsNew";
    public static final String COLUMN_RECEIVED = "Received";
    public static final String[] columnNames = {COLUMN_ID, COLUMN_CONTENT, COLUMN_SENDER_TOKEN, COLUMN_RECEIVER_TOKEN, COLUMN_DATE, COLUMN_IS_NEW, COLUMN_RECEIVED};
    private static final String DATABASE_NAME = "messages.sqlite";
    /**
     * ID is an AUTOINCREMENT key, so each insert gets a fresh row id starting at 1.
     */
    private static final String TABLE_CREATE_STATEMENT = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_CONTENT + " TEXT, " +
            COLUMN_SENDER_TOKEN + " TEXT, " +
            COLUMN_RECEIVER_TOKEN + " TEXT, " +
            COLUMN_DATE + " TEXT, " +
            COLUMN_IS_NEW + " TINYINT, " +
            COLUMN_RECEIVED + " TINYINT" +
            " )";
    private Context context;

    public MessagesDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file has no database yet; dropDatabase in MessagesDataSource also calls it
        // to rebuild the table.
        db.execSQL(TABLE_CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
