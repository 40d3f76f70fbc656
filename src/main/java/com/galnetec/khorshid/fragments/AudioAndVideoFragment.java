/*
 * Shows one tab of audio and video content in a RecyclerView, choosing the layout manager and
 * adapter from the "type" argument: a plain list for "item", a paged list for "inside_item", or a
 * grid for "subcategory". For "inside_item", a scroll listener calls getData, which requests the
 * next page from the service, turns the response tabs into InsideItem objects and appends them to
 * the shared inside-item adapter. The offset, isLoading and isLastPage fields carry paging state
 * between the listener, the callbacks and updateData, which rebuilds the adapter for the current
 * type and restarts paging. Adapters receive playAudio, mediaGoToMiddlePages and getPermission as
 * those fields stand when the adapter is built, so the setters need to run before onViewCreated or
 * updateData. The public playback methods forward to the inside-item adapter only when it is the
 * one attached.
 */
package com.galnetec.khorshid.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.AudioAndVideoInsideItemAdapter;
import com.galnetec.khorshid.adapters.AudioAndVideoItemAdapter;
import com.galnetec.khorshid.adapters.AudioAndVideoSubCategoryAdapter;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.interfaces.MediaGoToMiddlePages;
import com.galnetec.khorshid.interfaces.PlayAudio;
import com.galnetec.khorshid.models.AudioAndVideoTabs;
import com.galnetec.khorshid.models.CategoryInfoResponse;
import com.galnetec.khorshid.models.InsideItem;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AudioAndVideoFragment extends Fragment {
    int categoryID;
    private RecyclerView fragmentRecycler;
    PlayAudio playAudio;
    MediaGoToMiddlePages mediaGoToMiddlePages;
    private Dialog loading;
    GetPermission getPermission;
    boolean isMaddahi;
    boolean isAzan;

    /**
     * Holds the layout kind from the arguments, and getData later overwrites it with the type in
     * each successful response, which updateData and playNext then read.
     */
    String type = "";
    private AudioAndVideoInsideItemAdapter audioAndVideoInsideItemAdapter;
    /**
     * Counts pages requested beyond the first; the scroll listener raises it by one and getData
     * sends it to the service together with limit.
     */
    int offset = 0;
    int limit = 30;
    /**
     * Set while a page request is in flight so that further scroll events do not start overlapping
     * requests.
     */
    boolean isLoading = false;
    /**
     * Set once a response brings an empty tab or fewer than limit items, which stops the scroll
     * listener from asking for more.
     */
    boolean isLastPage = false;
    /**
     * Written by the scroll listener and read again by getData to choose where to scroll after a
     * page is added.
     */
    int visibleItemCount = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        fragmentRecycler = view.findViewById(R.id.fragment_recycler);


        loading = Utilities.showLoadingDialog(getActivity());

        String title = getArguments().getString("title");
        String txt = getArguments().getString("id");
        Object obj = getArguments().get("data");
        // Bundle.getBoolean and getInt return false and 0 when the key is absent, so a missing
        // flag or category id is not an error here.
        isMaddahi = getArguments().getBoolean("isMaddahi");
        isAzan = getArguments().getBoolean("isAzan");
        categoryID = getArguments().getInt("category_id");

        // The divider is attached only in the "inside_item" case below.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_item_media));


        type = getArguments().getString("type");
        // A switch on a null String throws NullPointerException, so a missing "type" argument is
        // turned into an empty string, which matches no case and leaves the list without an
        // adapter.
        if (type == null) {
            type = "";
        }

        switch (type) {
            case "item":
                List items = new ArrayList<>();
                // The "data" argument is cast to a raw List and handed to the adapter as is, so
                // its element type must be what AudioAndVideoItemAdapter expects.
                items = (List) getArguments().get("data");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                fragmentRecycler.setLayoutManager(linearLayoutManager);
                AudioAndVideoItemAdapter audioAndVideoItemAdapter = new AudioAndVideoItemAdapter(getActivity(), items, playAudio, mediaGoToMiddlePages, categoryID);
                fragmentRecycler.setAdapter(audioAndVideoItemAdapter);
                break;
            case "inside_item":
                List insideItems = new ArrayList<>();
                insideItems = (List) getArguments().get("data");
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                fragmentRecycler.setLayoutManager(layoutManager);
                fragmentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);


                        visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        // findFirstVisibleItemPosition returns -1 when there are no child views,
                        // which the guard below rejects.
                        int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        try {

                            // Load the next page once the end of a full page is reached
                            if (!isLoading && !isLastPage && (visibleItemCount + firstVisibleItems >= totalItemCount)
                                    && firstVisibleItems >= 0 && totalItemCount >= limit) {
                                // Worked case: 10 children visible, first visible position 20 and
                                // 30 items loaded give 10 + 20 >= 30, and 30 >= limit, so offset
                                // goes from 0 to 1 and page 1 is requested. A first page of only
                                // 12 items never passes the totalItemCount >= limit test.
                                offset++;
                                getData(categoryID);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                // The fourth argument is a fixed label string and the last is the "contentType"
                // argument; both are passed through unchanged.
                audioAndVideoInsideItemAdapter = new AudioAndVideoInsideItemAdapter(getActivity(), insideItems, playAudio, "تازه ها", getPermission, isAzan, getArguments().getString("contentType"));

                fragmentRecycler.setAdapter(audioAndVideoInsideItemAdapter);
                fragmentRecycler.addItemDecoration(itemDecorator);
                break;
            case "subcategory":
                List subcategories = new ArrayList<>();
                subcategories = (List) getArguments().get("data");
                // The number of grid columns comes from an integer resource.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.levels_row_count));
                fragmentRecycler.setLayoutManager(gridLayoutManager);
                AudioAndVideoSubCategoryAdapter audioAndVideoSubCategoryAdapter = new AudioAndVideoSubCategoryAdapter(getActivity(), subcategories, playAudio, isMaddahi, mediaGoToMiddlePages);
                fragmentRecycler.setAdapter(audioAndVideoSubCategoryAdapter);
                break;
        }
    }

    /**
     * Requests page offset of category_id and, on success, appends its items to
     * audioAndVideoInsideItemAdapter. Both callbacks clear isLoading, and both the unsuccessful
     * and the failed paths lower offset so that the next scroll asks for the same page again.
     */
    private void getData(int category_id) {

        try {
            // Showing the dialog can throw once the window is gone; the exception is printed and
            // the request still goes out.
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();

        }

        isLoading = true;
        KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();


        Call<CategoryInfoResponse> call = khorshidService.getCategoryInfoResponse(category_id, offset, limit);

        call.enqueue(new Callback<CategoryInfoResponse>() {
            @Override
            public void onResponse(Call<CategoryInfoResponse> call, final Response<CategoryInfoResponse> response) {
                // Cleared before any parsing, so the listener can fetch again even if the code
                // below throws.
                isLoading = false;

                try {

                    Log.e("response", String.valueOf(response));

                    Log.e("response", new Gson().toJson(response.body()));

                    if (response.isSuccessful()) {

                        final CategoryInfoResponse body = response.body();
                        type = body.getType();

                        List<String> gettedData = new ArrayList<>();


                        // The tabs are serialised back to JSON with Gson and reparsed as a
                        // JSONObject so that their keys can be walked without knowing them in
                        // advance.
                        String strt = new Gson().toJson(response.body().getTabs());


                        try {
                            JSONObject json = new JSONObject(strt);
                            Iterator<String> iterator = json.keys();

                            // Collect the tab keys
                            while (iterator.hasNext()) {
                                Object key = iterator.next();
                                Log.e("KEYS", String.valueOf(key));
                                gettedData.add(String.valueOf(key));

                            }

                            // Any JSONException, such as a tab that is not an object or has no
                            // "data" array, jumps to the catch below and skips the remaining tabs.
                            for (int i = 0; i < gettedData.size(); i++) {


                                List<String> keys = new ArrayList<>();


                                JSONObject jsonObject = json.getJSONObject(gettedData.get(i));
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                Log.e("response1", new Gson().toJson(jsonArray));


                                Iterator<String> iterator1;
                                // Only the first element's keys are read. An empty "data" array
                                // means no further pages, so that tab is skipped.
                                if (jsonArray.length() == 0) {
                                    isLastPage = true;
                                    continue;
                                }
                                iterator1 = jsonArray.getJSONObject(0).keys();

                                while (iterator1.hasNext()) {
                                    Object key = iterator1.next();
                                    keys.add(String.valueOf(key));
                                }


                                // Tabs without children hold the items of the next page
                                if (String.valueOf(jsonObject.get("has_child")).equals("false")) {

                                    List<InsideItem> items = new ArrayList<>();


                                    // For example, a tab returning 12 items with limit 30 marks
                                    // the last page, so no further scroll fetches.
                                    if (jsonArray.length() < limit) {
                                        isLastPage = true;
                                    }

                                    for (int j = 0; j < jsonArray.length(); j++) {


                                        Object jsonObj123 = jsonArray.get(j);

                                        String st = jsonObj123.toString();

                                        // Each array element is turned back into a JSON string and
                                        // parsed by Gson into an InsideItem.
                                        InsideItem item = new Gson().fromJson(st, InsideItem.class);

                                        items.add(item);
                                        // Items are appended to the adapter created in
                                        // onViewCreated or updateData, so earlier pages stay in the list.
                                        audioAndVideoInsideItemAdapter.addItem(item);

                                    }


                                    audioAndVideoInsideItemAdapter.notifyDataSetChanged();
                                    fragmentRecycler.setAdapter(audioAndVideoInsideItemAdapter);
                                    // Scrolls back near where the new page begins: with offset 1
                                    // and 8 visible children the target is 1 * 30 - 8 = 22.
                                    fragmentRecycler.scrollToPosition((offset * 30) - visibleItemCount);


                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Undoes the increment made by the scroll listener; isLastPage is left as
                        // it was.
                        offset--;
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "حافظه کافی برای دسترسی به این بخش ندارید.", Toast.LENGTH_SHORT).show();
                }

                try {
                    // Dialog.dismiss throws IllegalArgumentException when its view is no longer
                    // attached to the window manager, for instance after the activity has gone.
                    loading.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CategoryInfoResponse> call, Throwable t) {
                isLoading = false;

                // Rolls back the scroll listener's increment so that the failed page is requested
                // again on the next scroll.
                offset--;

                try {
                    loading.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }


            }
        });

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_and_video, container, false);
    }


    /**
     * Takes effect only for adapters built after this call.
     */
    public void setPlayAudio(PlayAudio playAudio) {
        this.playAudio = playAudio;
    }


    public void setMediaGoTo(MediaGoToMiddlePages goTo) {
        this.mediaGoToMiddlePages = goTo;
    }


    /**
     * Does nothing unless the attached adapter is an AudioAndVideoInsideItemAdapter;
     * NullPointerException from the adapter is caught and printed.
     */
    public void pauseAll() {
        try {
            if (fragmentRecycler != null && fragmentRecycler.getAdapter() instanceof AudioAndVideoInsideItemAdapter) {
                ((AudioAndVideoInsideItemAdapter) fragmentRecycler.getAdapter()).pauseAll();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    public void playLast() {
        if (fragmentRecycler != null && fragmentRecycler.getAdapter() instanceof AudioAndVideoInsideItemAdapter) {
            ((AudioAndVideoInsideItemAdapter) fragmentRecycler.getAdapter()).playLast();
        }
    }


    public void clickItem(int id) {
        if (fragmentRecycler != null && fragmentRecycler.getAdapter() instanceof AudioAndVideoInsideItemAdapter) {
            ((AudioAndVideoInsideItemAdapter) fragmentRecycler.getAdapter()).clickItem(id);
        }
    }


    public void setGetPermission(GetPermission getPermission) {
        this.getPermission = getPermission;
    }

    /**
     * Replaces the list contents with audioAndVideoTabs for the current type. If it is called
     * before onViewCreated, fragmentRecycler is null and the resulting exception is caught and
     * printed.
     */
    public void updateData(AudioAndVideoTabs audioAndVideoTabs) {
        try {

            switch (type) {
                case "item":
                    List items = new ArrayList<>();
                    items = (List) audioAndVideoTabs.getData();
                    AudioAndVideoItemAdapter audioAndVideoItemAdapter = new AudioAndVideoItemAdapter(getActivity(), items, playAudio, mediaGoToMiddlePages, categoryID);
                    fragmentRecycler.setAdapter(audioAndVideoItemAdapter);
                    break;
                case "inside_item":
                    List insideItems = new ArrayList<>();
                    insideItems = (List) audioAndVideoTabs.getData();

                    audioAndVideoInsideItemAdapter = new AudioAndVideoInsideItemAdapter(getActivity(), insideItems, playAudio, "تازه ها", getPermission, isAzan, getArguments().getString("contentType"));
                    // A new inside-item adapter starts paging over from the first page, and items
                    // appended by earlier getData calls are dropped with the old adapter.
                    offset = 0;
                    isLastPage = false;
                    fragmentRecycler.setAdapter(audioAndVideoInsideItemAdapter);
                    break;
                case "subcategory":
                    List subcategories = new ArrayList<>();
                    subcategories = (List) audioAndVideoTabs.getData();
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.levels_row_count));
                    AudioAndVideoSubCategoryAdapter audioAndVideoSubCategoryAdapter = new AudioAndVideoSubCategoryAdapter(getActivity(), subcategories, playAudio, isMaddahi, mediaGoToMiddlePages);
                    fragmentRecycler.setAdapter(audioAndVideoSubCategoryAdapter);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void playNext() {
        // Chooses by type rather than by the adapter's class, and type may have been overwritten
        // by the last response in getData.
        if(type.equals("inside_item")) {
            ((AudioAndVideoInsideItemAdapter)fragmentRecycler.getAdapter()).playNextIfDownloaded();
        }
    }
}
