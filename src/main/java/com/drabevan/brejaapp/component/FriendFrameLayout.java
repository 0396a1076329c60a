/*
 * FrameLayout that holds a Friend next to the view, so whoever has the view can get back the
 * friend it shows. The friend starts null. It is only stored and returned, and plays no part in
 * layout or drawing.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevan.brejaapp.model.Friend;

public class FriendFrameLayout extends FrameLayout
{

                private Friend friend;

                public FriendFrameLayout(Context context)
                {
                                super(context);
                }

                public FriendFrameLayout(Context context, AttributeSet attributeset)
                {
                                super(context, attributeset);
                }

                public FriendFrameLayout(Context context, AttributeSet attributeset, int defStyle)
                {
                                super(context, attributeset, defStyle);
                }

public Friend getFriend()
{
                return friend;
}

public void setFriend(Friend friend)
{
                this.friend = friend;
}
}
