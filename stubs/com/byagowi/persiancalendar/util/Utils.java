// Stand-in for the Persian calendar module's Utils: today's Persian date, names and numbers in
// Persian, the fixed solar-calendar occasions, and the signed-in user's reminders by day
// (the public field events, loaded from api/reminder when null).
package com.byagowi.persiancalendar.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.calendar.CivilDate;
import com.calendar.DateConverter;
import com.calendar.PersianDate;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] WEEK_DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
            "پنجشنبه", "جمعه"};
    // month, day, holiday, title
    private static final Object[][] OCCASIONS = {
            {1, 1, true, "عید نوروز"}, {1, 2, true, "عید نوروز"}, {1, 3, true, "عید نوروز"},
            {1, 4, true, "عید نوروز"}, {1, 12, true, "روز جمهوری اسلامی"}, {1, 13, true, "روز طبیعت"},
            {2, 25, false, "روز بزرگداشت فردوسی"}, {3, 14, true, "رحلت امام خمینی"},
            {3, 15, true, "قیام ۱۵ خرداد"}, {11, 22, true, "پیروزی انقلاب اسلامی"},
            {12, 15, false, "روز درختکاری"}, {12, 29, true, "روز ملی شدن صنعت نفت"}};

    private static Utils instance;
    private Context context;
    private boolean loading;

    public List<ReminderResponseList> events;

    public static Utils getInstance(Context context) {
        if (instance == null) instance = new Utils();
        instance.context = context.getApplicationContext();
        instance.loadEvents();
        return instance;
    }

    private void loadEvents() {
        if (events != null || loading) return;
        String token = PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "").replaceAll("\"", "");
        if (token.isEmpty()) return;
        loading = true;
        KhorshidApiUtils.getKhorshidService().getReminders("Token " + token)
                .enqueue(new Callback<ReminderResponseList[]>() {
                    @Override
                    public void onResponse(Call<ReminderResponseList[]> call, Response<ReminderResponseList[]> response) {
                        loading = false;
                        if (response.isSuccessful() && response.body() != null)
                            events = new ArrayList<>(Arrays.asList(response.body()));
                    }

                    @Override
                    public void onFailure(Call<ReminderResponseList[]> call, Throwable t) {
                        loading = false;
                    }
                });
    }

    /** Nothing in this stand-in raises the year warning: its occasions are fixed solar dates. */
    public void clearYearWarnFlag() {
    }

    public PersianDate getToday() {
        return toPersian(Calendar.getInstance());
    }

    private static PersianDate toPersian(Calendar calendar) {
        return DateConverter.civilToPersian(new CivilDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void setActivityTitleAndSubtitle(Activity activity, String title, String subtitle) {
        activity.setTitle(title);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
            ((AppCompatActivity) activity).getSupportActionBar().setSubtitle(subtitle);
    }

    public String getMonthName(PersianDate date) {
        return MONTHS[date.getMonth() - 1];
    }

    public String formatNumber(int number) {
        StringBuilder out = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray())
            out.append(Character.isDigit(c) ? (char) ('۰' + c - '0') : c);
        return out.toString();
    }

    /** Saturday = 0 ... Friday = 6. */
    public int weekDayIndex(PersianDate date) {
        CivilDate civil = DateConverter.persianToCivil(date);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(civil.getYear(), civil.getMonth() - 1, civil.getDayOfMonth());
        return calendar.get(Calendar.DAY_OF_WEEK) % 7;
    }

    public String dayTitleSummary(PersianDate date) {
        return WEEK_DAYS[weekDayIndex(date)] + " " + formatNumber(date.getDayOfMonth()) + " "
                + getMonthName(date) + " " + formatNumber(date.getYear());
    }

    public String getEventsTitle(PersianDate date, boolean holiday) {
        List<String> titles = new ArrayList<>();
        for (Object[] occasion : OCCASIONS)
            if ((int) occasion[0] == date.getMonth() && (int) occasion[1] == date.getDayOfMonth()
                    && (boolean) occasion[2] == holiday)
                titles.add((String) occasion[3]);
        return TextUtils.join("\n", titles);
    }

    public String getRemindersTitle(PersianDate date) {
        List<String> titles = new ArrayList<>();
        if (events == null) return "";
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (ReminderResponseList reminder : events) {
            try {
                Calendar local = Calendar.getInstance();
                local.setTime(utc.parse(reminder.getAlarmTime()));
                if (toPersian(local).equals(date)) titles.add(reminder.getTitle());
            } catch (ParseException | NullPointerException e) {
                // a reminder without a readable time belongs to no day
            }
        }
        return TextUtils.join("\n", titles);
    }

    /** Android shapes Persian letters itself, so the text is returned as it is. */
    public String shape(String text) {
        return text;
    }
}
