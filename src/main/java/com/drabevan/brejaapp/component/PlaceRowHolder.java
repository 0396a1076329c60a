/*
 * Keeps the row layout of one place item, stored in the item view's tag.
 */
package com.drabevan.brejaapp.component;

import android.widget.RelativeLayout;

class PlaceRowHolder {

    final PlaceListAdapter adapter;
    RelativeLayout row;

    PlaceRowHolder(PlaceListAdapter adapter) {
        this.adapter = adapter;
    }
}
