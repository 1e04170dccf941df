/*
 * Shows a vertical list of care items fetched from a web service. onCreate wires the back button
 * and the RecyclerView, then getCareItems queues a Retrofit call. Its callback stores the items in
 * the static care_list and only then attaches a CareAdabter, so the list stays blank until the
 * reply arrives. A failed call shows a warning dialog instead.
 */
package com.gallarex.drzarei.tirdad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.tirdad.Adabters.CareAdabter;
import com.gallarex.drzarei.tirdad.ApiManager.RequestInterface;
import com.gallarex.drzarei.tirdad.ApiManager.RetroConfig;
import com.gallarex.drzarei.tirdad.Care_model.care_item_model;
import com.gallarex.drzarei.tirdad.Care_model.get_care_model;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CareActivity extends AppCompatActivity {


    RequestInterface requestInterface;
    private ImageView imgback;

    private RecyclerView carerecy;
    /**
     * Public static, so it outlives this activity and other classes can read it. It holds the
     * items from the last successful reply and is null before the first one.
     */
    public static List<care_item_model> care_list;

    private CareAdabter careAdabter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);

        imgback = (ImageView) findViewById(R.id.activity_medical_documents_img_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        carerecy = (RecyclerView) findViewById(R.id.recycare);
        // Tells RecyclerView that changes in the adapter's contents won't change its own size, so
        // it can skip asking its parent for a new layout.
        carerecy.setHasFixedSize(true);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        carerecy.setLayoutManager(layoutManager);

        getCareItems();

    }


    public void getCareItems() {

        // Each call builds a new RetroConfig and replaces requestInterface, so nothing is carried
        // over from an earlier call.
        RetroConfig retroConfig = new RetroConfig();
        requestInterface = retroConfig.getTService();
        Call<get_care_model> call = requestInterface.get_care();


        // enqueue runs the request off the main thread. Retrofit delivers onResponse and onFailure
        // on the main thread, which is why they can touch views directly.
        call.enqueue(new Callback<get_care_model>() {
            @Override
            public void onResponse(Call<get_care_model> call, Response<get_care_model> response) {
                // Only a 2xx reply fills the list. Any other status leaves the screen empty without
                // telling the user; a failed call warns. A successful reply with an empty body
                // makes body() null, and the next line then throws.
                if (response.isSuccessful()) {

                    get_care_model mybody = response.body();
                    care_list = mybody.getCare();
                    // A new adapter is built for every reply rather than refilling an existing
                    // one.
                    careAdabter = new CareAdabter(CareActivity.this, care_list);
                    carerecy.setAdapter(careAdabter);

                }

            }

            @Override
            public void onFailure(Call<get_care_model> call, Throwable t) {
                UIHelper.myAlertDialog(CareActivity.this, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
            }
        });

    }
}
