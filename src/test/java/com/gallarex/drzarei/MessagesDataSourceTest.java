/*
 * Exercises MessagesDataSource on the app's message database with four messages between "me",
 * "doctor" and "other". PhoneHashed is set to "me", and the test expects the data source to count
 * each message in the conversation of the other party. Reading a conversation marks its new
 * messages as read, which the later counts check.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The stored messages: a conversation, what is new, the latest and received.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesDataSourceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MessagesDataSource messages = new MessagesDataSource(context);

    private int add(String sender, String receiver, String date, boolean isNew) {
        Message message = new Message();
        message.setContent(sender + "@" + date);
        message.setSenderToken(sender);
        message.setReceiverToken(receiver);
        message.setDate(date);
        message.setNewMessage(isNew);
        // addMessage returns the row id; the received checks below use it.
        return messages.addMessage(message);
    }

    @Test
    public void conversationCountsAndLatest() {
        Tools.setSharedPreferences(context, "PhoneHashed", "me");
        messages.open();
        // With no messages, the last date is a fixed default instead of null or empty.
        assertEquals("2000-01-01 00:00:00", messages.getLastMessageDate("doctor"));
        add("doctor", "me", "2020-01-01 10:00:02", true);
        // Added second but dated one second earlier, so the conversation must order by date, not
        // by insertion.
        int mine = add("me", "doctor", "2020-01-01 10:00:01", false);
        add("me", "other", "2020-01-01 10:00:03", false);
        add("other", "me", "2020-01-01 10:00:04", true);
        // Two new messages in all, but only one of them in the doctor's conversation.
        assertEquals(2, messages.getNewMessagesCount());
        assertEquals(1, messages.getNewMessagesCount("doctor"));
        // Over all conversations, the latest is other's message at 10:00:04.
        assertEquals("2020-01-01 10:00:04", messages.getLastMessageDate(context));
        // The content of the newest message in this conversation: the doctor's at 10:00:02, not
        // "me"'s earlier one.
        assertEquals("doctor@2020-01-01 10:00:02", messages.getLastMessage("doctor"));

        List<Message> conversation = messages.getMessages(context, "doctor");
        assertEquals(2, conversation.size());
        assertEquals("me", conversation.get(0).getSenderToken());
        // Reading the doctor's conversation cleared its new flag, while other's conversation is
        // untouched.
        assertEquals(0, messages.getNewMessagesCount("doctor"));
        assertEquals(1, messages.getNewMessagesCount("other"));

        // While not received, the message comes back with its id. Once set received, a message
        // with id 0 comes back.
        assertEquals(mine, messages.getNonReceivedMessages(mine).getId());
        messages.setReceived(mine);
        assertEquals(0, messages.getNonReceivedMessages(mine).getId());

        messages.dropDatabase();
        // After dropDatabase, the last message is an empty string.
        assertEquals("", messages.getLastMessage("doctor"));
        messages.close();
    }
}
