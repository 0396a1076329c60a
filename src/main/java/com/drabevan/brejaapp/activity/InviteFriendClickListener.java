/*
 * Dialog button handler that calls SettingsActivity.handleInviteFriendButton with a null view,
 * whichever button fired it, since the button index is ignored.
 */
package com.drabevan.brejaapp.activity;

import android.content.DialogInterface;

class InviteFriendClickListener
    implements DialogInterface.OnClickListener
{

    final SettingsActivity activity;

    InviteFriendClickListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.handleInviteFriendButton(null);
    }
}
