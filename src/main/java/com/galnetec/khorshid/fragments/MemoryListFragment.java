/*
 * Shows a paged list of memories in one of three modes chosen by setType. The "all" mode lists
 * every memory, "best" uses the same list call with an extra true flag, and "user" also shows a
 * submit button and sends the stored user token. onViewCreated sets up the list, a scroll listener
 * and the adapter, then loads page 0. The scroll listener asks getData for the next page once the
 * end of the list is visible. The fields offset, isLoading, isLastPage and loadGeneration are
 * shared by the scroll listener, getData, its Retrofit callbacks and onResume, which reloads from
 * page 0 after the adapter's backFromDetail flag is raised.
 */
package com.galnetec.khorshid.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.MemoryAddActivity;
import com.galnetec.khorshid.adapters.MemoryItemAdapter;
import com.galnetec.khorshid.models.MemoryResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemoryListFragment extends Fragment {
    /**
     * Must be set through setType before the view is created, because onViewCreated and getData
     * call equals on it. A value other than the three handled ones hides the button and sends no
     * request.
     */
    private String type;
    MemoryItemAdapter memoryItemAdapter;
    /**
     * Advanced by 1 per page, not by limit, and sent together with limit as is.
     */
    int offset = 0;
    /**
     * Page size. A reply shorter than this marks the last page, and scrolling loads more only once
     * at least this many items are listed.
     */
    int limit = 30;
    /**
     * Set by getData and cleared in every callback that passes the generation check, so the scroll
     * listener starts no new request while one is pending.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    /**
     * Raised on every reload from page 0, so replies that belong to an earlier load are ignored.
     */
    int loadGeneration = 0;
    Typeface iransans;

    public MemoryListFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView submit = view.findViewById(R.id.submit);

        if (type.equals("user")) {
            submit.setTypeface(iransans);
            submit.setVisibility(View.VISIBLE);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Raising this flag makes onResume reload the list from page 0 when the user
                    // returns from the add screen.
                    memoryItemAdapter.backFromDetail = true;
                    Intent intent = new Intent(getActivity(), MemoryAddActivity.class);
                    startActivity(intent);

                }
            });
        } else {
            submit.setVisibility(View.GONE);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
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

                try {
                    // Example: with 30 items, 8 visible and the first visible at position 22, 8 +
                    // 22 >= 30 and 30 >= limit, so offset goes from 0 to 1 and page 1 is
                    // requested. pastVisibleItems is -1 when nothing is laid out, which the check
                    // excludes.
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + pastVisibleItems >= totalItemCount)
                                && pastVisibleItems >= 0 && totalItemCount >= limit) {

                            offset++;
                            getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });

        memoryItemAdapter = new MemoryItemAdapter(getActivity(), type);
        recyclerView.setAdapter(memoryItemAdapter);

        getData();

    }

    /**
     * Requests the page at offset for the current type and appends the reply to the adapter. The
     * generation captured here lets each callback drop replies that belong to a load replaced by
     * onResume.
     */
    private void getData() {
        isLoading = true;
        final int generation = loadGeneration;


        // A load from page 0 empties the adapter first, so a fresh load never mixes with older
        // items.
        if (offset == 0)
            memoryItemAdapter.clear();

        // offset drops to -1 when a request for page 0 fails; this returns it to 0 before the next
        // request goes out.
        if(offset < 0)
            offset = 0;



        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();

        if (type.equals("all")) {
            khorshidService.getMemoryList(offset, limit).enqueue(new Callback<MemoryResponse[]>() {
                @Override
                public void onResponse(Call<MemoryResponse[]> call, Response<MemoryResponse[]> response) {
                    // Replies from a load started before the last reload are dropped without
                    // touching offset or isLoading, which now belong to the new load.
                    if (generation != loadGeneration)
                        return;
                    Log.e("RES", String.valueOf(response));
                    if (response.isSuccessful()) {
                        // Example: with limit 30, a reply of 12 items sets isLastPage and the
                        // scroll listener stops requesting more. A reply of exactly 30 leaves it
                        // false, so one more page is tried.
                        if (response.body().length < limit)
                            isLastPage = true;

                        for(int i = 0; i < response.body().length; i++) {
                            memoryItemAdapter.addItem(response.body()[i]);
                        }
                        memoryItemAdapter.notifyDataSetChanged();
                    } else {
                        // Rolls offset back so the next scroll asks for the same page again.
                        offset--;
                    }

                    isLoading = false;
                }

                @Override
                public void onFailure(Call<MemoryResponse[]> call, Throwable t) {
                    if (generation != loadGeneration)
                        return;
                    isLoading = false;
                    offset--;
                    Log.e("RES", String.valueOf(t));
                }
            });

        } else if (type.equals("user")) {
            // The stored token, empty when absent, is sent with a "Token " prefix.
            String userToken = PrefUtils.getFromPrefs(getActivity(), "__USER_TOKEN__", "");
            khorshidService.getUserMemory("Token " + userToken, offset, limit).enqueue(new Callback<MemoryResponse[]>() {
                @Override
                public void onResponse(Call<MemoryResponse[]> call, Response<MemoryResponse[]> response) {
                    if (generation != loadGeneration)
                        return;
                    Log.e("RES", String.valueOf(response));

                    if (response.isSuccessful()) {
                        if (response.body().length < limit)
                            isLastPage = true;

                        for(int i = 0; i < response.body().length; i++) {
                            memoryItemAdapter.addItem(response.body()[i]);
                        }
                        memoryItemAdapter.notifyDataSetChanged();
                    } else {
                        offset--;
                    }

                    isLoading = false;

                }

                @Override
                public void onFailure(Call<MemoryResponse[]> call, Throwable t) {
                    if (generation != loadGeneration)
                        return;
                    Log.e("RES", String.valueOf(t));
                    isLoading = false;
                    offset--;
                }
            });

        } else if (type.equals("best")) {
            // Uses the same call as "all" with an extra true argument; the reply is handled in the
            // same way.
            khorshidService.getMemoryList(offset, limit, true).enqueue(new Callback<MemoryResponse[]>() {
                @Override
                public void onResponse(Call<MemoryResponse[]> call, Response<MemoryResponse[]> response) {
                    if (generation != loadGeneration)
                        return;
                    Log.e("RES", String.valueOf(response));
                    if (response.isSuccessful()) {
                        if (response.body().length < limit)
                            isLastPage = true;

                        for(int i = 0; i < response.body().length; i++) {
                            memoryItemAdapter.addItem(response.body()[i]);
                        }
                        memoryItemAdapter.notifyDataSetChanged();
                    } else {
                        offset--;
                    }

                    isLoading = false;
                }

                @Override
                public void onFailure(Call<MemoryResponse[]> call, Throwable t) {
                    if (generation != loadGeneration)
                        return;
                    isLoading = false;
                    offset--;
                    Log.e("RES", String.valueOf(t));
                }
            });

        }

    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list: clears the items, restarts at page 0, clears isLastPage and raises
        // loadGeneration so replies from the previous load are ignored. The flag is then cleared
        // so later resumes do not reload again.
        if(memoryItemAdapter.backFromDetail) {
            memoryItemAdapter.clear();
            offset = 0;
            isLastPage = false;
            loadGeneration++;

            getData();

            memoryItemAdapter.backFromDetail = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain views with the ids recycler and submit, which onViewCreated
        // looks up.
        return getLayoutInflater().inflate(R.layout.fragment_video_list, container, false);
    }

}
