/*
 * Shows queued downloads in a RecyclerView, one row each, with a title made of the name and the
 * ghari, and a size in Persian digits. Each row's cancel icon opens a confirmation dialog.
 * Confirming deletes that entry's database row, keyed by its URL, and then removes it from the
 * in-memory list. setItems swaps in the caller's list by reference without any notify call.
 * Typefaces are loaded once in the constructor and reused on every bind.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuranDownloadManagerQueueListAdapter extends RecyclerView.Adapter<QuranDownloadManagerQueueListAdapter.QuranDownloadManagerViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until setItems is called; row positions index
     * straight into this list.
     */
    private List<DownloadQueueItem> items = new ArrayList<>();
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Loaded from assets once per adapter rather than once per bound row.
     */
    Typeface iransansBold, iransans;
    String directory;
    Context context;

    public QuranDownloadManagerQueueListAdapter(Context context) {
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        // Joins the external storage root and the download folder name, with every "/" stripped
        // from the folder string so that only the File.separator sits between them.
        directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder).replace("/", "");
        this.context = context;
    }

    public void setItems(List<DownloadQueueItem> items) {
        this.items = items;
    }

    @Override
    public QuranDownloadManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_quran_download_manager_queue, parent, false);

        return new QuranDownloadManagerViewHolder(v);

    }

    @Override
    public void onBindViewHolder(QuranDownloadManagerViewHolder holder, int position) {

        holder.title.setTypeface(iransans);
        // The name and the ghari are joined with a single space.
        holder.title.setText(items.get(position).getName() + " " + items.get(position).getGhari());
        holder.size.setTypeface(iransans);
        // The pattern "#.#" keeps at most one decimal, so 2,500,000 bytes becomes 2.5 and
        // 3,000,000 becomes 3, with no trailing ".0".
        DecimalFormat df = new DecimalFormat("#.#");
        // Megabytes use a divisor of 1,000,000, not 1,048,576, and the digits are converted to
        // Persian before the label is appended.
        holder.size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(df.format(((double) items.get(position).getSize() / 1000000)))) + " مگابایت");
        // When the megabyte value rounds to "0" (e.g. 40,000 gives 0.04, shown as "0"), the size
        // divided by 1,000 is shown with the kilobyte label instead.
        if (String.valueOf(df.format(((double) items.get(position).getSize() / 1000000))).equals("0")) {
            // Overwrites the megabyte text set just above; for example, 40,000 bytes becomes "40"
            // kilobytes.
            holder.size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(df.format((double) items.get(position).getSize() / 1000))) + " کیلوبایت");
            if (String.valueOf(df.format((double) items.get(position).getSize())).equals("0")) {
                holder.size.setText(" حجم محتوا: " + Utilities.toPersianNumber(String.valueOf(1)) + " مگابایت");
            }
        }
        Log.e("size", String.valueOf(items.get(position).getSize()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem() {
    }

    public class QuranDownloadManagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, size;
        ImageView cancel;

        QuranDownloadManagerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            cancel = (ImageView) itemView.findViewById(R.id.item_image_option);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Only the cancel image has this holder as its listener, yet the id is still
                // checked before acting.
                int id = v.getId();
                if (id == R.id.item_image_option) {
                    // getAdapterPosition returns -1 while the row is being removed or laid out,
                    // and that case is skipped so no list index is read.
                    if (getAdapterPosition() >= 0) {


                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                        customAlertDialog.setMessage(context.getString(R.string.download_manager_delete_messege));
                        customAlertDialog.setPositiveButton(context.getString(R.string.download_manager_delete_messege_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();

                                // Opens the download-queue database by its resource name in
                                // private mode and passes it to the handler's onOpen before the
                                // delete.
                                final SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.khorshid_download_DB_name), Context.MODE_PRIVATE, null);
                                DatabaseHandlerDownloadQueue db2 = new DatabaseHandlerDownloadQueue(context);
                                db2.onOpen(db);
                                try {
                                    // The position is read again here, when the user confirms,
                                    // rather than when the icon was tapped.
                                    db2.deleteItem(items.get(getAdapterPosition()).getUrl());
                                } finally {
                                    if (db.isOpen()) {
                                        db.close();
                                    }
                                    db2.close();
                                }
                                // Removes the item from the list only after the database delete
                                // returns normally, so the list and the stored queue stay in step.
                                items.remove(getAdapterPosition());
                                // Rebinds every row, not just the removed one, so positions and
                                // the count are refreshed together.
                                notifyDataSetChanged();
                            }
                        });
                        customAlertDialog.setNegativeButton(context.getString(R.string.download_manager_delete_messege_no), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
