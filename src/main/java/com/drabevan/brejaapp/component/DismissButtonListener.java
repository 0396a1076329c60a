/*
 * Dialog button listener that dismisses its dialog whichever button is pressed. It keeps a
 * reference to the DatePickerFragment that created it.
 */
package com.drabevan.brejaapp.component;

import android.content.DialogInterface;

/**
 * Simple class to dismiss a DatePickerFragment.
 * 
 */
class DismissButtonListener implements DialogInterface.OnClickListener
{
    
    DismissButtonListener(DatePickerFragment ownerParam)
    {
        owner = ownerParam;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
    
    final DatePickerFragment owner;
}
