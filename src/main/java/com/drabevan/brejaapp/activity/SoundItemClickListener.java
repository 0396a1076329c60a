package com.drabevan.brejaapp.activity;

import android.view.View;
import android.widget.AdapterView;

class SoundItemClickListener
    implements AdapterView.OnItemClickListener
{

    final SoundNotificationActivity activity;

    SoundItemClickListener(SoundNotificationActivity soundnotificationactivity)
    {
        activity = soundnotificationactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Forwards the clicked position and row view to selectSound. The row id is ignored.
        activity.selectSound(i, view);
    }
}
