/*
 * Declares two Retrofit POST calls that send a BookDetails object as the JSON request body to
 * server scripts and return the raw response body.
 */
package com.lorranor.qawmibook.savebookdownloaded;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("myapp/book_tracking/saveBookDetails.php")
    Call<ResponseBody> saveBookDetails(@Body BookDetails bookDetails);
    @POST("myapp/book_tracking/saveCatagoryDetails.php")
    Call<ResponseBody> saveCatagoryDetails(@Body BookDetails bookDetails);
}
