// Stand-in for RefreshSwipeListView (a swipe list view library), which can't be had here: a plain
// ListView. Rows show their front view and are never slid aside; the buttons of the back view
// sit behind it and are clicked directly.
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshSwipeListView extends ListView {
    private d refreshSwipeListener;

    public RefreshSwipeListView(Context context) {
        super(context);
    }

    public RefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The refresh layout that holds this list; with no row swipes, there is nothing to tell it. */
    public void setRefreshSwipeListener(d listener) {
        refreshSwipeListener = listener;
    }

    /** Closes an opened row. No row is ever slid open here, so no row is left to close. */
    public void c() {
    }
}
