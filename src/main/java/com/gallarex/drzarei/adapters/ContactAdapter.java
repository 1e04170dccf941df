/*
 * Binds the contact list held by the ChatManager singleton into a RecyclerView. Each row shows the
 * contact's name, a Picasso-loaded photo with a placeholder, and the unread count and last message
 * text read from a MessagesDataSource. Tapping a row finishes the hosting activity and opens
 * ChatActivity with the contact token as an extra. The adapter keeps no copy of the list: the item
 * count and each bound row read the singleton afresh, so a change to that list shows only after
 * the adapter is notified.
 */
package com.gallarex.drzarei.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.activities.ChatActivity;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Contact;
import com.gallarex.drzarei.tools.CircleImageView;
import com.squareup.picasso.Picasso;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    private Activity activity;

    public ContactAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycle_contacts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the singleton list directly, so it stays valid only while that
        // list's size matches what getItemCount reported.
        final Contact contact = ChatManager.getInstance().getContacts().get(position);
        holder.name.setText(contact.getName());
        Picasso.with(activity)
                .load(contact.getPhotoURL())
                .placeholder(R.drawable.avatar_without_plus)
                .into(holder.img);

        // A new data source is built on every bind. It is opened only if not already open and
        // closed after both queries, so each row pays a full open and close.
        MessagesDataSource messagesDataSource = new MessagesDataSource(activity);
        if(!messagesDataSource.isOpen())
            messagesDataSource.open();
        String messageCount    = String.valueOf(messagesDataSource.getNewMessagesCount(contact.getToken()));
        String lastMessageText = messagesDataSource.getLastMessage(contact.getToken());
        holder.tvCount.setText(messageCount);
        holder.tvMessage.setText(lastMessageText);
        if(messagesDataSource.isOpen())
            messagesDataSource.close();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first removes this screen from the back stack before the chat screen
                // starts.
                activity.finish();
                Intent chat = new Intent(activity, ChatActivity.class);
                // The chat screen gets the contact only as this token, under this exact key.
                chat.putExtra("KEY_CONTACT_TOKEN", contact.getToken());
                activity.startActivity(chat);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ChatManager.getInstance().getContacts().size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, tvMessage, tvCount;
        CircleImageView img;

        MyViewHolder(View view) {
            super(view);
            name      = (TextView)view.findViewById(R.id.item_recycle_contacts_tv_name);
            img       = (CircleImageView)view.findViewById(R.id.item_recycle_contacts_img);
            tvMessage = (TextView)view.findViewById(R.id.item_recycle_contacts_tv_message);
            tvCount   = (TextView)view.findViewById(R.id.item_recycle_contacts_tv_not_read_count);
        }
    }
}
