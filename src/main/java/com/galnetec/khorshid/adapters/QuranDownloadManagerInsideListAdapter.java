/*
 * Shows a checklist of the download items in one group, so the user can pick items to queue or
 * delete items already queued or downloaded. The list is shared by reference through
 * setDownloadQueueItems and getDownloadQueueItems. Checkbox clicks and toggleSelectAll write
 * selection and status straight into those items, so the caller reads the user's choices back from
 * the same list. Rows whose status is "done" or "in_queue" show a delete icon instead of a
 * checkbox. Deleting removes the item's unpacked folder and its download-queue database row, marks
 * it "not_done" and calls the UpdateData callback.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.UpdateData;
import com.galnetec.khorshid.models.DownloadQueueItem;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuranDownloadManagerInsideListAdapter extends RecyclerView.Adapter<QuranDownloadManagerInsideListAdapter.QuranDownloadManagerInsideItemsViewHolder> {

    /**
     * Starts empty, so the list shows no rows until setDownloadQueueItems supplies one.
     */
    private List<DownloadQueueItem> downloadQueueItems = new ArrayList<>();
    /**
     * Flips on every toggleSelectAll call; single checkbox clicks and setting a new list leave it
     * unchanged.
     */
    private boolean selectAll = false;
    String type = "";
    Typeface iransansBold, iransans;
    Context context;
    String directory;
    UpdateData updateData;

    public QuranDownloadManagerInsideListAdapter(Context context, String type, UpdateData update) {
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        // External storage root plus the configured download folder name with every slash removed,
        // e.g. a folder string "/Downloads/" gives root + "/Downloads".
        directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder).replace("/", "");
        this.context = context;
        this.type = type;
        this.updateData = update;

    }

    /**
     * Items that are "done" or "in_queue" are never touched. If selectAll was true, it is cleared
     * and every other item becomes selected and "added". If it was false, it is set and those
     * items become unselected and "not_added". With a new adapter, selectAll starts false, so the
     * first call unselects the eligible items.
     */
    public void toggleSelectAll() {
        if (selectAll) {
            selectAll = false;
            for (int i = 0; i < downloadQueueItems.size(); i++) {
                if (!downloadQueueItems.get(i).getStatus().equals("done") && !downloadQueueItems.get(i).getStatus().equals("in_queue")) {
                    downloadQueueItems.get(i).setSelected(true);
                    downloadQueueItems.get(i).setStatus("added");
                }
            }
        } else {
            selectAll = true;
            for (int i = 0; i < downloadQueueItems.size(); i++) {
                if (!downloadQueueItems.get(i).getStatus().equals("done") && !downloadQueueItems.get(i).getStatus().equals("in_queue")) {
                    downloadQueueItems.get(i).setSelected(false);
                    downloadQueueItems.get(i).setStatus("not_added");
                }
            }
        }

        // Many rows may have changed, so all of them are rebound.
        notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list itself and issues no notify, so rows already shown keep their old
     * content until the caller refreshes the adapter.
     */
    public void setDownloadQueueItems(List<DownloadQueueItem> gharis) {
        this.downloadQueueItems = gharis;
    }

    /**
     * Returns the same list the adapter edits, carrying the current selection and status of each
     * item.
     */
    public List<DownloadQueueItem> getDownloadQueueItems() {
        return downloadQueueItems;
    }


    @Override
    public QuranDownloadManagerInsideItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The "mafatih" layout has a size field; the view holder looks up R.id.size only for this
        // type, so both checks must agree.
        if (type.equals("mafatih")) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_mafatih_download_item, parent, false);

        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_quran_item, parent, false);
        }
        QuranDownloadManagerInsideItemsViewHolder viewHolder = new QuranDownloadManagerInsideItemsViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final QuranDownloadManagerInsideItemsViewHolder holder, final int fpos) {
        // The listener uses the position from bind time, so the rows must be rebound whenever
        // items are inserted or removed.
        final int finalPos = fpos;

        // Keeps this holder out of the recycle pool, so its listener and captured position are not
        // handed to another row.
        holder.setIsRecyclable(false);
        holder.title.setTypeface(iransans);
        holder.title.setText(downloadQueueItems.get(fpos).getName());

        // The checked state is restored before the listener is attached, so restoring it does not
        // rewrite the item's status and selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(downloadQueueItems.get(fpos).isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Checking an item that is neither "done" nor "in_queue" makes it "added" and
                // selected. Any uncheck, or a check on a "done" or "in_queue" item, makes it
                // "not_added" and unselected.
                if (b && !(downloadQueueItems.get(finalPos).getStatus().equals("done")) && !(downloadQueueItems.get(finalPos).getStatus().equals("in_queue"))) {
                    downloadQueueItems.get(finalPos).setStatus("added");
                    downloadQueueItems.get(finalPos).setSelected(true);
                } else {
                    downloadQueueItems.get(finalPos).setStatus("not_added");
                    downloadQueueItems.get(finalPos).setSelected(false);
                }
            }
        });

        // The box already holds this value from the earlier setChecked, and CompoundButton
        // notifies only on a change, so the listener does not fire here.
        if (downloadQueueItems.get(fpos).isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (type.equals("mafatih")) {
            holder.size.setTypeface(iransans);

            // Size in Persian digits followed by a megabyte label; a size of 0 is shown as 1.
            holder.size.setText(Utilities.toPersianNumber(String.valueOf(downloadQueueItems.get(fpos).getSize())) + " " + "مگابایت");
            if ((String.valueOf(downloadQueueItems.get(fpos).getSize())).equals("0")) {
                holder.size.setText(Utilities.toPersianNumber(String.valueOf(1)) + " " + "مگابایت");
            }
        }

        // Status picks the control: a delete icon for downloaded or queued items, a checkbox for
        // the rest.
        if (downloadQueueItems.get(fpos).getStatus().equals("done") || downloadQueueItems.get(fpos).getStatus().equals("in_queue")) {
            holder.remove.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return downloadQueueItems.size();
    }


    public class QuranDownloadManagerInsideItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, size;
        CheckBox checkBox;
        ImageView remove;

        QuranDownloadManagerInsideItemsViewHolder(View itemView) {
            super(itemView);
            // Other layouts have no size view, so size stays null for them and onBindViewHolder
            // touches it only for "mafatih".
            if (type.equals("mafatih")) {
                size = (TextView) itemView.findViewById(R.id.size);
            }
            title = (TextView) itemView.findViewById(R.id.title);
            remove = (ImageView) itemView.findViewById(R.id.delete_icon);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

            remove.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

            try {
                // getAdapterPosition() is negative when the holder has no current position, such
                // as during a pending update, and no dialog is shown then.
                if (view.getId() == R.id.delete_icon && getAdapterPosition() >= 0) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);

                    customAlertDialog.setMessage(context.getString(R.string.download_manager_delete_messege));
                    customAlertDialog.setPositiveButton(context.getString(R.string.download_manager_delete_messege_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customAlertDialog.close();

                            // Takes the text after the URL's last "/" and drops its last extension
                            // to name the folder, e.g. ".../abc_001.zip" gives directory +
                            // "/abc_001".
                            String fileName = downloadQueueItems.get(getAdapterPosition()).getUrl().substring(downloadQueueItems.get(getAdapterPosition()).getUrl().lastIndexOf("/") + 1);
                            Utilities.deleteRecursive(new File(directory + "/" + fileName.substring(0, fileName.lastIndexOf("."))));

                            // The handler is given the opened database, deletes the queue row by
                            // URL, and both are closed before the UI is updated.
                            final SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.khorshid_download_DB_name), Context.MODE_PRIVATE, null);
                            DatabaseHandlerDownloadQueue dataHandler = new DatabaseHandlerDownloadQueue(context);
                            dataHandler.onOpen(db);
                            dataHandler.deleteItem(downloadQueueItems.get(getAdapterPosition()).getUrl());
                            db.close();
                            dataHandler.close();

                            // "not_done" is neither "done" nor "in_queue", so on rebind the row
                            // shows its checkbox again.
                            downloadQueueItems.get(getAdapterPosition()).setStatus("not_done");

                            // The row's control changes with its new status, so the rows are
                            // rebound before the owner is told to refresh through the callback.
                            notifyDataSetChanged();
                            updateData.UpdateData();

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
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
