/*
 * Wraps the chat messages table with queries and updates keyed on sender and receiver tokens. open
 * must be called before any other method, because every query uses the handle that open sets, and
 * close releases that handle. Rows are turned into Message objects by one cursor mapper, and
 * writes go through ContentValues. getMessages also clears the new flag on the other side's
 * messages, so loading a conversation lowers the count that getNewMessagesCount returns.
 */
package com.gallarex.drzarei.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Message;

import java.util.ArrayList;
import java.util.List;

public class MessagesDataSource {


    private SQLiteOpenHelper dbOpenHelper;
    /**
     * Null until open is called.
     */
    private SQLiteDatabase database;

    private String[] columnNames = MessagesDBOpenHelper.columnNames;

    public MessagesDataSource(Context context) {
        dbOpenHelper = new MessagesDBOpenHelper(context);
    }


    /**
     * Looks up each column by name, so the order of columns in the projection does not matter. A
     * flag reads as true only when it is stored as exactly 1.
     */
    private Message getMessageFromCursor(Cursor cursor) {
        Message message = new Message();
        message.setId(cursor.getInt(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_ID)));
        message.setContent(cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_CONTENT)));
        message.setSenderToken(cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_SENDER_TOKEN)));
        message.setReceiverToken(cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_RECEIVER_TOKEN)));
        message.setDate(cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_DATE)));
        message.setNewMessage(cursor.getInt(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_IS_NEW)) == 1);
        message.setReceived(cursor.getInt(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_RECEIVED)) == 1);
        return message;
    }

    public void open() {
        database = dbOpenHelper.getWritableDatabase();
    }

    public void close() {
        database.close();
    }

    public boolean isOpen() {
        // Checking for null first lets isOpen be called before open without failing.
        return !(database == null) && database.isOpen();
    }


    /**
     * Counts unread rows by fetching them all and reading the cursor size.
     */
    public int getNewMessagesCount() {
        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME, columnNames, MessagesDBOpenHelper.COLUMN_IS_NEW + "= 1", null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Finds the latest date among messages not sent by this user, whose token comes from
     * ChatManager. Dates are TEXT, so DESC sorts them as strings; this gives the right order only
     * when every date uses the same zero-padded layout, as in 2000-01-01 00:00:00. Returns an
     * empty string when no such message exists.
     */
    public String getLastMessageDate(Context context) {
        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME, columnNames,
                MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "!=?",
                new String[]{String.valueOf(ChatManager.getInstance().getMyTokenWithoutTimestamp(context))},
                null, null, MessagesDBOpenHelper.COLUMN_DATE + " DESC", "1");

        String date = "";
        if (cursor.getCount() > 0) {
            // A new cursor starts before the first row, so a single moveToNext puts it on the one
            // row the limit allows.
            cursor.moveToNext();
            date = cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_DATE));
        }

        cursor.close();

        return date;
    }

    /**
     * Finds the latest date in the conversation with token, whichever side sent the message.
     */
    public String getLastMessageDate(String token) {
        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME, columnNames,
                MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "=? OR " +
                        MessagesDBOpenHelper.COLUMN_RECEIVER_TOKEN + "=?",
                new String[]{String.valueOf(token), String.valueOf(token)},
                null, null, MessagesDBOpenHelper.COLUMN_DATE + " DESC", "1");

        String date = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            date = cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_DATE));
        }

        cursor.close();
        // Unlike the other overload, an empty result here becomes a fixed early date rather than
        // an empty string.
        if (date.equals("")) {
            date = "2000-01-01 00:00:00";
        }

        return date;

    }

    /**
     * Returns the content of the most recent message exchanged with token, or an empty string when
     * there is none.
     */
    public String getLastMessage(String token) {
        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME, columnNames,
                MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "=? OR " +
                        MessagesDBOpenHelper.COLUMN_RECEIVER_TOKEN + "= ? ",
                new String[]{String.valueOf(token), String.valueOf(token)},
                null, null, MessagesDBOpenHelper.COLUMN_DATE + " DESC", "1");

        String content = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            content = cursor.getString(cursor.getColumnIndex(MessagesDBOpenHelper.COLUMN_CONTENT));
        }
        cursor.close();

        return content;
    }

    /**
     * Counts only unread messages sent by senderToken; messages addressed to it are not counted.
     */
    public int getNewMessagesCount(String senderToken) {

        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME, columnNames, MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "= ? AND " + MessagesDBOpenHelper.COLUMN_IS_NEW + "= 1", new String[]{String.valueOf(senderToken)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Looks up the single row with this id and returns it only if its Received flag is 0.
     * Otherwise the result is an empty Message with id 0, which cannot clash with a real row
     * because AUTOINCREMENT ids start at 1.
     */
    public Message getNonReceivedMessages(int id) {
        Message message = new Message();

        message.setId(0);

        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME,
                columnNames,
                MessagesDBOpenHelper.COLUMN_RECEIVED + "=0 AND " + MessagesDBOpenHelper.COLUMN_ID + "=" + id,
                null, null, null,
                MessagesDBOpenHelper.COLUMN_DATE);


        if (cursor.getCount() > 0) {

            cursor.moveToNext();

            message = getMessageFromCursor(cursor);

        }

        cursor.close();

        return message;
    }

    /**
     * Returns the conversation sorted by date: the messages this user sent to token, plus every
     * message token sent, whoever received it. Example: with my token A and token B, rows A→B and
     * B→A match, while A→C does not.
     */
    public List<Message> getMessages(Context context, String token) {
        List<Message> messages = new ArrayList<>();

        Cursor cursor = database.query(MessagesDBOpenHelper.TABLE_NAME,
                columnNames,
                "( " + MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "=? AND " +
                        MessagesDBOpenHelper.COLUMN_RECEIVER_TOKEN + "=? ) OR " +
                        MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "=?",
                new String[]{String.valueOf(ChatManager.getInstance().getMyTokenWithoutTimestamp(context)),
                        String.valueOf(token), String.valueOf(token)},
                null, null,
                MessagesDBOpenHelper.COLUMN_DATE);


        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                Message message = getMessageFromCursor(cursor);
                messages.add(message);

            }
        }
        cursor.close();
        // Messages are marked read only when something was found, so an empty conversation writes
        // nothing.
        if (messages.size() > 0) {
            setNotNew(token);
        }
        return messages;
    }

    /**
     * Clears IsNew on every message from senderToken and returns the number of rows changed.
     */
    private int setNotNew(String senderToken) {
        ContentValues values = new ContentValues();
        values.put(MessagesDBOpenHelper.COLUMN_IS_NEW, 0);

        return database.update(MessagesDBOpenHelper.TABLE_NAME, values,
                MessagesDBOpenHelper.COLUMN_SENDER_TOKEN + "=?", new String[]{String.valueOf(senderToken)});
    }

    /**
     * Returns the number of rows updated: 1 when the id exists, 0 otherwise, since ID is the
     * primary key.
     */
    public int setReceived(int id) {
        ContentValues values = new ContentValues();
        values.put(MessagesDBOpenHelper.COLUMN_RECEIVED, 1);

        return database.update(MessagesDBOpenHelper.TABLE_NAME, values,
                MessagesDBOpenHelper.COLUMN_ID + "=" + id, null);
    }

    /**
     * Inserts the message and writes the new row id back into the same object.
     */
    public int addMessage(Message message) {


        return newRecord(message, database);

    }


    private int newRecord(Message message, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(MessagesDBOpenHelper.COLUMN_DATE, message.getDate());
        values.put(MessagesDBOpenHelper.COLUMN_CONTENT, message.getContent());
        values.put(MessagesDBOpenHelper.COLUMN_SENDER_TOKEN, message.getSenderToken());
        values.put(MessagesDBOpenHelper.COLUMN_RECEIVER_TOKEN, message.getReceiverToken());
        values.put(MessagesDBOpenHelper.COLUMN_IS_NEW, message.isNewMessage() ? 1 : 0);
        values.put(MessagesDBOpenHelper.COLUMN_RECEIVED, message.isReceived() ? 1 : 0);

        // insert returns -1 on failure, in which case the message id becomes -1.
        long newRecordID = database.insert(MessagesDBOpenHelper.TABLE_NAME, null, values);

        // The long row id is narrowed to int; this holds only while ids stay below 2^31.
        message.setId((int) newRecordID);

        return message.getId();

    }

    /**
     * Removes every message by dropping the table and recreating it empty with the same schema.
     * open must have been called first.
     */
    public void dropDatabase() {
        database.execSQL("DROP TABLE IF EXISTS " + MessagesDBOpenHelper.TABLE_NAME);
        dbOpenHelper.onCreate(database);
    }


}
