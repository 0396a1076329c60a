package com.drabevan.brejaapp.activity;

import android.content.DialogInterface;

class InviteFriendClickListener
    implements DialogInterface.OnClickListener
{

    final SettingsActivity activity;

    InviteFriendClickListener(SettingsActivity settingsactivity)
    {
        activity = settingsactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Any button of the dialog runs the invite handler, called with a null view.
        activity.handleInviteFriendButton(null);
    }
}
