/*
 * Declares the Retrofit GET endpoints for care, FAQ and knowing-category lists. Each returns a
 * Call that must be executed or enqueued to fetch its list.
 */
package com.gallarex.drzarei.tirdad.ApiManager;

import com.gallarex.drzarei.tirdad.Care_model.get_care_model;
import com.gallarex.drzarei.tirdad.FAQ_model.get_faq_model;
import com.gallarex.drzarei.tirdad.Knowing_model.get_category_model;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestInterface
{
@GET
        ("android/api/care")
Call<get_care_model> get_care();

@GET
        ("android/api/faq")
Call<get_faq_model> get_faq();

@GET
        ("android/api/knowings")
Call<get_category_model> get_cat();

}
