package com.drabevan.brejaapp.component;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
{

    private DatePickerDialog.OnDateSetListener dateListener;

    public DatePickerFragment()
    {
    }

    public void setDateListener(DatePickerDialog.OnDateSetListener ondatesetlistener)
    {
        dateListener = ondatesetlistener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, as
        // DatePickerDialog expects.
        int i = calendar.get(1);
        int j = calendar.get(2);
        int k = calendar.get(5);
        // One hour back, so the current day stays selectable as the minimum date
        calendar.set(11, calendar.get(11) - 1);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListener, i, j, k);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // -1 is BUTTON_POSITIVE, handled by the dialog itself so the date reaches dateListener. -2
        // is BUTTON_NEGATIVE, handled by DismissButtonListener.
        dialog.setButton(-1, "Set Hour :)", dialog);
        dialog.setButton(-2, "Cancel :(", new DismissButtonListener(this));
        return dialog;
    }
}
