/*
 * Shows the device's bookmarked gallery images in a three-column staggered grid. The device id is
 * read from preferences in onCreate, and the grid and a loading dialog are built in onCreateView.
 * Every onResume calls getBookmarkList, which shows the dialog and asks the server for that id's
 * bookmark list. On a successful reply with a body, a fresh list and adapter replace whatever the
 * grid showed before. On an error reply or a network failure the dialog is dismissed and an alert
 * with an OK button is shown, unless the fragment has lost its activity by then.
 */
package com.galnetec.khorshid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ReminderAddActivity;
import com.galnetec.khorshid.adapters.GalleryDetailAdapter;
import com.galnetec.khorshid.models.GalleryImage;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFavoritesFragment extends Fragment {
    public KhorshidService khorshidService;
    /**
     * Rebuilt from scratch on each successful reply, so it holds only the latest server result.
     */
    public ArrayList<GalleryImage> galleryFavoritesList;
    public GalleryDetailAdapter galleryFavoritesAdapter;
    /**
     * Created in onCreateView and reused by every fetch; both callbacks dismiss it.
     */
    public Dialog loading;
    public RecyclerView favoritesListRecyclerView;
    /**
     * Sent to the bookmark endpoint; it is an empty string when nothing is stored under the
     * preference key.
     */
    public String deviceId;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public GalleryFavoritesFragment() {
    }


    /**
     * Passes an empty argument bundle, so onCreate finds no values under the two parameter keys
     * and mParam1 and mParam2 stay null.
     */
    public static GalleryFavoritesFragment newInstance() {
        GalleryFavoritesFragment fragment = new GalleryFavoritesFragment();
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
        // Must be read here, before onResume, because onResume passes this field to
        // getBookmarkList.
        deviceId = PrefUtils.getFromPrefs(getActivity(), "__DEVICE_ID__", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery_favorites, container, false);
        // The service and the loading dialog are created with the view, and getBookmarkList needs
        // both, so a fetch only works after onCreateView has run.
        khorshidService = KhorshidApiUtils.getKhorshidService();
        favoritesListRecyclerView = (RecyclerView) view.findViewById(R.id.galleryFavoritesListRecyclerView);
        loading = Utilities.showLoadingDialog(getActivity());
        // Three vertical columns; GAP_HANDLING_NONE stops the layout from moving items to fill
        // gaps left between columns.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        favoritesListRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        favoritesListRecyclerView.setHasFixedSize(true);
        return view;
    }

    /**
     * Fetches the bookmark list for the given device id and puts the result in the grid. The
     * dialog is shown before the call and dismissed in whichever callback runs.
     */
    private void getBookmarkList(String deviceId) {
        // Showing the dialog throws BadTokenException when the activity window is no longer valid;
        // the exception is logged and the request still goes out.
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        khorshidService.getGalleryBookmarkListResponse(deviceId).enqueue(new Callback<GalleryImage[]>() {
            @Override
            public void onResponse(@NonNull Call<GalleryImage[]> call, @NonNull Response<GalleryImage[]> response) {
                // Dismissed first so the dialog closes whatever the outcome below.
                loading.dismiss();
                if (response.isSuccessful()) {
                    // A successful reply with a null body leaves the current adapter, if any, in
                    // place.
                    if (response.body() != null) {
                        GalleryImage[] gallery = response.body();
                        galleryFavoritesList = new ArrayList<>();
                        for (GalleryImage anImagesList : gallery) {
                            // Each item is copied into a new GalleryImage carrying only title,
                            // thumbnail, id and image, with bookmark forced to true because every
                            // entry here is a bookmark. For example, a reply of 5 images yields a
                            // 5-item list, all marked bookmarked.
                            GalleryImage img = new GalleryImage();

                            img.setTitle(anImagesList.getTitle());
                            img.setBookmark(true);
                            img.setThumbnail(anImagesList.getThumbnail());
                            img.setId(anImagesList.getId());
                            img.setImage(anImagesList.getImage());
                            galleryFavoritesList.add(img);
                        }
                        // A new adapter is built and set on each reply rather than updating the
                        // old one.
                        galleryFavoritesAdapter = new GalleryDetailAdapter(galleryFavoritesList, getActivity());
                        favoritesListRecyclerView.setAdapter(galleryFavoritesAdapter);
                    }
                } else {
                    Gson gson = new Gson();
                    // Serializes the whole Retrofit response with Gson for the error log.
                    Log.e(ReminderAddActivity.TAG, "onResponse: " + gson.toJson(response));
                    // The reply can arrive after the fragment has detached; without an activity
                    // there is no context for the alert, so it returns silently.
                    if (getActivity() == null) {
                        return;
                    }
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                    customAlertDialog.setMessage("خطا در ارتباط با سرور! مجددا تلاش کنید");
                    customAlertDialog.setPositiveButton(getActivity().getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customAlertDialog.close();
                        }
                    });
                    customAlertDialog.showDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GalleryImage[]> call, @NonNull Throwable t) {
                // Network failures land here; the handling matches the error branch above, except
                // that nothing is logged.
                loading.dismiss();
                if (getActivity() == null) {
                    return;
                }
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity());
                customAlertDialog.setMessage("خطا در ارتباط با سرور! مجددا تلاش کنید");
                customAlertDialog.setPositiveButton(getActivity().getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.close();
                    }
                });
                customAlertDialog.showDialog();
            }
        });

    }

    /**
     * Forwards the uri only while a listener is held; onDetach sets it to null.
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

    @Override
    public void onResume() {
        super.onResume();
        // Any exception thrown while starting the fetch is logged, so resuming the fragment does
        // not crash.
        try {
            getBookmarkList(deviceId);
        } catch (Exception error) {
            Log.e(ReminderAddActivity.TAG, "onResume: " + error);
        }
    }

    /**
     * Callback through which a host can receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
