/*
 * Shows one kind of ringtone entry, chosen by the "type" argument as either "ringtone" or
 * "pishvaz", in a RecyclerView. Once the view exists, getRingtoneList shows any Paper cache saved
 * for that kind, then requests the server list. The response is copied into new objects, given a
 * downloaded flag, filtered by kind and written back as the new cache. The adapter is rebuilt from
 * the response only when no non-empty cache was shown first. Lifecycle callbacks and
 * setUserVisibleHint pass visibility on to the adapter, and setGetPermission must run before the
 * list loads for the adapter to receive the handler.
 */
package com.galnetec.khorshid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.RingtoneListAdapter;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.models.RingtoneListResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.paperdb.Paper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneListFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    public RecyclerView ringtoneRecyclerView;
    public LinearLayoutManager ringtoneLayoutManager;
    public RingtoneListAdapter ringtoneListAdapter;
    public List<RingtoneListResponse> ringtoneList;
    public KhorshidService khorshidService;
    private static final String TAG = "TAG";
    /**
     * Bundle key under which newInstance stores the kind and onCreate reads it back into mType.
     */
    private static final String type = "type";
    /**
     * Expected to be "ringtone" or "pishvaz"; any other value matches no branch in
     * getRingtoneList, so no cache is read, nothing is added to the list and no cache is written.
     */
    private String mType;
    /**
     * Created once in onCreate and reused for every load, so a retry shows and dismisses the same
     * dialog.
     */
    private Dialog loading;
    /**
     * Passed into each RingtoneListAdapter when it is built, so a value set after the adapter
     * exists does not reach that adapter.
     */
    public GetPermission getPermission;


    public RingtoneListFragment() {
        // Required empty public constructor
    }

    public Activity activity;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(type);
        }

        //context and activity
        activity = getActivity();
        context = getContext();
        // The loading dialog is only built here and is shown later by getRingtoneList.
        loading = Utilities.showLoadingDialog(getActivity());
        //retrofit
        khorshidService = KhorshidApiUtils.getKhorshidService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ringtone_list, container, false);
        ringtoneRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerRingtoneList);
        // The item count can change while the RecyclerView's own size stays fixed; it depends only
        // on the layout.
        ringtoneRecyclerView.setHasFixedSize(true);

        ringtoneLayoutManager = new LinearLayoutManager(getActivity());
        ringtoneRecyclerView.setLayoutManager(ringtoneLayoutManager);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so ringtoneRecyclerView is already set when getRingtoneList
        // uses it; the activity and context captured in onCreate are passed in.
        getRingtoneList(activity, context);
    }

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
        try {
            // Passes false as the user-visible flag, as setUserVisibleHint would; the catch covers
            // the case where no adapter has been built yet and the field is still null.
            ringtoneListAdapter.changeViewPager(false, true);
        } catch (Exception e) {
        }
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Same visibility reset as in onDetach, applied when the view is torn down.
            ringtoneListAdapter.changeViewPager(false, true);
        } catch (Exception e) {

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            ringtoneListAdapter.changeViewPager(false, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // The pager can call this before onCreateView or before any list loaded, when
            // ringtoneListAdapter is still null; the catch absorbs that.
            ringtoneListAdapter.changeViewPager(isVisibleToUser, isVisible());
        } catch (Exception e) {

        }
    }


    /**
     * Loads in two stages: a cache read that fills the list at once, then an asynchronous server
     * request whose callbacks may rebuild the adapter and always replace the cache. The outer try
     * ends the method without making a request if anything before enqueue throws.
     */
    public void getRingtoneList(final Activity activity, final Context context) {
        try {
            // A null mType throws here, and the outer catch then stops the whole load.
            if (mType.equals("ringtone") && Paper.book().contains(activity.getResources().getString(R.string.RingtoneList))) {// if mType is ringtone
                Log.e(TAG, "getRingtoneList: ringtoneeeeeeeeeeeeeeeeeee");
                // The empty ArrayList is the default Paper returns when nothing is stored under
                // the key.
                ringtoneList = Paper.book().read(activity.getResources().getString(R.string.RingtoneList), new ArrayList<RingtoneListResponse>());
                //sat adapter to recycler view
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_item));
                // The divider is attached before the adapter in this path; the server path
                // attaches it after setting the adapter.
                ringtoneRecyclerView.addItemDecoration(dividerItemDecoration);
                ringtoneListAdapter = new RingtoneListAdapter(ringtoneList, this, context, activity, getPermission);
                ringtoneRecyclerView.setAdapter(ringtoneListAdapter);

            } else if (mType.equals("pishvaz") && Paper.book().contains(activity.getResources().getString(R.string.RingtoneListPishvaz))) {// if mType is pishvaz
                Log.e(TAG, "getRingtoneList: pishvaaaaaaaaaaaaaaaaaaaaaaaaz");
                ringtoneList = Paper.book().read(activity.getResources().getString(R.string.RingtoneListPishvaz), new ArrayList<RingtoneListResponse>());
                //sat adapter to recycler view
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_item));
                ringtoneRecyclerView.addItemDecoration(dividerItemDecoration);
                ringtoneListAdapter = new RingtoneListAdapter(ringtoneList, this, context, activity, getPermission);
                ringtoneRecyclerView.setAdapter(ringtoneListAdapter);

            }

            // show() can throw BadTokenException when the activity window is gone; catching it
            // lets the request still be sent.
            try {
                loading.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // The arguments 0 and 100 are fixed, so every load asks for the same range whatever
            // kind is shown.
            khorshidService.getRingtoneList(0, 100).enqueue(new Callback<RingtoneListResponse[]>() {
                @Override
                public void onResponse(@NonNull Call<RingtoneListResponse[]> call, @NonNull Response<RingtoneListResponse[]> response) {
                    try {
                        // The dialog is dismissed before the response is checked, so it also
                        // closes on an unsuccessful response.
                        loading.dismiss();
                    } catch (Exception r) {
                        r.printStackTrace();
                    }

                    if (response != null) {

                        if (response.isSuccessful()) {

                            Gson gson = new Gson();
                            final RingtoneListResponse[] tmpListRingtoneSound = response.body();
                            ringtoneList = new ArrayList<>();
                            Type type = new TypeToken<List<RingtoneListResponse>>() {
                            }.getType();
                            // The default is the JSON of the just-created empty list, so when
                            // nothing is saved under "__RINGTONE_ITEMS__" the parsed
                            // downloadedFiles is an empty list, not null.
                            String jsonDownloadedFiles = PrefUtils.getFromPrefs(activity, "__RINGTONE_ITEMS__", gson.toJson(ringtoneList));
                            List<RingtoneListResponse> downloadedFiles = gson.fromJson(jsonDownloadedFiles, type);
                            Log.e(TAG, "onResponse: " + gson.toJson(downloadedFiles));
                            String urlTitleFile = "";
                            // Each server entry is copied field by field into a new object, so the
                            // cached list holds these copies and not the response objects.
                            for (RingtoneListResponse aTmpListRingtoneSound : tmpListRingtoneSound) {
                                RingtoneListResponse ringtoneResponse = new RingtoneListResponse();
                                ringtoneResponse.setId(aTmpListRingtoneSound.getId());
                                ringtoneResponse.setTitle(aTmpListRingtoneSound.getTitle());
                                ringtoneResponse.setBand(aTmpListRingtoneSound.getBand());
                                ringtoneResponse.setOperator(aTmpListRingtoneSound.getOperator());
                                ringtoneResponse.setIsPishvaz(aTmpListRingtoneSound.getIsPishvaz());
                                ringtoneResponse.setUrl(aTmpListRingtoneSound.getUrl());
                                ringtoneResponse.setCode(aTmpListRingtoneSound.getCode());
                                if (jsonDownloadedFiles != null)
                                    for (int i = 0; i < downloadedFiles.size(); i++) {
                                        // An entry is first marked downloaded if a saved entry
                                        // with the same id has its downloaded flag set.
                                        if (downloadedFiles.get(i).getDownloaded())
                                            if (downloadedFiles.get(i).getId().equals(aTmpListRingtoneSound.getId()))
                                                ringtoneResponse.setDownloaded(true);
                                    }
                                // This step sets the downloaded flag on every entry and replaces
                                // the earlier value. A non-pishvaz entry with url
                                // ".../media/a.mp3" is marked downloaded only if Downloads/a.mp3
                                // exists. Pishvaz entries are always marked downloaded.
                                if (!aTmpListRingtoneSound.getIsPishvaz()) {
                                    urlTitleFile = aTmpListRingtoneSound.getUrl().substring(aTmpListRingtoneSound.getUrl().lastIndexOf("/") + 1);
                                    if (!isFilePresent(urlTitleFile))
                                        ringtoneResponse.setDownloaded(false);
                                    else
                                        ringtoneResponse.setDownloaded(true);
                                } else
                                    ringtoneResponse.setDownloaded(true);
                                // Only entries of the fragment's own kind are kept, so one server
                                // response serves both kinds of fragment.
                                if (mType.equals("pishvaz") && aTmpListRingtoneSound.getIsPishvaz())
                                    ringtoneList.add(ringtoneResponse);
                                else if (mType.equals("ringtone") && !aTmpListRingtoneSound.getIsPishvaz())
                                    ringtoneList.add(ringtoneResponse);
                            }


                            // The adapter is rebuilt only when the current kind had no cache or an
                            // empty one. Otherwise the cached list shown earlier stays on screen,
                            // and the fresh data appears only on a later load from the cache
                            // written below.
                            if ((mType.equals("ringtone") && (!Paper.book().contains(activity.getResources().getString(R.string.RingtoneList)) ||
                                    (Paper.book().read(activity.getResources().getString(R.string.RingtoneList), new ArrayList<RingtoneListResponse>())).size() == 0)) ||
                                    (mType.equals("pishvaz") && (!Paper.book().contains(activity.getResources().getString(R.string.RingtoneListPishvaz)) ||
                                            (Paper.book().read(activity.getResources().getString(R.string.RingtoneListPishvaz), new ArrayList<RingtoneListResponse>())).size() == 0)))
                            //sat adapter to recycler view
                            {
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                                        DividerItemDecoration.VERTICAL);
                                dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider_item));
                                ringtoneListAdapter = new RingtoneListAdapter(ringtoneList, RingtoneListFragment.this, context, activity, getPermission);
                                ringtoneRecyclerView.setAdapter(ringtoneListAdapter);
                                // The divider is attached after the adapter here, and only when
                                // this branch builds a new adapter.
                                ringtoneRecyclerView.addItemDecoration(dividerItemDecoration);
                            }

                            // The cache for the current kind is replaced on every successful
                            // response, even when the adapter was left unchanged.
                            if (mType.equals("pishvaz")) {
                                if (Paper.book().contains(activity.getResources().getString(R.string.RingtoneListPishvaz)))
                                    Paper.book().delete(activity.getResources().getString(R.string.RingtoneListPishvaz));
                                Paper.book().write(activity.getResources().getString(R.string.RingtoneListPishvaz), ringtoneList);
                            } else if (mType.equals("ringtone")) {
                                if (Paper.book().contains(activity.getResources().getString(R.string.RingtoneList)))
                                    Paper.book().delete(activity.getResources().getString(R.string.RingtoneList));
                                Paper.book().write(activity.getResources().getString(R.string.RingtoneList), ringtoneList);
                            }
                        } else {

                            Log.e("response not success", String.valueOf(response));

                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RingtoneListResponse[]> call, @NonNull Throwable t) {
                    // Log error here since request failed
                    Log.e("ringtone list error", String.valueOf(t));

                    // The dialog appears only when the current mType has no cache. With that
                    // cache present, a failure is only logged.
                    if (!(mType.equals("ringtone") && Paper.book().contains(activity.getResources().getString(R.string.RingtoneList))) && !(mType.equals("pishvaz") && Paper.book().contains(activity.getResources().getString(R.string.RingtoneListPishvaz)))) {
                        // Built with the same context captured in onCreate.
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                        customAlertDialog.setMessage(activity.getResources().getString(R.string.network_error_messege));

                        // The positive button reruns the whole load, including the cache step and
                        // a new request.
                        customAlertDialog.setPositiveButton("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getRingtoneList(activity, context);
                                customAlertDialog.close();
                            }
                        });

                        customAlertDialog.setNegativeButton("\u0628\u0627\u0632\u06af\u0634\u062a", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                // The negative button closes the dialog and leaves the screen
                                // through the activity's back handling.
                                getActivity().onBackPressed();
                            }
                        });

                        customAlertDialog.showDialog();
                    }
                    try {

                        // The loading dialog is dismissed whether or not the alert dialog was
                        // shown.
                        loading.dismiss();

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The kind is read back only in onCreate, so it must be set through this factory before the
     * fragment is added.
     */
    public static RingtoneListFragment newInstance(String typeName) {
        RingtoneListFragment fragment = new RingtoneListFragment();
        Bundle args = new Bundle();
        args.putString(type, typeName);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Forwards to the adapter; if no adapter has been built yet, the call throws and the catch
     * ignores it.
     */
    public void clickItem(int type) {
        try {
            ringtoneListAdapter.clickItem(type);
        } catch (Exception e) {

        }
    }

    public void setGetPermission(GetPermission getPermission) {
        this.getPermission = getPermission;
    }

    /**
     * Takes a bare file name and checks the public Downloads directory; for "a.mp3" it tests
     * "<Downloads>/a.mp3". Subfolders are not searched.
     */
    public boolean isFilePresent(String title) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/" + title;
        File file = new File(path);
        return file.exists();
    }

}
