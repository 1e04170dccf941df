/*
 * Shows the stored conversation with the contact whose token arrives in the starting intent, and
 * sends typed text through ChattingService as JSON with base64 content, sender and receiver. Sent
 * text is not added to the list here; it appears only when newMessageGot is called with a matching
 * sender. The static methods newMessageGot and onSocketConnected act on visibleChat, which
 * onResume sets and onPause clears, so they do nothing unless a chat is in the foreground.
 * onResume and onPause also flip two shared-preference flags and the open-chat token in
 * ChatManager, and register or unregister the local broadcast receiver.
 */
package com.gallarex.drzarei.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.chat.ChatActivityBroadcastReceiver;
import com.gallarex.drzarei.chat.ChattingService;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Contact;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The conversation with one contact. Messages sent or received while it is visible show at once
 * through ChatActivityBroadcastReceiver.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The resumed chat, or null. It is static so the static callbacks can reach it, and the lint
     * warning about holding an Activity is suppressed because onPause clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static ChatActivity visibleChat;

    private String contactToken;
    private List<Message> messages;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private EditText messageText;
    private Button send;
    private ChatActivityBroadcastReceiver chatActivityBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // If no contact matches the token, a fixed label is shown instead of a name.
        contactToken = getIntent().getStringExtra("KEY_CONTACT_TOKEN");
        Contact contact = ChatManager.getInstance().getContactByToken(contactToken);
        ((TextView) findViewById(R.id.activity_chat_tv_name)).setText(contact != null ? contact.getName() : "پزشک");

        // The data source is open only for this single read; afterwards the activity owns the
        // list, and newMessageGot appends to it.
        MessagesDataSource messagesDataSource = new MessagesDataSource(this);
        messagesDataSource.open();
        messages = messagesDataSource.getMessages(this, contactToken);
        messagesDataSource.close();

        recyclerView = (RecyclerView) findViewById(R.id.activity_chat_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter compares senders with the token without its timestamp, while sending uses
        // getMyToken.
        adapter = new MessageAdapter(ChatManager.getInstance().getMyTokenWithoutTimestamp(this));
        recyclerView.setAdapter(adapter);
        // Starts the view at the newest message.
        recyclerView.scrollToPosition(messages.size() - 1);

        messageText = (EditText) findViewById(R.id.activity_chat_et_message);
        messageText.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        send = (Button) findViewById(R.id.activity_chat_btn_send);
        send.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input that ends up empty is ignored, and the field is left as it was.
                String text = messageText.getText().toString().trim();
                if (text.length() == 0)
                    return;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("content", SecurityMethods.base64EncodeWithOutEndLine(text));
                    jsonObject.put("sender", ChatManager.getInstance().getMyToken(ChatActivity.this));
                    jsonObject.put("receiver", contactToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChattingService.sendToServer(jsonObject);
                // The field is cleared once the object has been handed to the service.
                messageText.setText("");
            }
        });

        UIHelper.setOnClick(this, R.id.activity_chat_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sending is possible only while the service is connected; meanwhile the button says it is
     * connecting.
     */
    private void setConnected(boolean connected) {
        send.setEnabled(connected);
        send.setText(connected ? "ارسال" : "درحال اتصال");
    }

    public static void onSocketConnected(Context context, Intent intent) {
        if (visibleChat != null)
            visibleChat.setConnected(intent.getBooleanExtra("CONNECTED", false));
    }

    /**
     * Shows a message from the open contact, or one of mine, as soon as the service stored it.
     */
    public static void newMessageGot(Context context, Intent intent) {
        if (visibleChat == null)
            return;
        String sender = intent.getStringExtra("KEY_CONTACT_TOKEN");
        // Only messages from the open contact or from me are shown; another contact's message is
        // ignored here.
        if (sender.equals(visibleChat.contactToken) || sender.equals(ChatManager.getInstance().getMyTokenWithoutTimestamp(context))) {
            Message message = new Message();
            message.setContent(intent.getStringExtra("MESSAGE"));
            message.setDate(intent.getStringExtra("date"));
            message.setSenderToken(sender);
            // The adapter reads this same list, so announcing the new last index and scrolling to
            // it shows the message at once.
            visibleChat.messages.add(message);
            visibleChat.adapter.notifyItemInserted(visibleChat.messages.size() - 1);
            visibleChat.recyclerView.scrollToPosition(visibleChat.messages.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes and then starts a fresh list screen, DoctorContactActivity for a doctor and
        // MainActivity otherwise, rather than returning to an earlier instance.
        finish();
        startActivity(new Intent(this, UserManager.getInstance().getUser().isDoctor() ? DoctorContactActivity.class : MainActivity.class));
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before anything else, so broadcasts that arrive from here on reach this instance.
        visibleChat = this;
        setConnected(ChattingService.isConnectedToServer());
        ChatManager.getInstance().setOpenChatToken(contactToken);
        Tools.setSharedPreferences(this, "notification", false);
        Tools.setSharedPreferences(this, "ChatIsVisible", true);
        // A new receiver is made on every resume; onPause unregisters the same reference.
        chatActivityBroadcastReceiver = new ChatActivityBroadcastReceiver();
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(chatActivityBroadcastReceiver, new IntentFilter("BROADCAST_INTENT_FILTER_CHAT_ACTIVITY"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first, so callbacks stop touching this activity once it is no longer visible.
        visibleChat = null;
        ChatManager.getInstance().setOpenChatToken("");
        Tools.setSharedPreferences(this, "notification", true);
        Tools.setSharedPreferences(this, "ChatIsVisible", false);
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(chatActivityBroadcastReceiver);
    }

    /**
     * My messages on one side in one colour, the contact's on the other.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

        /**
         * Any message whose sender equals this token is drawn as mine.
         */
        private final String myToken;

        MessageAdapter(String myToken) {
            this.myToken = myToken;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Message message = messages.get(position);
            // Mine: aligned to the end with the mine colour; the contact's: aligned to the start
            // with the contact colour.
            boolean mine = message.getSenderToken().equals(myToken);
            holder.content.setText(message.getContent());
            holder.date.setText(message.getDate());
            ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
            holder.content.setBackgroundColor(ContextCompat.getColor(ChatActivity.this,
                    mine ? R.color.chat_message_mine : R.color.chat_message_contact));
        }

        @Override
        public int getItemCount() {
            // The count comes from the outer list, so appends made by newMessageGot are counted.
            return messages.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView content, date;

            MyViewHolder(View view) {
                super(view);
                content = (TextView) view.findViewById(R.id.item_chat_message_tv_content);
                date    = (TextView) view.findViewById(R.id.item_chat_message_tv_date);
            }
        }
    }
}
