/*
 * Shows the contacts held by ChatManager in a vertical RecyclerView, sorting them before the
 * adapter is attached. Back, from the on-screen button or the system key, closes this screen and
 * then starts MainActivity with a custom transition. The shared preference "notification" is false
 * while this screen is resumed and true again after it pauses.
 */
package com.gallarex.drzarei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.adapters.ContactAdapter;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

/**
 * A doctor's patients to chat with, the latest conversation first.
 */
public class DoctorContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_contact);

        // Runs on every creation of the screen and always before the list gets its adapter.
        ChatManager.getInstance().sortContacts(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_doctor_contact_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactAdapter(this));

        UIHelper.setOnClick(this, R.id.activity_doctor_contact_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the default back behaviour, this does not just return to the previous screen: it
        // closes itself and always opens MainActivity.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Android pauses this activity before the next one resumes, so a following screen that
        // clears the flag in its own onResume leaves it false.
        Tools.setSharedPreferences(this, "notification", true);
    }
}
