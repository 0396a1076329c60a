/*
 * Keeps the row layout of one locale item, stored in the item view's tag.
 */
package com.drabevan.brejaapp.component;

import android.widget.RelativeLayout;

class LocaleRowHolder {

    final LocaleListAdapter adapter;
    RelativeLayout row;

    LocaleRowHolder(LocaleListAdapter adapter) {
        this.adapter = adapter;
    }
}
