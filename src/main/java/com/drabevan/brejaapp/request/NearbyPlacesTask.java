/*
 * Posts the user's credentials and the caller's position pairs to the nearby-places path with no
 * progress shown, and reports under its key.
 */
package com.drabevan.brejaapp.request;

import com.drabevan.brejaapp.activity.BaseActivity;
import com.drabevan.brejaapp.http.callback.ResultCallback;

/**
 * Task to search the places around a point (latitude, longitude, radius in metres) on the server.
 *
 */
public class NearbyPlacesTask extends UserRequestTask {

	/**
	 * The listener receives the outcome under the key "locationNerbyPlacesRequest".
	 */
	public NearbyPlacesTask(BaseActivity activity, ResultCallback listener) {
		super(activity, false, "https://api.backend.example/mobile/places/nearby.action", "locationNerbyPlacesRequest", listener);
	}
}
