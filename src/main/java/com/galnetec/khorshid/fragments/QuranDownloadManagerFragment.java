/*
 * Shows one of two kinds of list in a RecyclerView, chosen by the type and title set before the
 * view is created. The two queue types read queued or finished downloads from the download
 * database, for either the quran or the mafatih category. Any other type shows reciters, built as
 * Ghari rows from a Paper cache and then refreshed by a Retrofit request whose callbacks fill the
 * list, rewrite the cache and dismiss the loading dialog. onResume and updateData rebuild or
 * redraw the same lists later, and the network callbacks fill whichever adapter the field holds
 * when they run.
 */
package com.galnetec.khorshid.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.QuranDownloadManagerListAdapter;
import com.galnetec.khorshid.adapters.QuranDownloadManagerQueueListAdapter;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.PersonResponse;
import com.galnetec.khorshid.models.sql.DatabaseHandlerDownloadQueue;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Type and title are set through setters, not fragment arguments. They are kept in the saved
 * instance state, so a fragment recreated by the system restores them.
 */
@SuppressLint("ValidFragment")
public class QuranDownloadManagerFragment extends Fragment {
    /**
     * Opened in onViewCreated and read by the queue branches of onViewCreated, updateData and
     * onResume, so those methods need the view to have been created first.
     */
    private DatabaseHandlerDownloadQueue databaseHandlerDownloadQueue;
    Typeface iransans;
    Typeface iransansBold;
    private RecyclerView itemRecycler;
    /**
     * Created only on the reciter path of onViewCreated and shown only when no cached list exists;
     * the network callbacks dismiss it and catch any error from doing so.
     */
    Dialog loading;
    /**
     * Set on the reciter path and replaced by onResume; the callbacks read this field when they
     * run, so they fill the adapter that is current at that moment, not the one that existed when
     * the request was sent.
     */
    QuranDownloadManagerListAdapter quranDownloadManagerListAdapter;
    /**
     * "queue" and "queue_mafatih" select the download-database lists; any other value selects the
     * reciter list.
     */
    private String type = "";
    /**
     * On the queue types it picks queued versus downloaded entries; otherwise it picks the mafatih
     * list or one of the two language-filtered reciter lists. The queue branches call equals on it
     * directly, so it is expected to be non-null there.
     */
    private String title = "";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When restoring, a missing key keeps the value already in the field, which may have come
        // from a setter.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type", type);
            title = savedInstanceState.getString("title", title);
        }
        // Paper must be initialised before any Paper.book() call below and in the callbacks.
        Paper.init(getActivity());

        // Mode 0 is Context.MODE_PRIVATE; the database is opened by its resource name and handed
        // to the handler through onOpen before any of the queue queries run.
        SQLiteDatabase database = getActivity().openOrCreateDatabase(getResources().getString(R.string.khorshid_download_DB_name), 0, null);
        databaseHandlerDownloadQueue = new DatabaseHandlerDownloadQueue(getActivity());
        databaseHandlerDownloadQueue.onOpen(database);

        this.iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        this.iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");

        // Vertical list with a custom divider drawable between rows; the same RecyclerView is
        // given new adapters later by onResume and updateData.
        itemRecycler = (RecyclerView) view.findViewById(R.id.items_recycler);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_item_media));
        itemRecycler.addItemDecoration(dividerItemDecoration);

        // Both queue branches build a fresh queue adapter and fill it in one step from the
        // database, so they show no loading dialog and make no network call.
        if (this.type != null && this.type.equals("queue")) {
            QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
            itemRecycler.setAdapter(adapter);

            // The title must match this literal exactly to list queued downloads; any other title
            // lists finished downloads for the same category key.
            if (this.title.equals("در صف دانلود")) {
                adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("quran"));
            } else {
                adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("quran"));
            }
            adapter.notifyDataSetChanged();
        } else if (this.type != null && this.type.equals("queue_mafatih")) {
            QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
            itemRecycler.setAdapter(adapter);

            if (this.title.equals("در صف دانلود")) {
                adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("mafatih"));
            } else {
                adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("mafatih"));
            }
            adapter.notifyDataSetChanged();
        } else {
            // The dialog is created here but shown only on a cache miss, so a cached list appears
            // at once without a spinner.
            loading = Utilities.showLoadingDialog(getActivity());
            quranDownloadManagerListAdapter = new QuranDownloadManagerListAdapter(getActivity());
            itemRecycler.setAdapter(quranDownloadManagerListAdapter);

            // Unlike the other title checks, this one guards against null, and a null title falls
            // through to the reciter list.
            if (title != null && title.equals("مفاتیح")) {
                quranDownloadManagerListAdapter.setType("mafatih");
                // On a cache hit, each cached PersonResponse becomes a Ghari row with no language
                // filter; mafatih rows also carry person id, demo and part number, which the
                // reciter rows below do not set.
                if (Paper.book().contains(getResources().getString(R.string.MafatihGhariList))) {
                    List<PersonResponse> temp = Paper.book().read(getResources().getString(R.string.MafatihGhariList),new ArrayList<PersonResponse>());
                    for (int i = 0; i < temp.size(); i++) {
                        Ghari personItem = new Ghari();
                        personItem.setImageUrl(temp.get(i).getPicture());
                        personItem.setName(temp.get(i).getName());
                        personItem.setUsername(temp.get(i).getUsername());
                        personItem.setPersonId(temp.get(i).getId());
                        personItem.setDemo(temp.get(i).getDemo());
                        if (temp.get(i).getRaio() != null)
                            personItem.setRatio(Double.parseDouble(temp.get(i).getRaio()));
                        if (temp.get(i).getFileSize() != null)
                            personItem.setFileSize(Integer.parseInt(temp.get(i).getFileSize()));
                        if (temp.get(i).getFileNumber() != null)
                            personItem.setPartNumber(temp.get(i).getFileNumber());
                        quranDownloadManagerListAdapter.addItem(personItem);
                    }
                    quranDownloadManagerListAdapter.notifyDataSetChanged();
                }else {
                    try {
                        loading.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                // The request runs on a cache hit too, so the cache is refreshed each time the
                // view is created.
                getPersonListMafatih();

            } else {
                // Reciter list from the shared cache. A ratio that fails to parse is set to 1.0
                // instead of aborting the loop.
                if (Paper.book().contains(getResources().getString(R.string.GhariList))) {
                    List<PersonResponse> temp = Paper.book().read(getResources().getString(R.string.GhariList),new ArrayList<PersonResponse>());
                    for (int i = 0; i < temp.size(); i++) {
                        Ghari personItem = new Ghari();
                        personItem.setImageUrl(temp.get(i).getPicture());
                        personItem.setName(temp.get(i).getName());
                        personItem.setUsername(temp.get(i).getUsername());
                        try {
                            if (temp.get(i).getRaio() != null)
                                personItem.setRatio(Double.parseDouble(temp.get(i).getRaio()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            personItem.setRatio(1.0);
                        }
                        if (temp.get(i).getFileSize() != null)
                            personItem.setFileSize(Integer.parseInt(temp.get(i).getFileSize()));
                        // The title picks the language: the literal compared here keeps only
                        // "arabic" entries and any other title keeps only "persian" ones. Entries
                        // with any other language are dropped. For example, a cache of arabic,
                        // persian, arabic under this title yields 2 rows.
                        if (this.title.equals("تلاوت")) {
                            if (temp.get(i).getLanguage().equals("arabic")) {
                                quranDownloadManagerListAdapter.addItem(personItem);
                            }
                        } else if (temp.get(i).getLanguage().equals("persian")) {
                            quranDownloadManagerListAdapter.addItem(personItem);
                        }
                    }
                    quranDownloadManagerListAdapter.notifyDataSetChanged();
                }else {
                    try {
                        loading.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
                // The request result is filtered with the same title rule when it arrives.
                getPersonListGhari();
            }
        }
    }

    /**
     * Requests the first 40 ghari entries (offset 0, count 40). Retrofit on Android runs these
     * callbacks on the main thread, so they may touch the adapter and views directly.
     */
    void getPersonListGhari() {
        KhorshidApiUtils.getKhorshidService().getPersonList(0, 40, "ghari").enqueue(new Callback<PersonResponse[]>() {
            @Override
            public void onResponse(Call<PersonResponse[]> call, Response<PersonResponse[]> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    if (response.isSuccessful()) {
                        // Rows are added only when the adapter is still empty, because a cached
                        // list may already have been put in it. The cache key is shared with other
                        // reciter lists, so its presence says nothing about this adapter.
                        if (quranDownloadManagerListAdapter.getItemCount() == 0) {
                            for (int i = 0; i < response.body().length; i++) {
                                Ghari personItem = new Ghari();
                                personItem.setImageUrl(response.body()[i].getPicture());
                                personItem.setName(response.body()[i].getName());
                                personItem.setUsername(response.body()[i].getUsername());
                                // A ratio that fails to parse falls back to 1.0 here and when
                                // the cached list is read at view creation.
                                try {
                                    if (response.body()[i].getRaio() != null)
                                        personItem.setRatio(Double.parseDouble(response.body()[i].getRaio()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    personItem.setRatio(1.0);
                                }
                                if (response.body()[i].getFileSize() != null)
                                    personItem.setFileSize(Integer.parseInt(response.body()[i].getFileSize()));
                                if (title.equals("تلاوت")) {
                                    if (response.body()[i].getLanguage().equals("arabic")) {
                                        quranDownloadManagerListAdapter.addItem(personItem);
                                    }
                                } else if (response.body()[i].getLanguage().equals("persian")) {
                                    quranDownloadManagerListAdapter.addItem(personItem);
                                }
                            }
                            quranDownloadManagerListAdapter.notifyDataSetChanged();
                        }
                        // The whole body is cached unfiltered, so one cache serves both the arabic
                        // and the persian title, each filtering it on read.
                        List<PersonResponse> temp = new ArrayList<PersonResponse>();
                        Collections.addAll(temp, response.body());
                        // An exception while building rows skips this write and the dismiss below,
                        // and goes to onFailure instead.
                        Paper.book().write(getResources().getString(R.string.GhariList),temp);
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success HTTP status is sent to onFailure with the response text as
                        // the message, so it gets the same dialog as a network error.
                        onFailure(call, new Exception(String.valueOf(response)));
                    }
                } catch (Exception e2) {
                    // Any exception while mapping the body, such as a null body, is handled like a
                    // failure. Rows added up to that point stay in the adapter.
                    e2.printStackTrace();
                    onFailure(call, e2);
                }
            }

            @Override
            public void onFailure(Call<PersonResponse[]> call, Throwable t) {
                try {
                    // The retry dialog appears only when no cache exists. With a cache, the cached
                    // rows stay on screen, and the spinner was never shown, so nothing needs
                    // dismissing.
                    if (!Paper.book().contains(getResources().getString(R.string.GhariList))) {
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        // Retry sends a fresh request with a new callback, then closes the dialog.
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPersonListGhari();
                                customAlertDialog.close();
                            }
                        });
                        // Back closes the dialog and leaves the screen through the activity's back
                        // handling.
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                getActivity().onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the first 70 mafatih entries. It differs from the ghari request: rows are added
     * only when the mafatih cache is absent, there is no language filter, and a non-success status
     * skips the whole block instead of going to onFailure.
     */
    void getPersonListMafatih() {
        KhorshidApiUtils.getKhorshidService().getPersonList(0, 70, "mafatih").enqueue(new Callback<PersonResponse[]>() {
            @Override
            public void onResponse(Call<PersonResponse[]> call, Response<PersonResponse[]> response) {
                Log.e("RES", String.valueOf(response));
                try {
                    if (response.isSuccessful()) {
                        // On a cache hit, onViewCreated has already filled the adapter from the
                        // cache, so a second fill would duplicate rows. The cache is still
                        // rewritten below.
                        if (!Paper.book().contains(getResources().getString(R.string.MafatihGhariList))) {
                            for (int i = 0; i < response.body().length; i++) {
                                Ghari personItem = new Ghari();
                                personItem.setImageUrl(response.body()[i].getPicture());
                                personItem.setName(response.body()[i].getName());
                                personItem.setUsername(response.body()[i].getUsername());
                                personItem.setDemo(response.body()[i].getDemo());
                                personItem.setPersonId(response.body()[i].getId());
                                if (response.body()[i].getRaio() != null)
                                    personItem.setRatio(Double.parseDouble(response.body()[i].getRaio()));
                                if (response.body()[i].getFileSize() != null)
                                    personItem.setFileSize(Integer.parseInt(response.body()[i].getFileSize()));
                                if (response.body()[i].getFileNumber() != null)
                                    personItem.setPartNumber(response.body()[i].getFileNumber());
                                quranDownloadManagerListAdapter.addItem(personItem);
                            }
                            quranDownloadManagerListAdapter.notifyDataSetChanged();
                        }
                        // The response replaces the cached mafatih list, which onViewCreated and
                        // onResume read next time.
                        List<PersonResponse> temp = new ArrayList<>();
                        Collections.addAll(temp, response.body());
                        Paper.book().write(getResources().getString(R.string.MafatihGhariList),temp);
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PersonResponse[]> call, Throwable t) {
                try {
                    // Same rule as the ghari failure handler: a dialog appears only when no cached
                    // list can be shown instead.
                    if (!Paper.book().contains(getResources().getString(R.string.MafatihGhariList))) {
                        try {
                            loading.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                        customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                        customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPersonListMafatih();
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                getActivity().onBackPressed();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quran_download_manager, container, false);
    }

    /**
     * Must be called before the view is created, since onViewCreated reads it once to pick the
     * list; later changes take effect only through onResume or updateData.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same timing rule as setType; the value is also compared in the network callbacks when they
     * run.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These keys match the ones read back in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("title", title);
    }

    /**
     * Queue types get a fresh adapter rebuilt from the database; the reciter list is only redrawn
     * from the rows it already holds, without reading the cache or the network. All exceptions are
     * swallowed, including the one raised when this runs before the view exists and the recycler
     * field is still null.
     */
    public void updateData() {
        try {
            if (this.type != null && this.type.equals("queue")) {
                QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
                itemRecycler.setAdapter(adapter);
                if (this.title.equals("در صف دانلود")) {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("quran"));
                } else {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("quran"));
                }
                adapter.notifyDataSetChanged();
            } else if (this.type != null && this.type.equals("queue_mafatih")) {
                QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
                itemRecycler.setAdapter(adapter);
                if (this.title.equals("در صف دانلود")) {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("mafatih"));
                } else {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("mafatih"));
                }
                adapter.notifyDataSetChanged();
            } else {
                quranDownloadManagerListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter field is null on the queue types and before the reciter view is created, so the
     * call is skipped in those cases.
     */
    public void killPlayer() {
        if (quranDownloadManagerListAdapter != null) {
            quranDownloadManagerListAdapter.killPlayer();
        }
    }

    /**
     * Runs after onViewCreated on first display and again on every return to the screen. Each run
     * replaces the adapter, so the one built in onViewCreated is discarded almost at once. The
     * reciter path reads only the cache and never starts a request.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("ONRESUME", "true");
        try {
            if (this.type != null && this.type.equals("queue")) {
                QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
                itemRecycler.setAdapter(adapter);
                if (this.title.equals("در صف دانلود")) {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("quran"));
                } else {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("quran"));
                }
                adapter.notifyDataSetChanged();
            } else if (this.type != null && this.type.equals("queue_mafatih")) {
                QuranDownloadManagerQueueListAdapter adapter = new QuranDownloadManagerQueueListAdapter(getActivity());
                itemRecycler.setAdapter(adapter);
                if (this.title.equals("در صف دانلود")) {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getInQueueDownloads("mafatih"));
                } else {
                    adapter.setItems(this.databaseHandlerDownloadQueue.getDownloaded("mafatih"));
                }
                adapter.notifyDataSetChanged();
            } else {
                // When no cache exists this new adapter stays empty, and the request started in
                // onViewCreated fills it on arrival, because the callback reads the field.
                quranDownloadManagerListAdapter = new QuranDownloadManagerListAdapter(getActivity());
                itemRecycler.setAdapter(quranDownloadManagerListAdapter);
                List<PersonResponse> temp;
                // Unlike onViewCreated, this check calls equals without a null guard, so a null
                // title throws and is caught at the end.
                if (title.equals("مفاتیح")) {
                    quranDownloadManagerListAdapter.setType("mafatih");
                    if (Paper.book().contains(getResources().getString(R.string.MafatihGhariList))) {
                        temp = Paper.book().read(getResources().getString(R.string.MafatihGhariList),new ArrayList<PersonResponse>());
                        for (int i = 0; i < temp.size(); i++) {
                            Ghari personItem = new Ghari();
                            personItem.setImageUrl(temp.get(i).getPicture());
                            personItem.setName(temp.get(i).getName());
                            personItem.setUsername(temp.get(i).getUsername());
                            personItem.setPersonId(temp.get(i).getId());
                            personItem.setDemo(temp.get(i).getDemo());
                            if (temp.get(i).getRaio() != null)
                                personItem.setRatio(Double.parseDouble(temp.get(i).getRaio()));
                            if (temp.get(i).getFileSize() != null)
                                personItem.setFileSize(Integer.parseInt(temp.get(i).getFileSize()));
                            if (temp.get(i).getFileNumber() != null)
                                personItem.setPartNumber(temp.get(i).getFileNumber());
                            quranDownloadManagerListAdapter.addItem(personItem);
                        }
                        quranDownloadManagerListAdapter.notifyDataSetChanged();
                    }
                } else if (Paper.book().contains(getResources().getString(R.string.GhariList))) {
                    temp = Paper.book().read(getResources().getString(R.string.GhariList),new ArrayList<PersonResponse>());
                    for (int i = 0; i < temp.size(); i++) {
                        Ghari personItem = new Ghari();
                        personItem.setImageUrl(temp.get(i).getPicture());
                        personItem.setName(temp.get(i).getName());
                        personItem.setUsername(temp.get(i).getUsername());
                        if (temp.get(i).getRaio() != null)
                            personItem.setRatio(Double.parseDouble(temp.get(i).getRaio()));
                        if (temp.get(i).getFileSize() != null)
                            personItem.setFileSize(Integer.parseInt(temp.get(i).getFileSize()));
                        if (this.title.equals("تلاوت")) {
                            if (temp.get(i).getLanguage().equals("arabic")) {
                                quranDownloadManagerListAdapter.addItem(personItem);
                            }
                        } else if (temp.get(i).getLanguage().equals("persian")) {
                            quranDownloadManagerListAdapter.addItem(personItem);
                        }
                    }
                    quranDownloadManagerListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
