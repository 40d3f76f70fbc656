/*
 * Shows gallery categories in a right-to-left grid and loads them from the service one page of
 * limit items at a time. onCreateView sets up the grid and a scroll listener and fetches page 0,
 * and reaching the bottom of the list requests the next page unless a request is running or the
 * last page has arrived. Each response is appended to galleryCategoriesList, and a new adapter
 * over the whole list is set while the layout manager's saved state keeps the scroll position.
 * Failed or empty requests roll offset back, and a network failure also shows an alert.
 */
package com.galnetec.khorshid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.GalleryCategoryAdapter;
import com.galnetec.khorshid.models.GalleryCategory;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.RtlGridLayoutManager;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryCategoryFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    KhorshidService khorshidService;
    private Dialog loading;
    public RecyclerView categoriesRecyclerView;
    public GalleryCategoryAdapter galleryCategoriesAdapter;
    public List<GalleryCategory> galleryCategoriesList = new ArrayList<>();
    /**
     * Page index sent to the service; the scroll listener raises it by one and failed requests
     * lower it again, never below 0.
     */
    public int offset = 0;
    public int limit = 30;
    public boolean isLastPage = false;
    public boolean isLoading = false;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public GalleryCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * The returned fragment carries an empty Bundle, so onCreate finds neither parameter key.
     */
    public static GalleryCategoryFragment newInstance() {
        GalleryCategoryFragment fragment = new GalleryCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gallery_category, container, false);


        khorshidService = KhorshidApiUtils.getKhorshidService();


        categoriesRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerGalleryList);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.levels_jabeAbzar_count));


        categoriesRecyclerView.setLayoutManager(layoutManager);
        categoriesRecyclerView.setHasFixedSize(true);

        categoriesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the bottom of the list is reached
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLastPage && !isLoading) {
                        offset = offset + 1;
                        getCategoryList();
                    }
                }


            }

        });

        loading = Utilities.showLoadingDialog(getActivity());

        getCategoryList();


        return view;
    }


    private void getCategoryList() {
        try {
            // BadTokenException is thrown when the activity window is no longer valid; it is
            // printed and the request still runs.
            loading.show();

        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();


        }
        isLoading = true;
        // The same khorshidService instance from onCreateView serves every page, so this must not
        // run before onCreateView has assigned it.
        Call<GalleryCategory[]> call = khorshidService.getGalleryCategoryListResponse(offset, limit, "gallery");

        call.enqueue(new Callback<GalleryCategory[]>() {
            @Override
            public void onResponse(@NonNull Call<GalleryCategory[]> call, @NonNull Response<GalleryCategory[]> response) {
                loading.dismiss();

                isLoading = false;


                GalleryCategory[] categories = response.body();
                // Retrofit gives a null body for an unsuccessful response; the page is treated as
                // not fetched, so offset steps back and isLastPage stays unchanged.
                if (categories == null) {
                    if (offset > 0)
                        offset = offset - 1;
                    return;
                }


                // For example, 18 categories with limit 30 mark the last page, and the bottom of
                // the list no longer triggers a request.
                if (categories.length < limit) {
                    isLastPage = true;
                }

                // Each received category is copied field by field (image, id, title, type) into a
                // new object before it joins the shared list.
                for (GalleryCategory item : categories) {
                    GalleryCategory category = new GalleryCategory();
                    category.setImage(item.getImage());
                    category.setId(item.getId());
                    category.setTitle(item.getTitle());
                    category.setType(item.getType());

                    galleryCategoriesList.add(category);
                }


                // Saving the layout manager's state and restoring it after the new adapter is set
                // keeps the visible position instead of jumping back to the top.
                Parcelable scrollState = categoriesRecyclerView.getLayoutManager().onSaveInstanceState();
                galleryCategoriesAdapter = new GalleryCategoryAdapter(getActivity(), galleryCategoriesList);
                categoriesRecyclerView.setAdapter(galleryCategoriesAdapter);
                categoriesRecyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
            }

            @Override
            public void onFailure(@NonNull Call<GalleryCategory[]> call, @NonNull Throwable t) {
                loading.dismiss();
                if (offset > 0)
                    offset = offset - 1;


                // With no activity the fragment is detached, so no dialog is built; isLoading is
                // still cleared so later requests are not blocked.
                if (getActivity() == null) {
                    isLoading = false;
                    return;
                }
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                customAlertDialog.setMessage("خطا در ارتباط با سرور! مجددا تلاش کنید");
                customAlertDialog.setPositiveButton(getActivity().getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialog.close();

                    }
                });
                customAlertDialog.showDialog();
                isLoading = false;

            }
        });

    }

    /**
     * Forwards the uri to mListener only when it is non-null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
