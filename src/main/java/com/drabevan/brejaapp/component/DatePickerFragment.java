package com.drabevan.brejaapp.component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{

    private DatePickerDialog.OnDateSetListener dateListener;

    public DatePickerFragment()
    {
    }

    public void setDateListener(DatePickerDialog.OnDateSetListener listener)
    {
        dateListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, as DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // One hour back, so the current day stays selectable as the minimum date
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListener, year, month, day);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // The positive button is handled by the dialog itself so the date reaches dateListener;
        // the negative one by DismissButtonListener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set Hour :)", dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel :(", new DismissButtonListener(this));
        return dialog;
    }
}
