/*
 * Fetches the categories of the knowing section from the web service and lists them vertically.
 * onCreate wires the back button and the RecyclerView, then getkhowings queues a Retrofit call. A
 * successful reply stores the categories in the static khowing_list and attaches a KnowingAdabter.
 * A failed call shows a warning dialog.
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
import com.gallarex.drzarei.tirdad.ApiManager.RequestInterface;
import com.gallarex.drzarei.tirdad.ApiManager.RetroConfig;
import com.gallarex.drzarei.tirdad.Knowing_model.category_item_model;
import com.gallarex.drzarei.tirdad.Knowing_model.get_category_model;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowingActivity extends AppCompatActivity {


    RequestInterface requestInterface;
    private ImageView imgback;

    private RecyclerView knowrecy;
    /**
     * Read by Khowing_level2, which picks one category from it by KnowingAdabter.pos. The adapter
     * is built on this same list, so a position in the shown list and an index here name the same
     * category.
     */
    public static List<category_item_model> khowing_list;

    private KnowingAdabter knowingAdabter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowing);
        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        knowrecy = (RecyclerView) findViewById(R.id.knowingrecy);
        // The RecyclerView's size doesn't depend on how many rows the adapter holds, so it can
        // skip relayout of its parent.
        knowrecy.setHasFixedSize(true);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        knowrecy.setLayoutManager(layoutManager);

        getkhowings();

    }


    public void getkhowings() {

        RetroConfig retroConfig = new RetroConfig();
        requestInterface = retroConfig.getTService();
        // Each call builds a new RetroConfig and requestInterface before asking for the
        // categories.
        Call<get_category_model> call = requestInterface.get_cat();

        call.enqueue(new Callback<get_category_model>() {
            @Override
            public void onResponse(Call<get_category_model> call, Response<get_category_model> response) {
                // Only a 2xx reply with a body fills the list. On any other reply the list keeps its
                // earlier value, or stays null, with no message to the user; a failed call warns.
                if (response.isSuccessful()) {

                    get_category_model mybody = response.body();
                    // Assigned before the adapter is created, so by the time rows are on screen
                    // Khowing_level2 finds the list filled.
                    khowing_list = mybody.getCategory();
                    knowingAdabter = new KnowingAdabter(KnowingActivity.this, khowing_list);
                    knowrecy.setAdapter(knowingAdabter);

                }

            }

            @Override
            public void onFailure(Call<get_category_model> call, Throwable t) {
                UIHelper.myAlertDialog(KnowingActivity.this, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
            }
        });

    }
}
