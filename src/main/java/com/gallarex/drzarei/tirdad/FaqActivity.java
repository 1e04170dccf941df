/*
 * Lists frequently asked questions fetched from a web service. onCreate sets up the back button
 * and a vertical RecyclerView, then getFaqs queues a Retrofit call. A successful reply fills the
 * static faq_list and attaches a FaqAdabter, which also receives this activity's support
 * FragmentManager through the static fm. A failed call shows a warning dialog.
 */
package com.gallarex.drzarei.tirdad;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.FaqAdabter;
import com.gallarex.drzarei.tirdad.ApiManager.RequestInterface;
import com.gallarex.drzarei.tirdad.ApiManager.RetroConfig;
import com.gallarex.drzarei.tirdad.FAQ_model.faq_item_model;
import com.gallarex.drzarei.tirdad.FAQ_model.get_faq_model;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqActivity extends AppCompatActivity {


    RequestInterface requestInterface;
    private ImageView imgback;

    private RecyclerView faqrecy;
    /**
     * Public static: it keeps the items from the last successful reply for other classes and is
     * null before the first one.
     */
    public static List<faq_item_model> faq_list;
    /**
     * Assigned after getFaqs() in onCreate, yet still set before the adapter is built. Retrofit
     * posts onResponse to the main thread, which only runs it once onCreate has returned.
     */
    public static FragmentManager fm;

    private FaqAdabter faqAdabter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        faqrecy = (RecyclerView) findViewById(R.id.recyfaq);
        faqrecy.setHasFixedSize(true);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        faqrecy.setLayoutManager(layoutManager);

        getFaqs();
        fm=getSupportFragmentManager();
    }


    public void getFaqs() {

        // A new RetroConfig and requestInterface are made on every call.
        RetroConfig retroConfig = new RetroConfig();
        requestInterface = retroConfig.getTService();
        Call<get_faq_model> call = requestInterface.get_faq();


        call.enqueue(new Callback<get_faq_model>() {
            @Override
            public void onResponse(Call<get_faq_model> call, Response<get_faq_model> response) {
                // On a non-2xx status nothing is shown; a failed call warns. A null body on a
                // successful reply would throw in the next line.
                if (response.isSuccessful()) {

                    get_faq_model mybody = response.body();
                    faq_list = mybody.getFAQ();
                    // The adapter gets the FragmentManager along with the items, while the
                    // activity is still alive.
                    faqAdabter = new FaqAdabter(FaqActivity.this, faq_list,fm);
                    faqrecy.setAdapter(faqAdabter);

                }

            }

            @Override
            public void onFailure(Call<get_faq_model> call, Throwable t) {
                UIHelper.myAlertDialog(FaqActivity.this, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
            }
        });

    }
}
