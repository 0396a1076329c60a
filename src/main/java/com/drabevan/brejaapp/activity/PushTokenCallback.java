/*
 * Result callback for a push access token update. A success only writes an info log line and an
 * error is ignored, so neither outcome reaches InitialActivity.
 */
package com.drabevan.brejaapp.activity;

import android.util.Log;

import com.drabevan.brejaapp.http.callback.ResultCallback;

import org.json.JSONObject;

class PushTokenCallback implements ResultCallback<JSONObject>
{
    final InitialActivity activity;

    PushTokenCallback(InitialActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The error message is dropped: nothing is logged and nothing is retried.
     */
    @Override
    public void onError(String errorMessage)
    {
    }

    @Override
    public void onResult(String requestName, JSONObject response)
    {
        Log.i("BREJAAPP", "Push access token updated successfully");
    }
}
