package com.lorranor.qawmibook.retrivebooks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The book API's answer: the books are under "data".
 */
public class BookResponse {
    @SerializedName("data")
    private List<Book> data;

    public List<Book> getData() {
        return data;
    }
}
