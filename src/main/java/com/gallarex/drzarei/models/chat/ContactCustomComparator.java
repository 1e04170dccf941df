/*
 * Orders contacts by the date of their last message, newest first.
 */
package com.gallarex.drzarei.models.chat;

import android.app.Activity;

import com.gallarex.drzarei.tools.Tools;

import java.util.Comparator;

class ContactCustomComparator implements Comparator<Contact> {
    private Activity activity;

    ContactCustomComparator(Activity a) {
        activity = a;
    }

    @Override
    public int compare(Contact o1, Contact o2) {
        // Passing o2 before o1 gives descending order; each comparison queries the message
        // database twice.
        return Tools.getDate(o2.getNotReadMessagesDate(activity))
                .compareTo(Tools.getDate(o1.getNotReadMessagesDate(activity)));
    }
}
