/*
 * Wraps a DatePickerDialog opened on today's date with today as its upper limit; onDateSet formats
 * the picked date and passes it to the listener. The listener lives in a field and is not kept
 * across recreation.
 */
package com.lanvoro.android.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birth date (no later than today) and hands it to the listener as "yyyy-MM-dd" when the
 * user confirms.
 */
public class BirthDialogFragment extends DialogFragment {

    private BirthSelectListener listener;

    public void setListener(BirthSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One Calendar supplies both the starting date and the max date, so they agree.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    // month is zero-based, hence + 1: year 1990, month 0, day 5 gives
                    // "1990-01-05"; Locale.US keeps ASCII digits.
                    listener.onSelect(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Takes the current instant in millis, so today itself stays selectable.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        return dialog;
    }

    public interface BirthSelectListener {
        void onSelect(String date);
    }
}
