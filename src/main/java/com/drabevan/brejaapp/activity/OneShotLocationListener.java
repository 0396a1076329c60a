/*
 * Location listener that takes a single fix for LocationActivity. The first update unregisters the
 * listener and hands the location to the activity, and a provider being switched off or on shows a
 * short toast. Each callback first runs the base class logging.
 */
package com.drabevan.brejaapp.activity;

import android.location.Location;
import android.widget.Toast;

import com.drabevan.brejaapp.R;
import com.drabevan.brejaapp.model.location.BaseLocationListener;

class OneShotLocationListener extends BaseLocationListener
{

    final LocationActivity activity;

    OneShotLocationListener(LocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        super.onLocationChanged(location);
        // Unregistering before the hand-off keeps later fixes from reaching updateCurrentLocation.
        // It only works if activity.locationManager is the manager this listener was registered
        // with.
        activity.locationManager.removeUpdates(this);
        activity.updateCurrentLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        super.onProviderDisabled(provider);
        Toast.makeText(activity, R.string.toast_location_locationservices_disabled_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        super.onProviderEnabled(provider);
        Toast.makeText(activity, R.string.toast_location_locationservices_just_enabled_message, Toast.LENGTH_SHORT).show();
    }
}
