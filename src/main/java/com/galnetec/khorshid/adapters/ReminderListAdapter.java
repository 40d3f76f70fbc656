/*
 * Shows the user's reminders in a RecyclerView. When a row is toggled or deleted, it keeps the
 * server, the local reminder database and AlarmManager in step. Tapping a row or its checkbox
 * flips the checkbox, then toggleDoneCheckBox sends the toggle and, from the server's reply,
 * either cancels the reminder's alarm or schedules it again as a repeating alarm. A long press
 * opens a small menu that either edits the reminder in ReminderAddActivity or, after confirmation,
 * deletes it on the server, in the database and in AlarmManager. Alarms are found through a
 * PendingIntent for OnAlarmReceiver whose request code is the reminder id, so scheduling and
 * cancelling must build it the same way.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ReminderAddActivity;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.reminder.OnAlarmReceiver;
import com.galnetec.khorshid.reminder.RemindersDbAdapter;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ReminderListViewHolder> {

    /**
     * Backing list, stored as passed and not copied. Toggle replies replace items in place,
     * deletes remove them, and then every row is rebound.
     */
    private List<ReminderResponseList> reminderList;
    public Context context;
    public Activity activity;

    /**
     * Set in onCreateViewHolder. toggleDoneCheckBox relies on it, which holds because a click
     * needs a holder that has already been created.
     */
    public KhorshidService khorshidService;
    private RemindersDbAdapter mDbHelper;
    /**
     * Both cancelling and scheduling alarms go through this one instance, fetched once in the
     * constructor.
     */
    private final AlarmManager mAlarmManager;
    public Typeface iransans;
    public Typeface iransansBold;

    /**
     * Read once in the constructor with quotes stripped. The toggle request prefixes it with
     * "Token ", while the delete path reads a fresh value instead.
     */
    public String token;

    /**
     * Holds one row's views. Taps on the row body or the checkbox toggle the done state, and a
     * long press on the row body opens the edit/delete menu.
     */
    public class ReminderListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView title;
        public TextView date;
        public AppCompatCheckBox doneCheckbox;
        public ImageView dateIcon;
        public RelativeLayout reminderView;

        ReminderListViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.dateTxt);

            doneCheckbox = view.findViewById(R.id.doneCheckbox);

            dateIcon = view.findViewById(R.id.dateIcon);

            reminderView = view.findViewById(R.id.reminderView);

            doneCheckbox.setOnClickListener(this);
            reminderView.setOnClickListener(this);
            reminderView.setOnLongClickListener(this);

            // The typefaces are adapter fields loaded in the constructor, which runs before any
            // holder is created.
            title.setTypeface(iransansBold);
            date.setTypeface(iransans);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on a row that is being removed or not yet laid out, where the
            // position would not index reminderList.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.doneCheckbox:
                    // A checkbox flips its own state on click, so the request simply follows what
                    // the user now sees.
                    toggleDoneCheckBox(reminderList.get(getAdapterPosition()));
                    break;

                case R.id.reminderView:

                    // A tap on the row body flips the checkbox by hand, so it looks the same as a
                    // direct checkbox tap before the server answers.
                    if (doneCheckbox.isChecked()) {
                        doneCheckbox.setChecked(false);
                    } else {
                        doneCheckbox.setChecked(true);
                    }

                    toggleDoneCheckBox(reminderList.get(getAdapterPosition()));
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // The position is captured once to pick the item the delete callback works on. It is NO_POSITION
            // (-1) while the row is being laid out or removed, so those long clicks are ignored.
            final int currentPosition = getAdapterPosition();
            if(currentPosition == -1 || currentPosition >= reminderList.size())
                return false;

            // Captured final so the dialog callbacks keep working on this item even if positions
            // shift while the dialogs are open.
            final ReminderResponseList currentItem = reminderList.get(currentPosition);

            switch (v.getId()) {
                case R.id.reminderView:

                    // Menu dialog that cannot be cancelled by touching outside it. It stays open
                    // until edit is chosen, a delete succeeds, or the back button cancels it.
                    final Dialog alertDialog = new Dialog(context);
                    alertDialog.setCanceledOnTouchOutside(false);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    final View layout = inflater.inflate(R.layout.pop_up_item_properties, null, false);

                    TextView edit = layout.findViewById(R.id.edit);
                    edit.setTypeface(iransans);
                    TextView delete = layout.findViewById(R.id.delete);
                    delete.setTypeface(iransans);

                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the reminder's server id with type "edit" to
                            // ReminderAddActivity and closes the menu.
                            Intent i = new Intent(activity, ReminderAddActivity.class);
                            i.putExtra("id", currentItem.getId());
                            i.putExtra("type", "edit");
                            activity.startActivity(i);
                            alertDialog.dismiss();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first. The negative button closes both the
                            // confirmation and the menu dialog.
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage("آیا از حذف این مورد اطمینان دارید؟");
                            customAlertDialog.setNegativeButton("خیر", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAlertDialog.close();
                                    alertDialog.dismiss();
                                }
                            });
                            customAlertDialog.setPositiveButton("بله", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
                                    // The token is read again here with an empty default. Quotes
                                    // are stripped after the "Token " prefix is added, so a stored
                                    // quoted value still gives a header without quotes.
                                    String token = PrefUtils.getFromPrefs(context,
                                            "__USER_TOKEN__", "");
                                    token = "Token " + token;
                                    if (token.contains("\"")) {
                                        token = token.replaceAll("\"", "");
                                    }
                                    // The server id is appended to the path; for example, id 42
                                    // gives "/api/reminder/42".
                                    khorshidService.deleteReminder(token, "/api/reminder/" +
                                            currentItem.getId()).enqueue(new Callback<Object>() {
                                        @Override
                                        public void onResponse(@NonNull Call<Object> call,
                                                               @NonNull Response<Object> response) {
                                            // Local cleanup runs only on a 2xx reply, so a failed
                                            // delete leaves the database row, the alarm and the
                                            // list as they were.
                                            if (response.isSuccessful()){
                                                // Reopened because onViewDetachedFromWindow may
                                                // already have closed the helper.
                                                mDbHelper.open();

                                                mDbHelper.deleteReminder(currentItem.getLongInt());

                                                Intent intent = new Intent(activity.getApplicationContext(),
                                                        OnAlarmReceiver.class);
                                                intent.putExtra("ID", currentItem.getId());
                                                intent.putExtra("TITLE", currentItem.getTitle());

                                                // Built with the same receiver class and request
                                                // code as when the alarm was set. Extras take no
                                                // part in PendingIntent matching, so this matches
                                                // and cancels that alarm.
                                                PendingIntent pendingIntent =
                                                        PendingIntent.getBroadcast(activity.getApplicationContext(),
                                                                currentItem.getId(), intent, 0);
                                                mAlarmManager.cancel(pendingIntent);

                                                // Removes the item captured at long-click time.
                                                // notifyDataSetChanged then rebinds every row, so
                                                // later positions shift down by one.
                                                reminderList.remove(currentItem);
                                                notifyDataSetChanged();
                                                alertDialog.dismiss();
                                            } else {
                                                // A non-2xx reply shows a network error dialog and
                                                // leaves the menu dialog open. Any exception while
                                                // building that dialog is only printed.
                                                try {
                                                    final CustomAlertDialog dialog
                                                            = new CustomAlertDialog(context);
                                                    dialog.setMessage(context.getResources()
                                                            .getString(R.string.nazr_network_error));
                                                    dialog.setPositiveButton(context.getResources()
                                                            .getString(R.string.network_error_ok), new View
                                                            .OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.close();
                                                        }
                                                    });
                                                    dialog.showDialog();
                                                } catch (Exception ignore) {
                                                    ignore.printStackTrace();
                                                }
                                            }
                                            Log.e("RES", String.valueOf(response));
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Object> call,
                                                              @NonNull Throwable t) {
                                            Log.e("RES", String.valueOf(t));
                                            // Transport failures get the same error dialog as a
                                            // non-2xx reply, and the menu dialog stays open.
                                            try {
                                                final CustomAlertDialog dialog = new CustomAlertDialog(context);
                                                dialog.setMessage(context.getResources()
                                                        .getString(R.string.nazr_network_error));
                                                dialog.setPositiveButton(context.getResources()
                                                        .getString(R.string.network_error_ok), new View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.close();
                                                    }
                                                });
                                                dialog.showDialog();
                                            } catch (Exception ignore) {
                                                ignore.printStackTrace();
                                            }
                                        }
                                    });
                                    // The confirmation closes as soon as the request is queued;
                                    // the reply is handled later in the callback.
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                        }
                    });

                    // Must come before setContentView, because window features have to be
                    // requested before content is added.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    try {
                        // Any exception here is only logged, and the menu still opens with its
                        // default background.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception ignore) {
                        Log.e("ContentValues", "onLongClick: " + ignore);
                    }
                    alertDialog.setContentView(layout);
                    alertDialog.show();

                    return true;
            }
            return false;
        }
    }

    /**
     * The activity supplies the assets and preferences. The context is used for the database
     * helper, the alarm service and the dialogs.
     */
    public ReminderListAdapter(Activity activity, Context context,
                               List<ReminderResponseList> reminderList) {
        this.reminderList = reminderList;
        this.activity = activity;
        this.context = context;

        iransans = Typeface.createFromAsset(activity.getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(activity.getAssets(), "iransans_bold.ttf");

        token = PrefUtils.getFromPrefs(activity, "__USER_TOKEN__",
                "YOUR_API_TOKEN");
        // Quotes stored around the token are removed so the request header carries the bare value.
        if (token.contains("\"")) {
            token = token.replaceAll("\"", "");
        }
        mDbHelper = new RemindersDbAdapter(this.context);
        mDbHelper.open();
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @NonNull
    @Override
    public ReminderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_reminder_list, parent, false);
        // Refreshed each time a holder is created, so the service is set before any row can be
        // clicked.
        khorshidService = KhorshidApiUtils.getKhorshidService();
        return new ReminderListViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderListViewHolder viewHolder, int position) {
        ReminderResponseList list = reminderList.get(position);

        viewHolder.title.setText(list.getTitle());
        // Alarm reminders show the date formatted with the flag false and the alarm_clock icon.
        // Others use true and the taqvim icon.
        if (list.getAlarm()) {
            viewHolder.date.setText(Utilities.getDate(list.getAlarmTime(), false));
            viewHolder.dateIcon.setImageResource(R.drawable.alarm_clock);
        } else {
            viewHolder.date.setText(Utilities.getDate(list.getAlarmTime(), true));
            viewHolder.dateIcon.setImageResource(R.drawable.taqvim);
        }
        // Binding resets the checkbox from the model. This is how notifyDataSetChanged after a
        // failed toggle puts a flipped checkbox back.
        viewHolder.doneCheckbox.setChecked(list.getDone());

    }

    @Override
    public int getItemCount() {
        return reminderList.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ReminderListViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Closes the database helper whenever any row leaves the window, which is why every write
        // path calls open first.
        mDbHelper.close();
    }

    /**
     * Sends a done toggle and applies the server's updated copy: the list item is replaced and
     * every row is rebound. For alarm reminders, the alarm is cancelled when the reminder is now
     * done, or scheduled again when it is no longer done.
     */
    private void toggleDoneCheckBox(final ReminderResponseList reminder) {
        Log.e("ContentValues", "toggleDoneCheckBox:");
        // Kept final so the callback can find the original object in reminderList after the round
        // trip.
        final ReminderResponseList listItem = reminder;

        khorshidService.toggleDoneReminder("Token " + token, "api/reminder/done" +
                "/" + reminder.getId()).enqueue(new Callback<ReminderResponseList>() {
            @Override
            public void onResponse(@NonNull Call<ReminderResponseList> call, @NonNull Response<ReminderResponseList> response) {

                Log.e("ContentValues", "onResponse: " + new Gson().toJson(response.body()));

                ReminderResponseList reminder = response.body();
                // indexOf gives -1 if the item was deleted in the meantime, and then the list is
                // left unchanged.
                int index = reminderList.indexOf(listItem);
                if (reminder != null && index != -1) {
                    reminderList.set(index, reminder);
                }
                // Rebinds even when the body is null, so the checkbox returns to the stored done
                // state.
                notifyDataSetChanged();
                try {
                    // A null body makes this call throw. The catch below logs it, and no alarm
                    // work is done.
                    if (reminder.getAlarm()) {
                        // A done alarm reminder loses its local row and its alarm, using the same
                        // PendingIntent matching as the delete path.
                        if (reminder.getDone()) {
                            mDbHelper.open();
                            mDbHelper.deleteReminder(reminder.getLongInt());

                            Intent intent = new Intent(activity.getApplicationContext(),
                                    OnAlarmReceiver.class);
                            intent.putExtra("ID", reminder.getId());
                            intent.putExtra("TITLE", reminder.getTitle());

                            final PendingIntent pendingIntent =
                                    PendingIntent.getBroadcast(activity.getApplicationContext(), reminder.getId(),
                                            intent, 0);
                            mAlarmManager.cancel(pendingIntent);
                        } else {
                            Intent intent = new Intent(activity.getApplicationContext(),
                                    OnAlarmReceiver.class);
                            intent.putExtra("ID", reminder.getId());
                            intent.putExtra("TITLE", reminder.getTitle());

                            final PendingIntent pendingIntent =
                                    PendingIntent.getBroadcast(activity.getApplicationContext(), reminder.getId(),
                                            intent, 0);

                            // alarmTime is split at "T" into a date part read as year-month-day
                            // and a time part read as hour:minute. Any seconds in the string are
                            // ignored.
                            int year = Integer.valueOf(reminder.getAlarmTime().split("T")[0].split("-")[0]);
                            int month = Integer.valueOf(reminder.getAlarmTime().split("T")[0].split("-")[1]);
                            int day = Integer.valueOf(reminder.getAlarmTime().split("T")[0].split("-")[2]);

                            int hour = Integer.valueOf(reminder.getAlarmTime().split("T")[1].split(":")[0]);
                            int minute = Integer.valueOf(reminder.getAlarmTime().split("T")[1].split(":")[1]);

                            // The server's time is UTC and its month 1-based.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month - 1);
                            calendar.set(Calendar.DATE, day);

                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);
                            // Only seconds are zeroed; the milliseconds keep the current value
                            // from getInstance.
                            calendar.set(Calendar.SECOND, 0);

                            // The keys match the English names set in RepeatationListAdapter. Any
                            // other value schedules nothing, and a null value throws into the
                            // catch.
                            switch (reminder.getReapet()) {
                                case "daily":
                                    // Interval of 24 hours: 24 × 3 600 000 = 86 400 000 ms.
                                    mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                                            , calendar.getTimeInMillis(),
                                            86400000L, pendingIntent);
                                    break;

                                case "weekly":
                                    // Seven days: 7 × 86 400 000 = 604 800 000 ms.
                                    mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                                            , calendar.getTimeInMillis(),
                                            604800000L, pendingIntent);
                                    break;

                                case "monthly":
                                    // A fixed 30 days, not a calendar month: 30 × 86 400 000 = 2
                                    // 592 000 000 ms.
                                    mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                                            , calendar.getTimeInMillis(),
                                            2592000000L, pendingIntent);
                                    break;

                                case "yearly":
                                    // A fixed 365 days: 365 × 86 400 000 = 31 536 000 000 ms.
                                    mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP
                                            , calendar.getTimeInMillis(),
                                            31536000000L, pendingIntent);
                                    break;
                            }
                        }
                    }
                } catch (Exception ignore) {
                    Log.e("ContentValues", "onResponse: " + ignore);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReminderResponseList> call, @NonNull Throwable t) {
                Log.e("reminders error", String.valueOf(t));
                // Rebinding restores every checkbox from the unchanged list, which undoes the flip
                // the tap made.
                notifyDataSetChanged();
            }
        });
    }
}
