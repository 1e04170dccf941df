/*
 * Shows the items of the category chosen on the previous screen, the second level of the knowing
 * section. It picks that category from KnowingActivity.khowing_list by the static
 * KnowingAdabter.pos and takes the toolbar title from KnowingAdabter.title. The items are
 * published in the static list, which Knowing_Item_Activity later reads.
 */
package com.gallarex.drzarei.tirdad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.KnowingAdabter;
import com.gallarex.drzarei.tirdad.Adabters.KnowingAdabter_level2;
import com.gallarex.drzarei.tirdad.Knowing_model.knowings_item_model;
import com.gallarex.drzarei.tools.CustomTextView;

import java.util.List;

public class Khowing_level2 extends AppCompatActivity {

    /**
     * Shared with Knowing_Item_Activity, which indexes it with KnowingAdabter_level2.pos. It is
     * replaced each time this screen is created.
     */
    public static List<knowings_item_model> list;

    private RecyclerView recy;
    private KnowingAdabter_level2 adabter_level2;
     ImageView imgback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khowing_level2);
        // This needs KnowingActivity.khowing_list to be filled and pos to be within range. If the
        // process restarts straight into this screen, the static list is null: the screen closes
        // and the category list under it fetches the list again.
        if (KnowingActivity.khowing_list == null) {
            finish();
            return;
        }
        // For example, pos 2 selects the third category and its getKnowings() items. A pos at or
        // past the list's size throws IndexOutOfBoundsException.
        list = KnowingActivity.khowing_list.get(KnowingAdabter.pos).getKnowings();
        CustomTextView customTextView = (CustomTextView) findViewById(R.id.toolbar_txt);
        customTextView.setText(KnowingAdabter.title);

        recy = (RecyclerView) findViewById(R.id.recy_khnow_level2);
        recy.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy.setLayoutManager(layoutManager);
        // The items are already in memory, so the adapter is attached at once with no network
        // call.
        adabter_level2 = new KnowingAdabter_level2(this, list);
        recy.setAdapter(adabter_level2);

        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

}
