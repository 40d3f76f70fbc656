/*
 * Lists NotificationData entries with a title, an HTML body and a formatted date. Tapping the
 * title or the body opens NotificationDetailActivity, with the notification's fields passed as
 * separate string extras. Typefaces are loaded once per adapter when the activity is non-null, and
 * they are applied in the holder constructor, so this happens once per holder rather than on every
 * bind.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.NotificationDetailActivity;
import com.galnetec.khorshid.activities.NotificationListActivity;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {

    private List<NotificationData> notificationDataList = new ArrayList<>();
    private Context ctx;
    private Typeface iransans;
    private Typeface iransansBold;

    /**
     * The activity serves as the Context for assets, inflation and starting the detail screen.
     */
    public NotificationListAdapter(NotificationListActivity activity) {

        this.ctx = activity;

        if (this.ctx != null) {
            iransans = Typeface.createFromAsset(this.ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(this.ctx.getAssets(), "iransans_bold.ttf");
        }
    }

    public void addNotiftoList(NotificationData notificationData) {
        notificationDataList.add(notificationData);
        // Each add refreshes the whole list, so adding n notifications one at a time causes n full
        // redraws.
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_notification, viewGroup, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder notificationViewHolder, int i) {
        NotificationData notificationData = notificationDataList.get(i);
        notificationViewHolder.title.setText(notificationData.getTitle());
        // A null subtitle clears the body view.
        if (notificationData.getSubtitle() != null) notificationViewHolder.text.setText(notificationData.getSubtitle());
        else notificationViewHolder.text.setText("");
        // If formatting the task date throws, the error is logged and the date view keeps whatever
        // text it already had.
        try {
            notificationViewHolder.date.setText(Utilities.getDate(notificationData.getTask_date(),true));
        } catch (Exception e) {
            Log.e("ContentValues", "onBindViewHolder: " + e);
        }
    }

    @Override
    public int getItemCount() {
        return notificationDataList.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        /**
         * The body is an HtmlTextView, so the subtitle text can carry HTML markup.
         */
        HtmlTextView text;
        TextView date;
        Button btn;
        RelativeLayout notifCell;

        NotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_title);
            text = itemView.findViewById(R.id.content_body);
            date = itemView.findViewById(R.id.articleDetailDate);
            btn = itemView.findViewById(R.id.articleActionBtn);
            notifCell = itemView.findViewById(R.id.notif_cell);

            btn.setTypeface(iransans);
            title.setTypeface(iransans);
            text.setTypeface(iransans);
            date.setTypeface(iransans);

            // Only the title and body open the detail screen; the button and the surrounding cell
            // get no listener here.
            text.setOnClickListener(this);
            title.setOnClickListener(this);

            Log.e("ContentValues", "NotificationViewHolder: " + notifCell);
            // LinkMovementMethod makes links inside the HTML body respond to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onClick(View view) {
            // If getAdapterPosition returns -1, get throws; the exception is caught and printed,
            // and nothing opens.
            try {
                NotificationData notificationData = notificationDataList.get(getAdapterPosition());
                switch (view.getId()) {
                    case R.id.content_body:
                    case R.id.content_title:
                        Intent intent = new Intent(ctx, NotificationDetailActivity.class);
                        intent.putExtra("title", notificationData.getTitle());
                        intent.putExtra("body", notificationData.getBody());
                        intent.putExtra("btnName", notificationData.getButtonName());
                        intent.putExtra("btnLink", notificationData.getBtnLink());
                        // The date is sent already formatted, using the same flag as the list row,
                        // so the detail screen shows the same text.
                        intent.putExtra("date", Utilities.getDate(notificationData.getTask_date(),true));
                        ctx.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
