/*
 * Retrofit declarations for one registration endpoint in two forms, both returning
 * RegisterResponse: plain form-url-encoded fields, or a multipart request that also carries a
 * photo and its file name.
 */
package com.gallarex.drzarei.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetroInterface {

    @FormUrlEncoded
    @POST("android/api/user/register")
    Call<RegisterResponse> register(
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("password") String password,
            @Field("birth_date") String birth_date,
            @Field("job") String job,
            @Field("address") String address
    );

    /**
     * Every part is a RequestBody, so callers must wrap even the text fields as bodies. Each
     * body's media type is decided by the caller, not here.
     */
    @Multipart
    @POST("android/api/user/register")
    Call<RegisterResponse> register(
            @Part("photo") RequestBody photo,
            @Part("name") RequestBody name,
            @Part("mobile") RequestBody mobile,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("birth_date") RequestBody birth_date,
            @Part("job") RequestBody job,
            @Part("address") RequestBody address,
            @Part("photo_name") RequestBody photo_name
    );

}
