/*
 * Shows one care item as a detail page: a toolbar title, a description and a header picture loaded
 * by Picasso. All three come from the static fields title, des and image_url on CareAdabter, so
 * these must hold the chosen item before this screen starts.
 */
package com.gallarex.drzarei.tirdad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.CareAdabter;
import com.gallarex.drzarei.tools.CustomTextView;
import com.gallarex.drzarei.tools.IranSansTextView;
import com.squareup.picasso.Picasso;

public class Care_activity_item_show extends AppCompatActivity {
    ImageView imgheader, imgback;
    CustomTextView txttoolbar;

    IranSansTextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_item_show);


        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgheader = (ImageView) findViewById(R.id.imageheader);
        desc = (IranSansTextView) findViewById(R.id.desc);

        txttoolbar = (CustomTextView) findViewById(R.id.toolbar_txt);

        txttoolbar.setText(CareAdabter.title);
        desc.setText(CareAdabter.des);


        // Picasso fetches the image in the background and sets it on imgheader once it arrives, so
        // the text appears before the picture.
        Picasso.with(this).load(CareAdabter.image_url).into(imgheader);


    }
}
