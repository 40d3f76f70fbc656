/*
 * Runs a two-step upload in which the uploaded flag is the shared state between the steps. Picking
 * a file returns through onActivityResult to upload, which reads the whole file into memory, posts
 * it, and on success fills the thumbnail and category adapters and sets uploaded. The send button
 * checks, in order, that a file was uploaded, that a title was typed and that a category and a
 * thumbnail were chosen. Only when all four checks pass does it call sendDetails. A successful PUT
 * empties every input and adapter and clears uploaded, so the next video starts again from
 * choosing a file.
 */
package com.galnetec.khorshid.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.adapters.ThumbnailAdapter;
import com.galnetec.khorshid.adapters.VideoCategoryAdapter;
import com.galnetec.khorshid.adapters.VideoTagAdapter;
import com.galnetec.khorshid.interfaces.RemoveTag;
import com.galnetec.khorshid.models.Thumbnail;
import com.galnetec.khorshid.models.VideoCategory;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Upload tab of VideosActivity (signed-in users only). The chosen video is sent at once as the
 * multipart "file"; the answer carries the thumbnails made from it and the categories to choose
 * from. Title, category, tags and the chosen thumbnail (whose id names the uploaded video) then go
 * out with the PUT.
 */
public class UploadVideoFragment extends Fragment implements RemoveTag {

    /**
     * Matched in onActivityResult so only results of this picker start an upload.
     */
    private static final int CHOOSE_VIDEO_REQUEST_CODE = 301;

    KhorshidService khorshidService;
    Typeface iransans;
    TextView chooseVideo, send;
    EditText titleInput, tagInput;
    AVLoadingIndicatorView loading;
    VideoCategoryAdapter videoCategoryAdapter;
    /**
     * Its tags list is sent as-is by sendDetails; typing a tag does nothing until the add button
     * moves it here.
     */
    VideoTagAdapter videoTagAdapter;
    ThumbnailAdapter thumbnailAdapter;
    /**
     * True once the chosen video is on the server, so the details can be sent.
     */
    boolean uploaded = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        khorshidService = KhorshidApiUtils.getKhorshidService();
        iransans = Typeface.createFromAsset(getActivity().getAssets(), "iransans.ttf");
        chooseVideo = view.findViewById(R.id.choose_video);
        chooseVideo.setTypeface(iransans);
        titleInput = view.findViewById(R.id.title_input);
        titleInput.setTypeface(iransans);
        tagInput = view.findViewById(R.id.tag_input);
        tagInput.setTypeface(iransans);
        send = view.findViewById(R.id.send);
        send.setTypeface(iransans);
        loading = view.findViewById(R.id.loading);

