package com.drabevan.brejaapp.component;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
{

    private Calendar calendar;
    private TimePickerDialog.OnTimeSetListener timeListener;

    public TimePickerFragment()
    {
    }

    public void setCalendar(Calendar calendar1)
    {
        calendar = calendar1;
    }

    public void setTimeListener(TimePickerDialog.OnTimeSetListener ontimesetlistener)
    {
        timeListener = ontimesetlistener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        // Without a calendar from setCalendar (a fragment the system recreated) the current time is used.
        if (calendar == null) calendar = Calendar.getInstance();
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so the dialog opens at the calendar's time in
        // 24-hour mode.
        int i = calendar.get(11);
        int j = calendar.get(12);
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), timeListener, i, j, true);
        // -1 is BUTTON_POSITIVE, handled by the dialog itself so the time reaches timeListener. -2
        // is BUTTON_NEGATIVE.
        dialog.setButton(-1, "AHOY!!! :)", dialog);
        dialog.setButton(-2, "Cancel :(", new DismissClickListener(this));
        return dialog;
    }
}
