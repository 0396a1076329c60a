/*
 * Turns gestures on a FriendButton into HomeActivity calls. A double tap calls handleDoubleTap,
 * and a single tap calls handleSendButton only after the detector has ruled out a second tap. The
 * button's context must be a HomeActivity, or the cast throws ClassCastException.
 */
package com.drabevan.brejaapp.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.drabevan.brejaapp.activity.HomeActivity;

/**
 * This class is used to detect double tap gestures.
 * 
 */
class HomeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    HomeGestureListener(FriendButton buttonParam)
    {
        button = buttonParam;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        HomeActivity homeActivity = (HomeActivity)button.getContext();
        homeActivity.handleDoubleTap(button);
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        HomeActivity homeActivity = (HomeActivity)button.getContext();
        homeActivity.handleSendButton(button);
        return super.onSingleTapConfirmed(e);
    }
    
    final FriendButton button;
}
