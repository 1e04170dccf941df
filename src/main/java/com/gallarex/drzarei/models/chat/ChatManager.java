/*
 * Keeps the process-wide chat state: the contact list and the token of the chat that is currently
 * open, with lookups by token over that list. Sorting orders contacts by last-message date, and
 * the local user's token is built from stored preferences.
 */
package com.gallarex.drzarei.models.chat;

import android.app.Activity;
import android.content.Context;

import com.gallarex.drzarei.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatManager {
    /**
     * Created on the first getInstance call; every later call returns that same object.
     */
    private static ChatManager instance;
    private List<Contact> contacts;
    private String openChatToken;

    private ChatManager() {
        contacts = new ArrayList<>();
        // Starts as an empty string rather than null, so getOpenChatToken returns a string before
        // any chat is opened.
        openChatToken = "";
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void sortContacts(Activity activity) {
        // Reorders the shared list in place, newest last-message date first.
        Collections.sort(contacts, new ContactCustomComparator(activity));
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        this.contacts = contacts;
    }

    public Contact getContactByToken(String token) {
        for (Contact c :
                contacts) {
            // Each contact's token must be non-null; the first match wins, and null is returned
            // when none matches.
            if (c.getToken().equals(token)) {
                return c;
            }
        }
        return null;
    }

    public String getOpenChatToken() {
        return openChatToken;
    }

    public void setOpenChatToken(String openChatToken) {
        this.openChatToken = openChatToken;
    }

    public int getContactPositionByToken(String token) {
        for (Contact c :
                contacts) {
            if (c.getToken().equals(token)) {
                // Contact does not override equals, so indexOf finds this same object; -1 means no
                // token matched.
                return contacts.indexOf(c);
            }
        }
        return -1;
    }

    public String getMyToken(Context c) {
        // Appends the stored long to the stored string, e.g. "ab" and 17 give "ab17".
        return Tools.getStringSharedPreferences(c, "PhoneHashed") + Tools.getLongSharedPreferences(c, "timestamp");
    }

    public String getMyTokenWithoutTimestamp(Context c) {
        return Tools.getStringSharedPreferences(c, "PhoneHashed");
    }


}
