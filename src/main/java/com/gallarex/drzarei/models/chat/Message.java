/*
 * Mutable holder for one chat message: its id, text, date, sender and receiver tokens, and two
 * flags; no setter checks its value.
 */
package com.gallarex.drzarei.models.chat;

/**
 * One chat message as stored in the messages table; tokens are the chat tokens of its two ends.
 */
public class Message {

    /**
     * The id of the stored row; 0 until set.
     */
    private int id;
    private String content;
    private String senderToken;
    private String receiverToken;
    /**
     * Kept as the text it was given; nothing here parses or checks it.
     */
    private String date;
    /**
     * False by default, so a Message counts as not new until this is set.
     */
    private boolean newMessage;
    /**
     * Also false by default until it is set.
     */
    private boolean received;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderToken() {
        return senderToken;
    }

    public void setSenderToken(String senderToken) {
        this.senderToken = senderToken;
    }

    public String getReceiverToken() {
        return receiverToken;
    }

    public void setReceiverToken(String receiverToken) {
        this.receiverToken = receiverToken;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
