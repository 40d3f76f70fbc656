/*
 * Holds one video list entry decoded by Gson. It combines the entry's own id, view count, like
 * flag and comment id with a nested ContentInfoRes for the content, a User for the author and a
 * list of similar entries. Every value is read-only.
 */
package com.galnetec.khorshid.models;

import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListResponse {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("views")
    @Expose
    private int views;
    @SerializedName("content")
    @Expose
    private ContentInfoRes content;
    @SerializedName("like")
    @Expose
    private boolean like;
    /**
     * The comment id is an Integer and is null when the key is missing. The id and views are ints
     * and default to 0 instead.
     */
    @SerializedName("comment_id")
    @Expose
    private Integer commentID;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * This list is recursive: each similar item is another VideoListResponse, which can carry its
     * own similar list. It is null when the key is absent.
     */
    @SerializedName("similar")
    @Expose
    private List<VideoListResponse> similar;

    public int getId() {
        return id;
    }

    public int getViews() {
        return views;
    }

    public ContentInfoRes getContent() {
        return content;
    }

    public boolean isLike() {
        return like;
    }

    public Integer getCommentID() {
        return commentID;
    }

    public User getUser() {
        return user;
    }

    public List<VideoListResponse> getSimilar() {
        return similar;
    }
}
