package com.fennerio.admin.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that reports the chosen date to its hosting activity, which has to implement
 * DateSelectionListener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateSelectionListener listener;

    public static DatePickerFragment newInstance(Bundle configuration) {

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(configuration);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early on attach, so a host that does not implement the listener is found
            // before any date is picked.
            this.listener = (DateSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + DateSelectionListener.class.getName());
        }
    }

    // ----------------------------------------------------------------------------------------------------------
    // The onCreateDialog() callback method creates the DatePickerDialog with the initial date
    // ----------------------------------------------------------------------------------------------------------

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {

        // Use the current date as the default date in the date picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Use the date sent in the parameters
        Bundle arguments = getArguments();
        if (arguments != null) {

            try {
                // Obtiene la fecha de los argumentos (dd/MM/yyyy)
                String date = arguments.getString("date");
                // The argument is read as dd/MM/yyyy, or MM/dd/yyyy for Locale.US, as TimeUtils
                // writes it.
                String[] dateParts = date.split("/");
                boolean monthFirst = Locale.getDefault().equals(Locale.US);
                day = Integer.valueOf(dateParts[monthFirst ? 1 : 0]);
                // Turns the one-based month from the text into the zero-based month the dialog
                // expects.
                month = Integer.valueOf(dateParts[monthFirst ? 0 : 1]) - 1;
                year = Integer.valueOf(dateParts[2]);
            } catch (Exception ex) {
                Log.e("DatePickerFragment", "onCreateDialog() Error al asignar la fecha.");
            }
        }

        return new DatePickerDialog(getActivity(), this, year, month, day);

    }

    // ---------------------------------------------------------------------------------
    // The onDateSet() callback method to send the date setting event to the listener
    // ---------------------------------------------------------------------------------

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

        // The month passed on is zero-based, as DatePickerDialog gives it.
        listener.onDateSelected(view, year, month, day);

    }

    // -----------------------------------------------------------------------------------
    // This interface must be implemented by the activity hosting this Dialog so that it can
    // recieve the date setting event back
    // -----------------------------------------------------------------------------------

    public interface DateSelectionListener {

        void onDateSelected(android.widget.DatePicker view, int year, int month, int day);

    }
}
