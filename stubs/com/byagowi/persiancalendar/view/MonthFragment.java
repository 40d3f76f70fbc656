// Stand-in for the Persian calendar module's month page: a grid of the days of one Persian month,
// Saturday in the rightmost column. Tapping a day selects it in CalendarActivity, a long press
// adds it to the system calendar. It follows the activity's BROADCAST_INTENT_TO_MONTH_FRAGMENT.
package com.byagowi.persiancalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byagowi.persiancalendar.util.Utils;
import com.calendar.DateConverter;
import com.calendar.PersianDate;
import com.galnetec.khorshid.activities.CalendarActivity;

public class MonthFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private int offset;
    private int year, month;
    private TextView[] dayViews;
    private int selectedDay = -1;
    private Utils utils;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int value = intent.getIntExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", 0);
            int day = intent.getIntExtra("BROADCAST_FIELD_SELECT_DAY", -1);
            if (value == Integer.MAX_VALUE) {
                value = 0;
                day = utils.getToday().getDayOfMonth();
            }
            if (value != offset) {
                select(-1);
                return;
            }
            ((CalendarActivity) getActivity()).changeDateBySwipe(
                    utils.getMonthName(new PersianDate(year, month, 1)), utils.formatNumber(year));
            select(day);
        }
    };

    public static MonthFragment newInstance(int offset) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt("OFFSET", offset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offset = getArguments().getInt("OFFSET");
        utils = Utils.getInstance(getActivity());
        PersianDate today = utils.getToday();
        int months = today.getYear() * 12 + today.getMonth() - 1 - offset;
        year = months / 12;
        month = months % 12 + 1;
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, new IntentFilter("BROADCAST_INTENT_TO_MONTH_FRAGMENT"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout grid = new LinearLayout(getActivity());
        grid.setOrientation(LinearLayout.VERTICAL);
        int length = DateConverter.persianMonthLength(year, month);
        int firstColumn = utils.weekDayIndex(new PersianDate(year, month, 1));
        int rows = (firstColumn + length + 6) / 7;
        TextView[] cells = new TextView[rows * 7];
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(getActivity());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 24, 0, 24);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Columns run Friday (left) to Saturday (right).
                cells[r * 7 + 6 - c] = cell;
            }
            grid.addView(row);
        }
        PersianDate today = utils.getToday();
        dayViews = new TextView[length + 1];
        for (int day = 1; day <= length; day++) {
            PersianDate date = new PersianDate(year, month, day);
            TextView cell = cells[firstColumn + day - 1];
            cell.setText(utils.formatNumber(day));
            cell.setTag(day);
            cell.setOnClickListener(this);
            cell.setOnLongClickListener(this);
            if ((firstColumn + day - 1) % 7 == 6 || !TextUtils.isEmpty(utils.getEventsTitle(date, true)))
                cell.setTextColor(Color.RED);
            if (date.equals(today)) cell.setTypeface(null, android.graphics.Typeface.BOLD);
            dayViews[day] = cell;
        }
        select(selectedDay);
        return grid;
    }

    private void select(int day) {
        selectedDay = day;
        if (dayViews == null) return;
        for (int d = 1; d < dayViews.length; d++)
            dayViews[d].setBackgroundColor(d == day ? 0x3300796B : Color.TRANSPARENT);
    }

    @Override
    public void onClick(View view) {
        int day = (Integer) view.getTag();
        select(day);
        ((CalendarActivity) getActivity()).selectDay(new PersianDate(year, month, day));
    }

    @Override
    public boolean onLongClick(View view) {
        ((CalendarActivity) getActivity()).addEventOnCalendar(new PersianDate(year, month, (Integer) view.getTag()));
        return true;
    }
}