        RecyclerView categoryRecycler = view.findViewById(R.id.category_recycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoCategoryAdapter = new VideoCategoryAdapter(getActivity());
        categoryRecycler.setAdapter(videoCategoryAdapter);

        RecyclerView tagRecycler = view.findViewById(R.id.tag_recycler);
        // With reverseLayout true the first tag sits at the far end of the row, which is the right
        // side in a left-to-right layout; the thumbnail row below works the same way.
        tagRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        videoTagAdapter = new VideoTagAdapter(getActivity(), this);
        tagRecycler.setAdapter(videoTagAdapter);

        RecyclerView thumbnailRecycler = view.findViewById(R.id.thumbnail_recycler);
        thumbnailRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        thumbnailAdapter = new ThumbnailAdapter(getActivity());
        thumbnailRecycler.setAdapter(thumbnailAdapter);

        chooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult rather than only to the activity.
                startActivityForResult(Intent.createChooser(intent, "انتخاب ویدیو"), CHOOSE_VIDEO_REQUEST_CODE);
            }
        });
        view.findViewById(R.id.add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, and a tag that is empty after trimming is
                // ignored while the input keeps its text.
                String tag = tagInput.getText().toString().trim();
                if (!tag.equals("")) {
                    videoTagAdapter.addItem(tag);
                    tagInput.setText("");
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows its message; for example, with a video
                // uploaded and the title empty, the title message appears even if no category is
                // chosen. An empty string from getSelected counts as no choice.
                if (!uploaded) {
                    Toast.makeText(getActivity(), "لطفا ابتدا ویدیو را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                } else if (titleInput.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "لطفا عنوان ویدیو را وارد کنید.", Toast.LENGTH_SHORT).show();
                } else if (videoCategoryAdapter.getSelected().equals("")) {
                    Toast.makeText(getActivity(), "لطفا دسته بندی ویدیو را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                } else if (thumbnailAdapter.getSelected().equals("")) {
                    Toast.makeText(getActivity(), "لطفا تصویر ویدیو را انتخاب کنید.", Toast.LENGTH_SHORT).show();
                } else {
                    sendDetails();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without a URI, starts nothing and leaves the current
        // upload state as it was.
        if (requestCode == CHOOSE_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            upload(data.getData());
    }

    private String token() {
        // Sent on both requests; with no token stored the header is just "Token ".
        return "Token " + PrefUtils.getFromPrefs(getActivity(), "__USER_TOKEN__", "");
    }

    /**
     * Sends the chosen file and, from the answer, fills the thumbnail and category choices.
     */
    private void upload(Uri video) {
        byte[] bytes;
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(video);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the whole video is
            // then held in memory before sending.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            Log.e("UPLOAD", String.valueOf(e));
            // A file that cannot be opened or read never reaches the server, and uploaded keeps
            // its earlier value.
            Toast.makeText(getActivity(), "فایل انتخاب شده خوانده نشد.", Toast.LENGTH_SHORT).show();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        // Falls back to video/mp4 when the resolver cannot name the type.
        String type = getActivity().getContentResolver().getType(video);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", video.getLastPathSegment(),
                RequestBody.create(MediaType.parse(type != null ? type : "video/mp4"), bytes));
        // Cleared before the request, so sending stays blocked while the upload runs and after it
        // fails.
        uploaded = false;
        chooseVideo.setText(video.getLastPathSegment());
        loading.setVisibility(View.VISIBLE);
        khorshidService.upload(token(), file).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                loading.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    Gson gson = new Gson();
                    // The body is converted to a JSON tree because it arrives as a plain Object;
                    // the thumbnails and categories are then read from it by key.
                    JsonObject answer = gson.toJsonTree(response.body()).getAsJsonObject();
                    // Clearing first makes a second upload replace the earlier choices; a missing
                    // key leaves that list empty, which then blocks the send checks.
                    thumbnailAdapter.urls.clear();
                    if (answer.has("thumbnails"))
                        for (Thumbnail thumbnail : gson.fromJson(answer.get("thumbnails"), Thumbnail[].class))
                            thumbnailAdapter.addItem(thumbnail);
                    thumbnailAdapter.notifyDataSetChanged();
                    videoCategoryAdapter.videoCategories.clear();
                    if (answer.has("categories"))
                        for (VideoCategory category : gson.fromJson(answer.get("categories"), VideoCategory[].class))
                            videoCategoryAdapter.addItem(category);
                    videoCategoryAdapter.notifyDataSetChanged();
                    // Set only after both lists are refilled, so the details cannot be sent for a
                    // video whose choices are not yet shown.
                    uploaded = true;
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                loading.setVisibility(View.GONE);
                showError(t);
            }
        });
    }

    /**
     * The PUT that gives the uploaded video its title, category and tags; on success the form is
     * emptied for the next video.
     */
    private void sendDetails() {
        loading.setVisibility(View.VISIBLE);
        // The chosen thumbnail's id names the uploaded video for the server, so sendDetails is
        // reached only when uploaded is true and a thumbnail is selected.
        khorshidService.upload(token(), titleInput.getText().toString().trim(), videoCategoryAdapter.getSelectedID(),
                videoTagAdapter.tags, thumbnailAdapter.getSelected()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "ویدیوی شما ارسال شد.", Toast.LENGTH_SHORT).show();
                    // Clearing uploaded together with the lists means the next send is refused
                    // until another video is uploaded.
                    uploaded = false;
                    chooseVideo.setText("انتخاب ویدیو");
                    titleInput.setText("");
                    videoTagAdapter.tags.clear();
                    videoTagAdapter.notifyDataSetChanged();
                    thumbnailAdapter.urls.clear();
                    thumbnailAdapter.notifyDataSetChanged();
                    videoCategoryAdapter.videoCategories.clear();
                    videoCategoryAdapter.notifyDataSetChanged();
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                loading.setVisibility(View.GONE);
                showError(t);
            }
        });
    }

    /**
     * Takes either an error Response or a Throwable and logs its string form; the user always sees
     * the same network error message.
     */
    private void showError(Object reason) {
        Log.e("UPLOAD", String.valueOf(reason));
        Toast.makeText(getActivity(), getResources().getString(R.string.network_error_messege), Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter has already dropped the tag from the list that the PUT sends.
     */
    @Override
    public void removeTag(String tagName) {
        // Only logs the removal, because the tag is already gone from the list the PUT sends.
        Log.e("TAG REMOVED", tagName);
    }
}
