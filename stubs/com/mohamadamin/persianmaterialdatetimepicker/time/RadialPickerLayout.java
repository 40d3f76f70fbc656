// Stand-in for PersianMaterialDateTimePicker's RadialPickerLayout: the view holding the hour and
// minute wheels of the time picker (always 24-hour).
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

public class RadialPickerLayout extends LinearLayout {

    final NumberPicker hours;
    final NumberPicker minutes;

    /**
     * Unlike the library's touch clock face, set up later through initialize, this takes the time
     * here and shows two number wheels.
     */
    public RadialPickerLayout(Context context, int hour, int minute) {
        super(context);
        minutes = wheel(0, 59, minute);
        hours = wheel(0, 23, hour);
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker picker = DatePickerDialog.wheel(this, min, max, value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        return picker;
    }
}
