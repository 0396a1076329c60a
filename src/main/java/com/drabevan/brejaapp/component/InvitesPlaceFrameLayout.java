/*
 * FrameLayout that holds an Invitation next to the view, so whoever has the view can get back the
 * invitation it shows. The invitation starts null. It is only stored and returned, and plays no
 * part in layout or drawing.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevan.brejaapp.model.Invitation;

public class InvitesPlaceFrameLayout extends FrameLayout
{

                /**
                 * Stays null until setInvitation is called, so a reader must allow for a row that
                 * has not been bound.
                 */
                private Invitation invitation;

                public InvitesPlaceFrameLayout(Context context)
                {
                                super(context);
                }

                public InvitesPlaceFrameLayout(Context context, AttributeSet attributeset)
                {
                                super(context, attributeset);
                }

                public InvitesPlaceFrameLayout(Context context, AttributeSet attributeset, int defStyle)
                {
                                super(context, attributeset, defStyle);
                }

                public Invitation getInvitation()
{
                return invitation;
}

public void setInvitation(Invitation invitation)
{
                this.invitation = invitation;
}
}
