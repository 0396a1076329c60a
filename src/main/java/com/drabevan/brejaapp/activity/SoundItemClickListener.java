package com.drabevan.brejaapp.activity;

import android.view.View;
import android.widget.AdapterView;

class SoundItemClickListener
    implements AdapterView.OnItemClickListener
{

    final SoundNotificationActivity activity;

    SoundItemClickListener(SoundNotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Forwards the clicked position and row view to selectSound. The row id is ignored.
        activity.selectSound(position, view);
    }
}
