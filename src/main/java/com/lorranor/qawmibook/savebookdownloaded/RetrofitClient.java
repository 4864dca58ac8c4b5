package com.lorranor.qawmibook.savebookdownloaded;

/**
 * The tracking endpoints live on the same book server, so this is the book list's client:
 * getClient(baseUrl) is inherited from it.
 */
public class RetrofitClient extends com.lorranor.qawmibook.retrivebooks.RetrofitClient {
}
