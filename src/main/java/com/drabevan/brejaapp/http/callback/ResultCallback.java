/*
 * Reports the outcome of a named request as either a typed response model or an error message.
 */
package com.drabevan.brejaapp.http.callback;

public interface ResultCallback<T> {
    void onResult(String requestName, T responseModel);

    void onError(String errorMessage);
}
