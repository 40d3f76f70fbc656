/*
 * Shows one level of a category tree as a scrolling list, built in one pass from the local SQLite
 * sub-bab table when type is mafatih, and otherwise paged from the Khorshid web service. The
 * factory methods set the fields that onViewCreated reads to build HadisItemAdapter and call
 * getCategoryData; for network types a scroll listener calls getCategoryData again after raising
 * offset1 by one. Network lists are cached in Paper under the HadisCategoryList string plus
 * categoryId, shown first on open and refreshed in the background. isLoading is shared by the
 * scroll listener and the request callbacks so that no new page starts while one is pending. Row
 * clicks come back through chooseCategory and are passed on to the outer listener.
 */
package com.galnetec.khorshid.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Button;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.MafatihMainPage;
import com.galnetec.khorshid.adapters.HadisItemAdapter;
import com.galnetec.khorshid.interfaces.ChooseCategory;
import com.galnetec.khorshid.interfaces.HadisGoto;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.models.Bab;
import com.galnetec.khorshid.models.sql.DatabaseHandlerMafatihBab;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.network.category.SoreListResponse;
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
 * The lint check is suppressed because instances are built by the static factories, which write
 * fields directly instead of passing arguments.
 */
@SuppressLint("ValidFragment")
public class AhadisFragment extends Fragment implements ChooseCategory, IOnBackPressed {

    /**
     * Shown title; one fixed value of it also makes the extra button in onViewCreated appear.
     */
    String title = "";
    /**
     * Last row id chosen through chooseCategory; it is only stored here.
     */
    int currentSubcat;
    /**
     * Parent id whose children are listed; it is the SQLite key for mafatih and the request and
     * cache key otherwise.
     */
    int categoryId;
    /**
     * Outer receiver of row choices, set by the factory or taken from the activity in onAttach.
     */
    private ChooseCategory chooseCategoryItem;
    private HadisGoto hadisGoto;
    /**
     * Created in onViewCreated but shown only while a page request runs.
     */
    Dialog loading;
    KhorshidService khorshidService;

    RecyclerView recyclerView1;

    LinearLayoutManager layoutManager1, layoutManager2;
    /**
     * True while a request is pending; the scroll listener starts no page while it is set.
     */
    boolean isLoading = false;
    boolean isLastPage1 = false, isLastPage2 = false;
    /**
     * offset1 counts pages of pageSize rows for this list, so page 2 covers rows 60 to 89 locally.
     */
    int offset1 = 0, offset2 = 0, pageSize = 30;

    HadisItemAdapter hadisItemAdapter;
    int x = 0, y = 0;
    /**
     * Selects the data source: "mafatih" reads SQLite, any other value uses the network and cache.
     */
    String type = "";

    /**
     * Layout mode passed to HadisItemAdapter.
     */
    String cellType;

    /**
     * Same as the full factory but with cellType fixed to "half".
     */
    public static AhadisFragment getInstance(String title, int id, ChooseCategory chooseCategoryItem,
                                             HadisGoto hadisGoto, String type) {
        AhadisFragment ahadisFragment = new AhadisFragment();
        Log.e("ID type",String.valueOf(type ));

        ahadisFragment.title = title;
        ahadisFragment.categoryId = id;
        ahadisFragment.chooseCategoryItem = chooseCategoryItem;
        ahadisFragment.hadisGoto = hadisGoto;
        ahadisFragment.type = type;
        ahadisFragment.cellType = "half";
        return ahadisFragment;
    }

    /**
     * Stores every argument in a field of a new instance; nothing goes into the fragment arguments
     * bundle.
     */
    public static AhadisFragment getInstance(String title, int id, ChooseCategory chooseCategoryItem,
                                             HadisGoto hadisGoto, String type, String cellType) {

        AhadisFragment ahadisFragment = new AhadisFragment();
        Log.e("ID type",String.valueOf(type ));

        ahadisFragment.title = title;
        ahadisFragment.categoryId = id;
        ahadisFragment.chooseCategoryItem = chooseCategoryItem;
        ahadisFragment.hadisGoto = hadisGoto;
        ahadisFragment.type = type;
        ahadisFragment.cellType = cellType;
        return ahadisFragment;
    }

