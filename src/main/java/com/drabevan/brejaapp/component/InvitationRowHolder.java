/*
 * Keeps the row layout of one invitation item, stored in the item view's tag.
 */
package com.drabevan.brejaapp.component;

import android.widget.LinearLayout;

class InvitationRowHolder {

    final InvitationListAdapter adapter;
    LinearLayout row;

    InvitationRowHolder(InvitationListAdapter adapter) {
        this.adapter = adapter;
    }
}
