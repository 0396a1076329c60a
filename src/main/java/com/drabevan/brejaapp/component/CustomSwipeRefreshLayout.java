/*
 * SwipeRefreshLayout that keeps a boolean scroll flag. setScroll writes the flag and b() returns
 * it. Both constructors start the flag at false.
 */
package com.drabevan.brejaapp.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout
    implements com.fortysevendeg.android.swipelistview.d
{

    private boolean scrollEnabled;

    public CustomSwipeRefreshLayout(Context context)
    {
        super(context);
        scrollEnabled = false;
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        scrollEnabled = false;
    }

    /**
     * Returns the flag exactly as setScroll last stored it, without looking at the layout's own
     * scroll state.
     */
    @Override
    public boolean b()
    {
        return scrollEnabled;
    }

    @Override
    public void setScroll(boolean scroll)
    {
        scrollEnabled = scroll;
    }
}
