package com.lorranor.qawmibook.tools;

import com.lorranor.qawmibook.retrivebooks.BookResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The book API: one script that filters by title text or by category and pages by limit/page
 * (page 1 first).
 */
public interface ApiService {
    /**
     * Both paths are relative, so they resolve under the client's base URL.
     */
    @GET("myapp/qawmi_book/books.php")
    Call<BookResponse> searchBooks(@Query("api_key") String apiKey, @Query("search") String query,
                                   @Query("limit") int limit, @Query("page") int page);

    @GET("myapp/qawmi_book/books.php")
    Call<BookResponse> getBooksByCategory(@Query("api_key") String apiKey, @Query("category_id") int categoryId,
                                          @Query("limit") int limit, @Query("page") int page);
}
