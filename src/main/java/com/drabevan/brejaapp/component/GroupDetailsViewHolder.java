package com.drabevan.brejaapp.component;

import android.widget.Button;

/**
 * This class is used as a holder for every member of the group details view.
 * 
 */
class GroupDetailsViewHolder {
    /**
     * Attached to each row as its tag and cast back on reuse.
     */
    GroupDetailsViewHolder(GroupDetailsAdapter adapterParam)
    {
        adapter = adapterParam;
    }
    
    Button button;
    final GroupDetailsAdapter adapter;
    
}
