/*
 * Posts the user's credentials and the caller's search pairs to the place-search path with no
 * progress shown, reporting under its key.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;

/**
 * Task to search the places with a given name near a point on the server.
 *
 */
public class NamedPlacesTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "locationNamedPlacesRequest".
	 */
	public NamedPlacesTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/places/search.action", "locationNamedPlacesRequest", listener);
	}
}
