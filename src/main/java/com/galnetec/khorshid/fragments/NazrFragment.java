/*
 * Shows one category's list of NazrResponse items, supplied as a serialized NazrList under the
 * "data" argument. Callbacks for marking an item done and for editing it are handed to the adapter
 * when the view is created. The host adds further pages through updateData and empties the list
 * through clearData. When the user scrolls to the end of a list holding at least pageSize items,
 * the fragment calls getMoreData on the host's callback instead of loading anything itself.
 */
package com.galnetec.khorshid.fragments;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.NazrItemAdapter;
import com.galnetec.khorshid.interfaces.EditNazr;
import com.galnetec.khorshid.interfaces.GetMoreData;
import com.galnetec.khorshid.interfaces.NazrDone;
import com.galnetec.khorshid.models.NazrList;
import com.galnetec.khorshid.models.NazrResponse;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NazrFragment extends Fragment {
    String title;
    int categoryId;
    private GetMoreData getMoreData;
    private NazrDone nazrDone;
    private EditNazr editNazr;
    LinearLayoutManager layoutManager;
    /**
     * Minimum item count before reaching the end of the list asks the host for more data.
     */
    int pageSize = 30;
    RecyclerView recyclerView;
    NazrItemAdapter nazrItemAdapter;


    public NazrFragment() {
    }

    /**
     * Stores title, category id and callback in fields. The "data" argument that onViewCreated
     * reads is not set here and must be supplied separately.
     */
    public static NazrFragment getInstance(String title, int categoryId, GetMoreData getMoreData) {
        NazrFragment f = new NazrFragment();
        f.title = title;
        f.categoryId = categoryId;
        f.getMoreData = getMoreData;
        return f;
    }

    public void setGetMoreData(GetMoreData getMoreData) {
        this.getMoreData = getMoreData;
    }

    /**
     * Appends the items of a further page to the adapter. If it is called before onViewCreated has
     * built the adapter, or with a null list, the NullPointerException is caught and logged and
     * nothing is added.
     */
    public void updateData(NazrList nazrList){
        try {
            List<NazrResponse> nazrResponseList = nazrList.getNazrResponseList();

            for(NazrResponse n : nazrResponseList){
                nazrItemAdapter.addItem(n);
            }
            nazrItemAdapter.notifyDataSetChanged();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    /**
     * Empties the adapter's list, swaps in a new empty one and refreshes. A call before the
     * adapter exists is caught and logged in the same way as in updateData.
     */
    public void clearData(){
        try {
            Log.e("CLeAR", "HE");
            nazrItemAdapter.newsList.clear();
            nazrItemAdapter.newsList = new ArrayList<>();
            nazrItemAdapter.notifyDataSetChanged();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initializes the Paper storage library with the activity context.
        Paper.init(getActivity());
        //set recycler data
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_item_media));
        // Throws if the fragment has no arguments or no NazrList under "data".
        NazrList nazrList = (NazrList) getArguments().getSerializable("data");

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // nazrDone and editNazr are read once here, so setNazrDone and setEditNazr must be called
        // before the view is created for the adapter to receive them.
        nazrItemAdapter = new NazrItemAdapter(getActivity(), nazrDone, editNazr);
        List<NazrResponse> nazrResponseList = nazrList.getNazrResponseList();

        for(NazrResponse n : nazrResponseList){
            nazrItemAdapter.addItem(n);
        }
        nazrItemAdapter.notifyDataSetChanged();

        recyclerView.setAdapter(nazrItemAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Example: with 30 items, 10 visible and the first visible at position 20, 10 + 20
                // >= 30 and 30 >= pageSize, so getMoreData is called. Nothing here records a
                // pending request, so the host is called again on each scroll event while the end
                // stays visible.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount
                        && pastVisibleItems >= 0) {
                    try {
                        if (totalItemCount >= pageSize) {
                            // A null callback throws here; the exception is caught and logged.
                            getMoreData.getMoreData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_audio_and_video, container, false);
    }

    public void setNazrDone(NazrDone nazrDone) {
        this.nazrDone = nazrDone;
    }

    public void setEditNazr(EditNazr editNazr) {
        this.editNazr = editNazr;
    }
}
