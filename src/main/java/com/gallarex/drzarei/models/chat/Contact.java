/*
 * Holds one chat partner: a display name, a token used as its key, an avatar path, a count of
 * unread messages and a blocked flag. It can also ask the local message store for the date of its
 * latest message, which the contact sorter relies on.
 */
package com.gallarex.drzarei.models.chat;

import android.app.Activity;

import com.gallarex.drzarei.chat.database.MessagesDataSource;

import java.util.List;

public class Contact {
    private String name;
    private String token;
    /**
     * The constructor does not set this, so it stays null until setMessages is called.
     */
    private List<Message> messages;
    private String photoURL;
    /**
     * Starts at 0, goes up by one on each addNewMessagesCount call, and is reset only through the
     * setter.
     */
    private int newMessagesCount;
    private boolean blocked;

    public Contact(String name, String token, String photoURL, boolean blocked) {
        this.name = name;
        this.token = token;
        this.photoURL = photoURL;
        newMessagesCount = 0;
        this.blocked = blocked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getPhotoURL() {
        // The stored path is appended to a fixed site prefix on every read, so setPhotoURL should
        // receive only the path part; a null path gives the prefix followed by "null".
        return "http://www.clinic.example" + photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void addNewMessagesCount() {
        ++this.newMessagesCount;
    }

    public int getNewMessagesCount() {
        return newMessagesCount;
    }

    public void setNewMessagesCount(int newMessagesCount) {
        this.newMessagesCount = newMessagesCount;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getNotReadMessagesDate(Activity a) {
        // Each call creates its own data source, opens it only if it is not already open, and
        // closes it after the query so no connection is kept.
        MessagesDataSource messagesDataSource = new MessagesDataSource(a);
        // open the database
        if (!messagesDataSource.isOpen()) {
            messagesDataSource.open();
        }
        // Fetches the last stored message date for this contact's token; nothing here filters
        // messages by read state.
        String date = messagesDataSource.getLastMessageDate(this.token);
        // close the database
        if (messagesDataSource.isOpen()) {
            messagesDataSource.close();
        }

        return date;
    }
}
