// Stand-in for PersianMaterialDateTimePicker's DatePickerDialog: a plain dialog with day, month
// and year wheels in the Persian calendar. The month given and reported is zero-based.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.calendar.DateConverter;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private PersianCalendar minDate;
    private boolean themeDark;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMinDate(PersianCalendar minDate) {
        this.minDate = minDate;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout wheels = new LinearLayout(getActivity());
        final NumberPicker dayPicker = wheel(wheels, 1, 31, day);
        final NumberPicker monthPicker = wheel(wheels, 0, 11, month);
        monthPicker.setDisplayedValues(PersianCalendar.monthNames());
        final NumberPicker yearPicker = wheel(wheels, minDate != null ? minDate.getPersianYear() : year - 100,
                year + 100, year);
        return new AlertDialog.Builder(getActivity(), themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
                : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        year = yearPicker.getValue();
                        month = monthPicker.getValue();
                        // A day past the month's end, such as 31 in a 30-day month, is cut to the
                        // month's length here; the library's day grid never offers it.
                        day = Math.min(dayPicker.getValue(), DateConverter.persianMonthLength(year, month + 1));
                        // A picked date before minDate is reported as minDate, whereas the library
                        // keeps earlier days from being chosen. The key year*400+month*32+day
                        // orders dates correctly because month*32+day stays below 400 (11*32+31 =
                        // 383).
                        if (minDate != null && year * 400 + month * 32 + day < minDate.getPersianYear() * 400
                                + minDate.getPersianMonth() * 32 + minDate.getPersianDay()) {
                            year = minDate.getPersianYear();
                            month = minDate.getPersianMonth();
                            day = minDate.getPersianDay();
                        }
                        listener.onDateSet(DatePickerDialog.this, year, month, day);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Also makes the time picker's wheels. */
    public static NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
