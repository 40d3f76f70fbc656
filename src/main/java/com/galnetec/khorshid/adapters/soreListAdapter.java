/*
 * Shows a list of sore records in a RecyclerView and keeps their bookmark state in step in three
 * places: the item object, a local SQLite table and the remote service. soreLists holds the full
 * list, and filteredSoreList holds what is displayed. Every position that RecyclerView hands out
 * indexes filteredSoreList. A row click opens QuranMainPageActivityOffline with the sore's fields.
 * A bookmark-icon click stores the sore locally, flips its flag, sends an add or remove request
 * under "category" and reports the change to the fragment. setSoreLike lets the fragment push a
 * bookmark change made elsewhere into this adapter.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.QuranMainPageActivityOffline;
import com.galnetec.khorshid.fragments.SoreListFragment;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuranList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class soreListAdapter extends RecyclerView.Adapter<soreListAdapter.SoreListViewHolder> {

    private static final String TAG = "ContentValues";

    private List<SoreListResponse> soreLists;
    /**
     * Starts as the same list object as soreLists. It becomes a separate ArrayList only while a
     * non-empty filter is set.
     */
    private List<SoreListResponse> filteredSoreList;
    private String filterText;
    private Typeface iransans;
    private Typeface iransansBold;
    private Typeface arabi;
    /**
     * Assigned in onCreateViewHolder and in addSoreBookmark. removeSoreBookmark uses whichever
     * instance one of those last stored.
     */
    private KhorshidService khorshidService;
    public String deviceId;
    private List<Integer> bookmarkList;
    private List<Integer> removeBookmarkList;
    private SoreListFragment soreListFragment;
    private Context ctx;
    private String type;
    private String token;


    public soreListAdapter(Context context, List<SoreListResponse> mFiles, SoreListFragment soreListFragment, String type) {
        this.soreLists = mFiles;
        // Both fields hold the caller's list reference, so changes the caller makes to it show up
        // here while no filter is set.
        this.filteredSoreList = mFiles;
        this.soreListFragment = soreListFragment;
        this.ctx = context;
        this.type = type;
        this.token = "YOUR_API_TOKEN";
        // The three typefaces are loaded only when a context is given; otherwise they stay null.
        if (ctx != null) {
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");
            arabi = Typeface.createFromAsset(ctx.getAssets(), "zar.ttf");

        }
        // The device id is read once here and sent with every add and remove bookmark request.
        deviceId = PrefUtils.getFromPrefs(ctx, "__DEVICE_ID__", "");

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Counts only the filtered rows. For example, with 114 sores and a filter that matches 3,
        // the list shows 3 rows and positions run from 0 to 2.
        return filteredSoreList.size();
    }

    /**
     * Inflates a sore list cell and creates its view holder.
     *
     * @param parent   The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds the inflated cell.
     */
    @Override
    public SoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sore_list_cell, parent, false);

        // A service instance is fetched every time a view holder is created, which also gives
        // removeSoreBookmark an instance to use.
        khorshidService = KhorshidApiUtils.getKhorshidService();

        return new SoreListViewHolder(v);
    }

    /**
     * Binds the sore's name, row background, bookmark icon and type icon.
     *
     * @param holder   The ViewHolder which should be updated.
     * @param position The position of the item within the filtered list.
     */
    @Override
    public void onBindViewHolder(SoreListViewHolder holder, int position) {

        SoreListResponse mFile = filteredSoreList.get(position);

        holder.soreName.setTypeface(iransans);
        holder.soreName.setText(mFile.getName());

        // Rows alternate by position in the filtered list: position 0 is transparent, position 1
        // is solid, and so on. The shading therefore shifts when a filter is applied.
        if (position % 2 != 0) {
            holder.soreBg.setBackgroundResource(R.drawable.sore_bg_solid);
        } else {
            holder.soreBg.setBackgroundResource(R.drawable.sore_bg_transparent);
        }


        if (mFile.getIsBookmark()) {
            holder.bookmarkBtn.setImageResource(R.drawable.like);
        } else {
            holder.bookmarkBtn.setImageResource(R.drawable.unlike);
        }

        // The type is compared after lowercasing, so "Makki" and "MAKKI" both show the maki icon.
        // Any other value leaves the icon from the last item bound to this recycled holder.
        if (mFile.getType() != null) {
            if (mFile.getType().toLowerCase().equals("makki")) {
                Log.i(TAG, "onBindViewHolder: " + mFile.getType());
                holder.soreType.setImageResource(R.drawable.maki);
            } else if (mFile.getType().toLowerCase().equals("madani")) {
                holder.soreType.setImageResource(R.drawable.madani);
            }
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Filtering must finish before notifyDataSetChanged, so the refresh reads the new filtered
     * list.
     */
    public void setFilterText(String filterText) {
        Log.i(TAG, "setFilterText in adapter page: " + filterText);
        this.filterText = filterText;
        filterList();
        notifyDataSetChanged();
    }

    /**
     * Returns the unfiltered size, for example 114 even while a filter shows 3 rows.
     */
    public int getOrginalItemCount() {
        return soreLists.size();
    }

    /**
     * A null or empty filter restores the full list reference. Otherwise it builds a new list of
     * names that contain the text, keeping their order. The match is case-sensitive, so "ba"
     * matches "baqara" but not "Baqara".
     */
    private void filterList() {

        if (filterText == null || filterText.isEmpty()) {
            filteredSoreList = soreLists;
            return;
        }
        filteredSoreList = new ArrayList<>();
        for (int i = 0; i < soreLists.size(); i++) {
            String fileName = soreLists.get(i).getName();
            if (fileName.contains(filterText)) {
                filteredSoreList.add(soreLists.get(i));
            }
        }
    }

    private List<SoreListResponse> getFilteredList() {
        return filteredSoreList;
    }

    /**
     * The unbookmark path works on items in the filtered list whose id matches, so a sore hidden
     * by the filter is neither updated nor sent a remove request here. The bookmark path uses the
     * passed object directly, whether or not it is shown. With listType "all", the fragment's
     * soreList loses or gains that object.
     */
    public void setSoreLike(SoreListResponse sore, boolean isBookmark, String listType) {

        for (int i = 0; i < filteredSoreList.size(); i++) {
            SoreListResponse sure = filteredSoreList.get(i);
            if (sure.getSoreListId().equals(sore.getSoreListId())) {
                if (!isBookmark) {
                    sure.setIsBookmark(false);
                    // Each request gets its own one-element id list, so the field keeps only the
                    // most recent one.
                    removeBookmarkList = new ArrayList<>();
                    removeBookmarkList.add(sure.getSoreListId());
                    removeSoreBookmark(removeBookmarkList);
                    if (listType.equals("all")) {
                        soreListFragment.soreList.remove(sure);
                    }
                }
            }
        }

        if (isBookmark) {
            sore.setIsBookmark(true);
            bookmarkList = new ArrayList<>();
            bookmarkList.add(sore.getSoreListId());
            addSoreBookmark(bookmarkList);
            if (listType.equals("all")) {
                soreListFragment.soreList.add(sore);
            }
        }
        // A single refresh after all changes redraws the bookmark icons from the updated flags.
        notifyDataSetChanged();
    }

    /**
     * The local flag has already changed before this runs. Because the response and any failure
     * are only logged, a rejected request does not undo the local state.
     */
    private void addSoreBookmark(List<Integer> bookmarkList) {
        khorshidService = KhorshidApiUtils.getKhorshidService();

        Gson gson = new Gson();
        Log.e(TAG, "addSoreBookmark: " + deviceId);

        // enqueue runs the request asynchronously, so this method returns before the server
        // answers.
        khorshidService.getItemAddBookmarkResponse(deviceId, "category", bookmarkList).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {

                    Log.e("add sore bookmark res", gson.toJson(response.body()));

                } else {
                    Log.e("bookmark not success", String.valueOf(response));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("add sore bookmark error", String.valueOf(t));
            }
        });
    }

    /**
     * This is the removal counterpart of addSoreBookmark: the same device id and "category"
     * namespace are sent, and the outcome is only logged.
     */
    private void removeSoreBookmark(List<Integer> removeList) {
        khorshidService.getItemRemoveBookmarkResponse(deviceId, "category", removeList).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response.isSuccessful()) {

                    Gson gson = new Gson();
                    Log.e("add sore bookmark res", gson.toJson(response.body()));

                } else {
                    Log.e("bookmark not success", String.valueOf(response));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("add sore bookmark error", String.valueOf(t));
            }
        });
    }

    /**
     * The whole row and its bookmark button share this one listener. onClick tells them apart by
     * the clicked view's id.
     */
    public class SoreListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bgLeft, bgRight;
        RelativeLayout bgMiddle;
        TextView soreName;
        RelativeLayout soreBg;
        ImageView bookmarkBtn;
        ImageView soreType;

        SoreListViewHolder(View v) {
            super(v);

            bgLeft = v.findViewById(R.id.image_left);
            bgRight = v.findViewById(R.id.image_right);
            bgMiddle = v.findViewById(R.id.image_middle);
            soreName = v.findViewById(R.id.soreName);
            soreBg = v.findViewById(R.id.soreBg);
            bookmarkBtn = v.findViewById(R.id.bookmarkBtn);
            bookmarkBtn.setOnClickListener(this);
            soreType = v.findViewById(R.id.soreType);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {

                if (v.getId() == R.id.bookmarkBtn) {

                    SoreListResponse mFile = filteredSoreList.get(getAdapterPosition());

                    // updateSura runs before the flag is flipped below, so it receives the item
                    // with the bookmark value it had before this click. The finally block closes
                    // the database even if the update throws.
                    SQLiteDatabase db = ctx.openOrCreateDatabase(ctx.getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
                    try {
                        DatabaseHandlerQuranList c = new DatabaseHandlerQuranList(ctx);
                        c.onOpen(db);

                        c.updateSura(mFile);
                        c.close();
                    } finally {
                        db.close();
                    }
                    // The click toggles the flag. Each direction sends the matching remote request
                    // and tells the fragment the new state.
                    if (mFile.getIsBookmark()) {
                        Log.i(TAG, "yess");
                        mFile.setIsBookmark(false);
                        removeBookmarkList = new ArrayList<>();
                        removeBookmarkList.add(mFile.getSoreListId());
                        removeSoreBookmark(removeBookmarkList);
                        soreListFragment.soreLikeChange(mFile, false);
                        // In the bookmark list, an unbookmarked sore is also dropped from the
                        // fragment's soreList.
                        if (type.equals("bookmark")) {
                            soreListFragment.soreList.remove(mFile);
                        }
                    } else {
                        mFile.setIsBookmark(true);
                        bookmarkList = new ArrayList<>();
                        bookmarkList.add(mFile.getSoreListId());
                        addSoreBookmark(bookmarkList);
                        soreListFragment.soreLikeChange(mFile, true);
                    }
                    notifyDataSetChanged();

                } else {
                    // The sore's id, name, number, part count and has_besm flag go to the reading
                    // screen as intent extras.
                    SoreListResponse mFile = filteredSoreList.get(getAdapterPosition());

                    Intent intent = new Intent(ctx, QuranMainPageActivityOffline.class);
                    intent.putExtra("category_id", mFile.getSoreListId());
                    intent.putExtra("sore_name", mFile.getName());
                    intent.putExtra("sore_num", mFile.getNumber());
                    intent.putExtra("sore_size", mFile.getPart_number());
                    intent.putExtra("has_besm", mFile.getHas_besm());
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
