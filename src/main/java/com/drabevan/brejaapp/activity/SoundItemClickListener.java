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
        // Forwards the clicked position and row view to access$2100. The row id is ignored.
        SoundNotificationActivity.access$2100(activity, i, view);
    }
}
