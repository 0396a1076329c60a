package com.drabevan.brejaapp.component;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
{

    private Calendar calendar;
    private TimePickerDialog.OnTimeSetListener timeListener;

    public TimePickerFragment()
    {
    }

    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }

    public void setTimeListener(TimePickerDialog.OnTimeSetListener listener)
    {
        timeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        // Without a calendar from setCalendar (a fragment the system recreated) the current time is used.
        if (calendar == null) calendar = Calendar.getInstance();
        // The dialog opens at the calendar's time in 24-hour mode.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), timeListener, hour, minute, true);
        // The positive button is handled by the dialog itself so the time reaches timeListener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "AHOY!!! :)", dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel :(", new DismissClickListener(this));
        return dialog;
    }
}
