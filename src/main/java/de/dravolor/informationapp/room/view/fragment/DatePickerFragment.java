/*
 * Shows a date picker dialog that opens on the current day and forwards the chosen day to the
 * hosting activity, which onAttach requires to implement the listener.
 */
package de.dravolor.informationapp.room.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Lets the user pick a day, starting on today, and hands it to the activity.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private DatePickerListener mListener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            mListener = (DatePickerListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement DatePickerListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Calendar.getInstance() gives the current moment in the default time zone, whose year,
        // month and day become the dialog's starting date.
        final Calendar calendar = Calendar.getInstance();

        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // The month arrives zero-based, as DatePickerDialog reports it, so January is 0 and
        // December is 11, and it is passed on unchanged.
        mListener.onPickedDate(year, month, dayOfMonth);
    }

    /**
     * Implemented by the activity that shows the picked day.
     */
    public interface DatePickerListener
    {
        void onPickedDate(int year, int month, int dayOfMonth);
    }
}
