/*
 * Loads sura records from the local SQLite database into a RecyclerView, showing all records or
 * only bookmarked ones depending on the type string given to newInstance. onCreate reads the type
 * from the arguments, and onCreateView builds the list and calls getSoreList, which opens the
 * database, queries it, sets a fresh adapter and closes the database. Like changes travel both
 * ways: soreLikeChange forwards one to the listener set through setSoreListFragmentListener,
 * tagged with this fragment's type, and onSoreLikeChange applies a reported one to this fragment's
 * adapter.
 */
package com.galnetec.khorshid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnetec.khorshid.OnSoreListFragmentListener;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.soreListAdapter;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuranList;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.List;

public class SoreListFragment extends Fragment implements OnSoreListFragmentListener {

    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String type = "type";
    public List<SoreListResponse> soreList;
    public String deviceId;
    public static Activity activity;
    public RecyclerView.LayoutManager soreLayoutManager;
    private OnSoreListFragmentListener soreListFragmentListener;
    private Dialog loading;
    private soreListAdapter soreAdapter;
    KhorshidService khorshidService;
    private RecyclerView soreRecyclerView;
    /**
     * List type from the arguments; getSoreList acts only on "all" or "bookmark", and it stays
     * null when no arguments were set.
     */
    private String mType;

    public SoreListFragment() {
    }

    public static SoreListFragment newInstance(String param1) {
        SoreListFragment fragment = new SoreListFragment();
        Bundle args = new Bundle();
        args.putString(type, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(type);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sore_list, container, false);
        loading = Utilities.showLoadingDialog(getActivity());

        khorshidService = KhorshidApiUtils.getKhorshidService();

        soreRecyclerView = view.findViewById(R.id.recyclerSoreList);
        soreRecyclerView.setHasFixedSize(true);
        soreLayoutManager = new LinearLayoutManager(getActivity());
        soreRecyclerView.setLayoutManager(soreLayoutManager);
        // Stored device id, or null when the preference was never written.
        deviceId = PrefUtils.getFromPrefs(getActivity(), "__DEVICE_ID__", null);
        activity = getActivity();
        // Any exception from loading, such as one thrown for a null type, is printed and the view
        // is still returned with no adapter.
        try {
            getSoreList(activity, "DEVICE_ID_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Called from onCreateView, so the query runs on the main thread after soreRecyclerView is
     * set. The handler gets the opened database through onOpen before it queries. A type other
     * than the two known values sets no adapter, so soreAdapter stays null.
     */
    public void getSoreList(Activity activity, String deviceId) {
        SQLiteDatabase db =getActivity()
                .openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE , null);
        DatabaseHandlerQuranList  dbhandeler = new DatabaseHandlerQuranList(getActivity());
        dbhandeler.onOpen(db);
        if(mType.equals("all") ) {
            soreList = dbhandeler.getAllSura();
            soreAdapter = new soreListAdapter(getContext(), soreList, this, mType);
            soreRecyclerView.setAdapter(soreAdapter);

        } else if(mType.equals("bookmark")){
            soreList = dbhandeler.getBookmarkSura();
            soreAdapter = new soreListAdapter(getContext(), soreList, this, mType);
            soreRecyclerView.setAdapter(soreAdapter);
        }
        db.close();
    }

    /**
     * Forwards a like change to the registered listener with this fragment's type, so the receiver
     * knows which list it came from; with no listener set it does nothing.
     */
    public void soreLikeChange(SoreListResponse tempSore, boolean like) {
        if (soreListFragmentListener != null)
            soreListFragmentListener.onSoreLikeChange(tempSore, like, mType);
    }

    /**
     * Passes search text to the adapter's filter; the adapter exists only after getSoreList ran
     * with a known type.
     */
    public void setText(String text) {
        soreAdapter.setFilterText(text);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setSoreListFragmentListener(OnSoreListFragmentListener soreListFragmentListener) {
        try {
            this.soreListFragmentListener = soreListFragmentListener;
        } catch (Exception ex) {
            Log.e("ContentValues", "setSoreListFragmentListener: " + ex);
        }
    }

    /**
     * Applies a like change to this fragment's own adapter; if the adapter is missing, the
     * exception is logged rather than thrown.
     */
    @Override
    public void onSoreLikeChange(SoreListResponse sore, boolean isBookmarked, String type) {
        try {
            soreAdapter.setSoreLike(sore, isBookmarked, type);
        } catch (Exception ex) {
            Log.e("ContentValues", "onSoreLikeChange: " + ex);
        }
    }
}
