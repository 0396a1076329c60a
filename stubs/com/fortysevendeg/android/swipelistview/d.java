// Stand-in for the listener of the swipe list view library, which can't be had here: what
// RefreshSwipeListView tells the refresh layout that holds it.
package com.fortysevendeg.android.swipelistview;

public interface d {
    /** The flag setScroll last set. */
    boolean b();

    void setScroll(boolean scroll);
}
