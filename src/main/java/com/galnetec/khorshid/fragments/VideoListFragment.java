/*
 * Shows a paged list of videos from the Khorshid service: the public list in a grid when the type
 * is "all", or the signed-in user's videos in a linear list for any other type. setType must be
 * called before the view is created, because onViewCreated reads the type at once. A scroll
 * listener requests the next page when the end of the list is reached, and getData appends each
 * page to the adapter. The fields offset, isLoading, isLastPage and loadGeneration are shared by
 * the scroll listener, the request callbacks and onResume, so that only one request is in flight
 * and stale answers are dropped.
 */
package com.galnetec.khorshid.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.VideoListAdapter;
import com.galnetec.khorshid.models.VideoListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment {

    private String type;
    VideoListAdapter videoListAdapter;
    Typeface iransans;
    /**
     * offset counts pages and grows by one per load; limit is the page size sent with every
     * request.
     */
    int offset=0,limit=30;
    /**
     * isLoading blocks new requests while one is pending; isLastPage stops paging once a short
     * page arrives.
     */
    boolean isLoading=false,isLastPage=false;
    /**
     * Raised on each reload, so responses to requests made before it are ignored.
     */
    int loadGeneration=0;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iransans = Typeface.createFromAsset(getActivity().getAssets(),
                "iransans.ttf");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The column count for the grid comes from an integer resource.
        if(type.equals("all")){
            final GridLayoutManager gridLayoutManager= new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.grid_column_count));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    try{
                        // onScrolled fires many times per gesture, so this check lets only one
                        // page request start at a time.
                        if (!isLoading  && !isLastPage) {
                            // Triggers when the last item is on screen: with 30 items and 10
                            // visible from position 20, 10 + 20 = 30 reaches the total. Requiring
                            // at least limit items keeps a short first page from asking for more,
                            // and a non-negative position skips the case where nothing is laid out
                            // yet.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0
                                    && totalItemCount >= limit) {
                                //Do pagination.. i.e. fetch new data
                                offset++;
                                getData();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }else {
            final LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    try{
                        if (!isLoading  && !isLastPage) {
                            // Same trigger rule as the grid listener, using the linear layout
                            // manager's counts.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                    && firstVisibleItemPosition >= 0
                                    && totalItemCount >= limit) {
                                //Do pagination.. i.e. fetch new data
                                offset++;
                                getData();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }

        videoListAdapter = new VideoListAdapter(getActivity(),type);
        recyclerView.setAdapter(videoListAdapter);
        // Loads the first page with offset 0, which also clears the adapter.
        getData();
    }

    /**
     * Starts an asynchronous request for the page at offset and marks loading until its callback
     * runs. The generation is captured now, so a callback that arrives after onResume raised
     * loadGeneration returns early without touching the adapter, offset or isLoading.
     */
    private void getData() {
        isLoading=true;
        final int generation=loadGeneration;
        if(offset==0){
            videoListAdapter.clear();
        }
        // A failed first page rolls offset back to -1, and this puts it back at 0. The clear check
        // above runs first, so such a call does not clear the adapter.
        if(offset<0){
            offset=0;
        }
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
        if(type.equals("all")){
            khorshidService.getVideoList(offset,limit).enqueue(new Callback<VideoListResponse[]>() {
                @Override
                public void onResponse(Call<VideoListResponse[]> call, Response<VideoListResponse[]> response) {
                    Log.e("RES",String.valueOf(response));
                    if(generation!=loadGeneration) return;
                    if(response.isSuccessful()){
                        // A page with fewer than limit items, for example 12 of 30, is taken as
                        // the last one, so scrolling requests no more.
                        if(response.body().length<limit){
                            isLastPage=true;
                        }
                        for (int i=0;i<response.body().length;i++){
                            videoListAdapter.addItem(response.body()[i]);
                        }
                        // Items are added one by one and the adapter is refreshed once for the
                        // whole page.
                        videoListAdapter.notifyDataSetChanged();
                    }else{
                        // Rolls back the increment so the next trigger asks for the same page again.
                        offset--;
                    }
                    isLoading=false;
                }

                @Override
                public void onFailure(Call<VideoListResponse[]> call, Throwable t) {
                    // On a network failure the page number is rolled back, so the next scroll
                    // trigger asks for the same page.
                    if(generation!=loadGeneration) return;
                    isLoading=false;
                    offset--;
                    Log.e("RES",String.valueOf(t));
                }
            });
        }else {
            // The user's list is requested with a "Token" authorization value built from the
            // stored user token, which is empty when none was saved.
            khorshidService.getUserVideo("Token "+ PrefUtils.getFromPrefs(getActivity(),"__USER_TOKEN__",""),offset,limit).enqueue(new Callback<VideoListResponse[]>() {
                @Override
                public void onResponse(Call<VideoListResponse[]> call, Response<VideoListResponse[]> response) {
                    Log.e("RES",String.valueOf(response));
                    if(generation!=loadGeneration) return;
                    if(response.isSuccessful()){
                        if(response.body().length<limit){
                            isLastPage=true;
                        }
                        for (int i=0;i<response.body().length;i++){
                            videoListAdapter.addItem(response.body()[i]);
                        }
                        videoListAdapter.notifyDataSetChanged();
                    }else{
                        // Rolls the page number back, as in the public branch.
                        offset--;
                    }
                    isLoading=false;

                }

                @Override
                public void onFailure(Call<VideoListResponse[]> call, Throwable t) {
                    Log.e("RES",String.valueOf(t));
                    if(generation!=loadGeneration) return;
                    isLoading=false;
                    offset--;
                }
            });
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onViewCreated, which runs before onResume. When backFromDetail
        // is set, the list restarts from page 0, and loadGeneration is raised before the request
        // so that answers to older requests are ignored. The flag is cleared after the reload
        // starts.
        if(videoListAdapter.backFromDetail){
            videoListAdapter.clear();
            offset=0;
            isLastPage=false;
            loadGeneration++;
            getData();
            videoListAdapter.backFromDetail=false;
        }
    }
}
