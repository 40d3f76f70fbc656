/*
 * Runs a search screen in one of two modes set by setType: "aya" sends the typed text to the
 * server, and any other value shows the sura list read from the local database. Typing is
 * debounced, since each change removes the pending checker, and a non-empty edit posts it again
 * 1000 ms later. The checker clears both adapters and calls getData, which cancels the previous
 * request first. Clearing the box cancels the request, empties both adapters and, outside "aya"
 * mode, reloads the full sura list. setType must run before onViewCreated, because the adapter is
 * chosen there.
 */
package com.galnetec.khorshid.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.QuranSearchPartAdapter;
import com.galnetec.khorshid.adapters.SoreSearchPartAdapter;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuranList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment {
    /**
     * With the default empty value the sura list is shown, but getData matches neither the "aya"
     * nor the "sura" branch, so typing only clears the list.
     */
    private String type = "";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Typeface iransans, iransansBold;

    String wordToFind = "";

    CircularProgressBar circularProgressBar;

    /**
     * Combined with the check in input_finish_checker, a search starts about one second after the
     * last non-empty edit.
     */
    long delay = 1000; // 1 seconds after user stops typing
    /**
     * Set on each non-empty edit and compared in input_finish_checker.
     */
    long last_text_edit = 0;
    Handler handler = new Handler();

    QuranSearchPartAdapter quranSearchPartAdapter;
    SoreSearchPartAdapter soreSearchPartAdapter;

    int categoryId;
    String title;

    List<SoreListResponse> soreListResponseList;

    /**
     * Holds the latest search request so it can be cancelled later. It is null before the first
     * search, and the resulting exceptions in the cancel calls are caught and only printed.
     */
    Call<PartListResponse[]> call;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paper is initialised here with the activity.
        Paper.init(getActivity());

        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_item_media));
        circularProgressBar = (CircularProgressBar) view.findViewById(R.id.progress_bar);
        circularProgressBar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.search_items_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        quranSearchPartAdapter = new QuranSearchPartAdapter(getActivity());
        soreSearchPartAdapter = new SoreSearchPartAdapter(getActivity());

        if (type.equals("aya"))
            recyclerView.setAdapter(quranSearchPartAdapter);
        else {
            SQLiteDatabase db = getActivity().openOrCreateDatabase(getActivity().getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
            DatabaseHandlerQuranList databaseHandlerQuranList = new DatabaseHandlerQuranList(getActivity());
            // The database handler's onOpen is called directly on a database opened by name,
            // before getAllSura reads from it.
            databaseHandlerQuranList.onOpen(db);
            soreListResponseList = databaseHandlerQuranList.getAllSura();
            // The adapter's list field is replaced with the full sura list so the screen starts
            // with every sura shown.
            soreSearchPartAdapter.ayeList = soreListResponseList;
            recyclerView.setAdapter(soreSearchPartAdapter);
        }

        EditText edittext = (EditText) view.findViewById(R.id.search_input);
        edittext.setTypeface(iransansBold);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending checker on each change means only the runnable posted after
                // the last edit can run.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // An empty box takes the reset path instead of posting a search.
                if (charSequence.toString().length() > 0) {
                    last_text_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                    wordToFind = charSequence.toString();
                } else {
                    try {
                        // Cancelling stops a response from an earlier query from refilling the
                        // list after the box was cleared.
                        call.cancel();
                        Log.e("cancel", String.valueOf(call.isCanceled()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    circularProgressBar.setVisibility(View.GONE);
                    wordToFind = "";
                    soreSearchPartAdapter.clear();
                    quranSearchPartAdapter.clear();
                    if (!type.equals("aya")) {
                        SQLiteDatabase db = getActivity().openOrCreateDatabase(getActivity().getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
                        DatabaseHandlerQuranList databaseHandlerQuranList = new DatabaseHandlerQuranList(getActivity());
                        databaseHandlerQuranList.onOpen(db);
                        soreListResponseList = databaseHandlerQuranList.getAllSura();
                        soreSearchPartAdapter.ayeList = soreListResponseList;
                        soreSearchPartAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted 1000 ms after the last edit, so this is normally true. For an
            // edit at t=10000, it runs near t=11000, which is greater than 10000 + 1000 - 500 =
            // 10500.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                soreSearchPartAdapter.clear();
                quranSearchPartAdapter.clear();

                getData();

            }
        }
    };


    /**
     * The previous request is always cancelled first, so at most one server search is in flight.
     * The "aya" mode appends server results to the cleared adapter, and the "sura" mode filters
     * the database list at once.
     */
    private void getData() {
        try {
            call.cancel();
            Log.e("cancel", String.valueOf(call.isCanceled()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            KhorshidService apiService = KhorshidApiUtils.getKhorshidService();
            // The request is created and stored for every mode, but only "aya" mode enqueues it;
            // in other modes it sits unsent until the next cancel.
            call = apiService.searchQuran(wordToFind, "قرآن");
            circularProgressBar.setVisibility(View.VISIBLE);
            if (type.equals("aya"))
                call.enqueue(new Callback<PartListResponse[]>() {
                    @Override
                    public void onResponse(Call<PartListResponse[]> call, Response<PartListResponse[]> response) {
                        // The spinner is hidden before the result is checked, so it also
                        // disappears on an unsuccessful response; onFailure leaves it visible.
                        circularProgressBar.setVisibility(View.GONE);
                        Log.e("RES", String.valueOf(response));
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Results are dropped if the box was cleared while the request was
                                // in flight.
                                if (!wordToFind.equals("")) {
                                    for (int i = 0; i < response.body().length; i++) {
                                        quranSearchPartAdapter.addItem(response.body()[i]);
                                    }
                                    quranSearchPartAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PartListResponse[]> call, Throwable t) {
                        Log.e("RES", String.valueOf(t));
                    }
                });
            else if (type.equals("sura")) {
                SQLiteDatabase db = getActivity().openOrCreateDatabase(getActivity().getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
                DatabaseHandlerQuranList databaseHandlerQuranList = new DatabaseHandlerQuranList(getActivity());
                databaseHandlerQuranList.onOpen(db);
                // The full list is reloaded from the database on every search, so the filter
                // always starts from all suras.
                soreListResponseList = databaseHandlerQuranList.getAllSura();
                if (wordToFind != null && !wordToFind.isEmpty()) {
                    soreSearchPartAdapter.ayeList = new ArrayList<>();
                    for (int i = 0; i < soreListResponseList.size(); i++) {
                        // The match is a case-sensitive substring test on the name; the query "ab"
                        // keeps any name containing "ab".
                        if (soreListResponseList.get(i).getName().contains(wordToFind)) {
                            soreSearchPartAdapter.ayeList.add(soreListResponseList.get(i));
                        }
                    }
                    soreSearchPartAdapter.notifyDataSetChanged();
                } else {
                    soreSearchPartAdapter.ayeList = soreListResponseList;
                    soreSearchPartAdapter.notifyDataSetChanged();
                }
                circularProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setType(String type) {
        this.type = type;
    }

}
