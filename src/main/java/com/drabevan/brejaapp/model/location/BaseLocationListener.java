/*
 * Base LocationListener whose four callbacks each write a debug log line under the BREJAAPP tag
 * and nothing else. Subclasses override the callbacks and call super to keep the log.
 */
package com.drabevan.brejaapp.model.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseLocationListener
    implements LocationListener
{

    public BaseLocationListener()
    {
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Log.d("BREJAAPP", "onLocationChanged");
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Log.d("BREJAAPP", "onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        Log.d("BREJAAPP", "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Status changes are only logged: the provider, status and extras are never read.
        Log.d("BREJAAPP", "onStatusChanged");
    }
}
