/*
 * Dialog button listener that dismisses its dialog whichever button is pressed. It keeps a
 * reference to the TimePickerFragment that created it.
 */
package com.drabevan.brejaapp.component;

import android.content.DialogInterface;

/**
 * Simple class to dismiss a TimePickerFragment.
 * 
 */
class DismissClickListener implements DialogInterface.OnClickListener
{

    DismissClickListener(TimePickerFragment ownerParam)
    {
        owner = ownerParam;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
    
    final TimePickerFragment owner;
}