    /**
     * The factory's values are fields, not arguments, so they are kept here and read back in
     * onCreate when the system re-creates the fragment. The listeners are its screen, taken again
     * in onAttach.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("categoryId", categoryId);
        outState.putString("type", type);
        outState.putString("cellType", cellType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the values set by the factory are kept.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            categoryId = savedInstanceState.getInt("categoryId");
            type = savedInstanceState.getString("type");
            cellType = savedInstanceState.getString("cellType");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only empty listeners are filled, so ones given to the factory win, and an activity that
        // does not implement an interface leaves that listener null.
        if (chooseCategoryItem == null && context instanceof ChooseCategory)
            chooseCategoryItem = (ChooseCategory) context;
        if (hadisGoto == null && context instanceof HadisGoto)
            hadisGoto = (HadisGoto) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is made here once and reused by every page request, since getCategoryData
        // shows and dismisses it.
        loading = Utilities.showLoadingDialog(getActivity());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(),
                DividerItemDecoration.VERTICAL);

        dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider_item_media));

        recyclerView1 = view.findViewById(R.id.fragment_recycler);
        layoutManager1 = new LinearLayoutManager(getActivity());
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.addItemDecoration(dividerItemDecoration);

        // The adapter and the service must exist before getCategoryData runs, because both
        // branches write into the adapter and the network branch calls the service.
        hadisItemAdapter = new HadisItemAdapter(getActivity(), type, cellType);
        hadisItemAdapter.setChooseCategory(this);
        hadisItemAdapter.setHadisGoto(hadisGoto);
        recyclerView1.setAdapter(hadisItemAdapter);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        getCategoryData();

        // Mafatih rows all come from the database at once, so only network lists page on scroll.
        if (!type.equals("mafatih"))
            recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager1.getChildCount();
                    int totalItemCount = layoutManager1.getItemCount();
                    int firstVisibleItemPosition = layoutManager1.findFirstVisibleItemPosition();

                    try {
                        if (!isLoading && !isLastPage1) {
                            // A page is requested when the last visible row reaches the end of the
                            // list; with pageSize 30, a list of 29 rows never pages, while 30 rows
                            // with positions 22 to 29 visible gives 8 + 22 >= 30 and loads the
                            // next page.
                            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                                    firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                                // offset1 is raised before the call because getCategoryData
                                // requests the page it names.
                                offset1++;
                                getCategoryData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        // Only for this fixed title, a hidden button is shown that opens MafatihMainPage with
        // parent_id 0, type Amaal and hasBesm true.
        if (title != null && title.equals("\u0627\u064a\u0627\u0645 \u0647\u0641\u062a\u0647")) {
            Button amaalButton = view.findViewById(R.id.amaal_button);
            amaalButton.setVisibility(View.VISIBLE);

            amaalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MafatihMainPage.class);
                    intent.putExtra("parent_id", 0);
                    intent.putExtra("subtitle", "\u0627\u0639\u0645\u0627\u0644 \u0631\u0648\u0632");
                    intent.putExtra("hasBesm", true);
                    intent.putExtra("type", "Amaal");
                    startActivity(intent);

                }
            });

            amaalButton.requestFocus();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain fragment_recycler and amaal_button, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.fragment_audio_and_video, container, false);
    }

    /**
     * Loads rows for categoryId into the adapter from one of three sources: SQLite for mafatih,
     * the Paper cache on first open, or one service page.
     */
    private void getCategoryData() {
        if (type != null && type.equals("mafatih")) {
            // The handler is handed this opened database through onOpen, queried, then closed
            // before the database itself.
            SQLiteDatabase db = getActivity().openOrCreateDatabase(getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
            DatabaseHandlerMafatihBab databaseHandlerMafatihBab = new DatabaseHandlerMafatihBab(getActivity());
            databaseHandlerMafatihBab.onOpen(db);
            List<Bab> babs = databaseHandlerMafatihBab.getSubBab(categoryId);
            databaseHandlerMafatihBab.close();
            db.close();

            // Each Bab is copied into a SoreListResponse so the adapter holds one row type for
            // both sources.
            for (int i = 0; i < babs.size(); i++) {
                SoreListResponse soreListResponse = new SoreListResponse();
                soreListResponse.setName(babs.get(i).getName());
                soreListResponse.setHas_child(babs.get(i).isHasChild());
                soreListResponse.setPart_number(babs.get(i).getPartNum());
                soreListResponse.setSoreListId(babs.get(i).getId());

                hadisItemAdapter.addItem(soreListResponse);

                Log.e("ID", String.valueOf(babs.get(i).getPartNum()));
            }
            hadisItemAdapter.notifyDataSetChanged();

        } else {
            Log.e("ID NOT",String.valueOf(categoryId ));
            // A missing cache key yields the empty list given as default, which sends control to
            // the request branch below.
            List<SoreListResponse> soreListResponses = Paper.book().read(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId, new ArrayList<SoreListResponse>());

            // Cache is used only on first open; later calls come from scrolling with offset1 above
            // zero.
            if (offset1 == 0 && soreListResponses.size() > 0) {
                for (SoreListResponse s : soreListResponses) {
                    hadisItemAdapter.addItem(s);
                }
                hadisItemAdapter.notifyDataSetChanged();
                // offset1 is set to the last full cached page so scrolling continues after the
                // cached rows; for 75 cached rows, 75 / 30 - 1 gives 1.
                offset1 = soreListResponses.size() / pageSize - 1;
                if (offset1 < 0)
                    offset1 = 0;
                // The refresh covers every cached page plus a partial one: for 75 rows, 75 % 30 is
                // 15, so tempLimit is 1 + 2 = 3 and 90 rows are requested from 0; for 60 rows it
                // is 2 pages, 60 rows.
                int tempLimit = soreListResponses.size() % pageSize > 0 ? offset1 + 2 : offset1 + 1;
                final int finalTempLimit = tempLimit * pageSize;

                isLoading = true;
                // The refresh only replaces the cache and sets isLastPage1; the adapter keeps the
                // cached rows until the list is opened again.
                khorshidService.getCategoryListResponse(0, finalTempLimit, "sub_hadis", categoryId).enqueue(new Callback<SoreListResponse[]>() {
                    @Override
                    public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                        Log.e("RES", String.valueOf(response));
                        isLoading = false;
                        if (response.isSuccessful()) {
                            // Fewer rows than requested means the server has no more, so scrolling
                            // stops; 80 rows against a limit of 90 ends paging.
                            if (response.body().length < finalTempLimit)
                                isLastPage1 = true;

                            // An empty body leaves the old cache in place.
                            if (response.body().length > 0) {
                                List<SoreListResponse> soreListResponses = new ArrayList<>();
                                Collections.addAll(soreListResponses, response.body());

                                try {
                                    if (Paper.book().contains(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId))
                                        Paper.book().delete(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId);
                                    Paper.book().write(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId, soreListResponses);
                                } catch (NullPointerException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                        // A failed refresh keeps the cached rows on screen without any error
                        // dialog.
                        isLoading = false;
                    }
                });
            } else {
                // A page is fetched on first open without cache, or when the adapter holds fewer
                // rows than pages 0 to offset1 cover; with offset1 2 and 90 rows already shown,
                // nothing is requested.
                if (offset1 == 0 || hadisItemAdapter.soreListResponses.size() < (offset1 + 1) * pageSize) {
                    try {
                        // show throws BadTokenException when the activity window is already gone.
                        loading.show();
                    } catch (WindowManager.BadTokenException exception) {
                        exception.printStackTrace();
                    }
                    // Set before the request so onScrolled cannot start a second fetch. Every
                    // response or failure clears it.
                    isLoading = true;
                    khorshidService.getCategoryListResponse(offset1, pageSize, "sub_hadis", categoryId).enqueue(new Callback<SoreListResponse[]>() {
                        @Override
                        public void onResponse(Call<SoreListResponse[]> call, Response<SoreListResponse[]> response) {
                            Log.e("RES", String.valueOf(response));

                            if (response.isSuccessful()) {
                                try {
                                    isLoading = false;
                                    // A short page marks the end; for example 12 rows against
                                    // pageSize 30.
                                    if (response.body().length < pageSize)
                                        isLastPage1 = true;
                                    if (response.body().length > 0) {
                                        List<SoreListResponse> soreListResponses = new ArrayList<>();
                                        Collections.addAll(soreListResponses, response.body());
                                        // Rows of this page the adapter already holds are not
                                        // added again.
                                        int shown = Math.max(hadisItemAdapter.soreListResponses.size() - offset1 * pageSize, 0);
                                        for (SoreListResponse s : soreListResponses.subList(Math.min(shown, soreListResponses.size()), soreListResponses.size())) {
                                            hadisItemAdapter.addItem(s);
                                        }
                                        hadisItemAdapter.notifyDataSetChanged();

                                        try {
                                            if (Paper.book().contains(getActivity().getResources().getString(R.string.HadisSubCategoryList) + categoryId))
                                                Paper.book().delete(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId);
                                            // The cached list is replaced by all rows shown so far.
                                            Paper.book().write(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId, new ArrayList<>(hadisItemAdapter.soreListResponses));
                                        } catch (NullPointerException npe) {
                                            npe.printStackTrace();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    npe.printStackTrace();
                                }
                            }
                            // Cleared for every response, including unsuccessful ones that skip
                            // the block above.
                            isLoading = false;
                            try {
                                // dismiss throws IllegalArgumentException when the dialog's window
                                // is no longer attached.
                                loading.dismiss();
                            } catch (IllegalArgumentException iae) {
                                iae.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<SoreListResponse[]> call, Throwable t) {
                            isLoading = false;
                            try {
                                // The error dialog appears only when nothing is cached for this
                                // category. Otherwise only the loading dialog is dismissed.
                                if (!Paper.book().contains(getActivity().getResources().getString(R.string.HadisCategoryList) + categoryId)) {
                                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());

                                    customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                                    customAlertDialog.setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry calls getCategoryData with the same offset1,
                                            // so the same page is requested again.
                                            getCategoryData();
                                            customAlertDialog.close();
                                        }
                                    });
                                    customAlertDialog.setNegativeButton("\u0628\u0627\u0632\u06af\u0634\u062a", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customAlertDialog.close();
                                            // Going back closes the dialog and then leaves the
                                            // screen through the activity.
                                            getActivity().onBackPressed();
                                        }
                                    });
                                    customAlertDialog.showDialog();
                                }

                                try {
                                    loading.dismiss();
                                } catch (IllegalArgumentException iae) {
                                    iae.printStackTrace();
                                }
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }
                        }
                    });
                } else {
                    Log.e("STILL", "formCACHE");
                }
            }
        }
    }

    @Override
    public void chooseCategory(int id, String temp) {
        // The adapter calls this for a chosen row; the id is recorded and the choice forwarded
        // unchanged.
        currentSubcat = id;
        chooseCategoryItem.chooseCategory(id, temp);
    }

    @Override
    public boolean onBackPressed() {
        Log.e("BACK", "PRESS");
        return false;
    }

    /**
     * Clicks the row whose id equals part_id. findViewByPosition finds only rows with an attached
     * view; a row outside the visible range gives null, and the catch swallows it.
     */
    public void setSelectedPart(int part_id) {
        try {
            for (int i = 0; i < hadisItemAdapter.soreListResponses.size(); i++) {
                // Every row with a matching id is clicked, not just the first.
                if (hadisItemAdapter.soreListResponses.get(i).getSoreListId().intValue() == part_id)
                    layoutManager1.findViewByPosition(i).performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
