/*
 * Runnable that starts InitialActivity from SplashActivity through
 * ActivityUtils.startActivityWithAnimation, passing true for both of its flag arguments.
 */
package com.drabevan.brejaapp.activity;

import com.drabevan.brejaapp.util.ActivityUtils;

class NavigateToInitialRunnable
    implements Runnable
{

    final SplashActivity activity;

    NavigateToInitialRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ActivityUtils.startActivityWithAnimation(activity, InitialActivity.class, true, true);
    }
}
