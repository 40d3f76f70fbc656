/*
 * Declares the REST endpoints as a Retrofit interface, which the KhorshidApiUtils classes turn
 * into Call objects against a base URL. Each method maps to one HTTP request: @Query values go
 * into the URL, @Field values into a form body, @Part values into a multipart body, and an
 * Authorization header is added where the method takes one. Many endpoints are overloaded on the
 * same path, and Java picks the overload from the count and types of the arguments, which decides
 * which query or field names are sent. Results arrive as typed models, as arrays of models, or as
 * untyped Object for action endpoints.
 */
package com.galnetec.khorshid.network;

import com.galnetec.khorshid.models.AudioListResponse;
import com.galnetec.khorshid.models.AuthorsResponse;
import com.galnetec.khorshid.models.AzanSoundsResponse;
import com.galnetec.khorshid.models.BannerListResponse;
import com.galnetec.khorshid.models.CategoryInfoResponse;
import com.galnetec.khorshid.models.CommentResponse;
import com.galnetec.khorshid.models.Config;
import com.galnetec.khorshid.models.DailyRes;
import com.galnetec.khorshid.models.EachEvent;
import com.galnetec.khorshid.models.GalleryCategory;
import com.galnetec.khorshid.models.GalleryImage;
import com.galnetec.khorshid.models.HafezPoem;
import com.galnetec.khorshid.models.MemoryResponse;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.models.NazrResponse;
import com.galnetec.khorshid.models.NazriResponse;
import com.galnetec.khorshid.models.News.News;
import com.galnetec.khorshid.models.NotificationData;
import com.galnetec.khorshid.models.PartListResponse;
import com.galnetec.khorshid.models.PartResponse;
import com.galnetec.khorshid.models.PersonResponse;
import com.galnetec.khorshid.models.ReminderResponseList;
import com.galnetec.khorshid.models.RingtoneListResponse;
import com.galnetec.khorshid.models.VideoListResponse;
import com.galnetec.khorshid.models.WillResponse;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.models.contentInfo.ContentPersonResponse;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.network.location.LocationResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface KhorshidService {

    @Multipart
    @POST("api/content/user")
    Call<Object> upload(
            @Header("Authorization") String accessToken,
            @Part MultipartBody.Part file);

    /**
     * Form-encoded PUT to the same path as the multipart upload. Each element of tags is sent as a
     * separate repeated tags field, and id selects the item to update.
     */
    @FormUrlEncoded
    @PUT("api/content/user")
    Call<Object> upload(
            @Header("Authorization") String accessToken,
            @Field("title") String title,
            @Field("category") String category,
            @Field("tags") List<String> tags,
            @Field("id") String id
    );

    /**
     * This is the full reminder create. All three addReminder overloads post to one path and
     * differ only in which fields they send. A null isAlarm or reapet is left out of the form,
     * while longInt, a primitive, is always sent.
     */
    @FormUrlEncoded
    @POST("api/reminder/")
    Call<ReminderResponseList> addReminder(@Header("Authorization") String accessToken,
                                         @Field("title") String title,
                                         @Field("alarm_time") String alarmTime,
                                         @Field("is_alarm") Boolean isAlarm,
                                         @Field("reapet") String reapet,
                                         @Field("long_int") long longInt
    );

    /**
     * This overload sends only title, alarm_time and long_int, so a call of the form (String,
     * String, String, long) lands here.
     */
    @FormUrlEncoded
    @POST("api/reminder/")
    Call<ReminderResponseList> addReminder(@Header("Authorization") String accessToken,
                                           @Field("title") String title,
                                           @Field("alarm_time") String alarmTime,
                                           @Field("long_int") long longInt
    );


    /**
     * Adds is_alarm but not reapet; Java selects this overload for a call of the form (String,
     * String, String, Boolean, long).
     */
    @FormUrlEncoded
    @POST("api/reminder/")
    Call<ReminderResponseList> addReminder(@Header("Authorization") String accessToken,
                                           @Field("title") String title,
                                           @Field("alarm_time") String alarmTime,
                                           @Field("is_alarm") Boolean isAlarm,
                                           @Field("long_int") long longInt
    );

    @DELETE
    Call<Object> deleteReminder(@Header("Authorization") String accessToken, @Url String id);

    @FormUrlEncoded
    @PUT
    Call<ReminderResponseList> editReminder(@Header("Authorization") String accessToken,
                                            @Url String id,
                                            @Field("title") String title,
                                            @Field("alarm_time") String alarmTime,
                                            @Field("is_alarm") Boolean isAlarm,
                                            @Field("reapet") String reapet,
                                            @Field("long_int") long longInt
    );

    /**
     * Sends only title, alarm_time and long_int to the reminder at the given path.
     */
    @FormUrlEncoded
    @PUT
    Call<ReminderResponseList> editReminder(@Header("Authorization") String accessToken,
                                            @Url String id,
                                            @Field("title") String title,
                                            @Field("alarm_time") String alarmTime,
                                            @Field("long_int") long longInt
    );

    @FormUrlEncoded
    @PUT
    Call<ReminderResponseList> editReminder(@Header("Authorization") String accessToken,
                                            @Url String id,
                                            @Field("title") String title,
                                            @Field("alarm_time") String alarmTime,
                                            @Field("is_alarm") Boolean isAlarm,
                                            @Field("long_int") long longInt
    );

    /**
     * Fetches one reminder from a path that the caller builds under the base URL.
     */
    @GET
    Call<ReminderResponseList> getReminderDetail(@Header("Authorization") String accessToken,
                                                 @Url String url
    );

    /**
     * POST with no declared body, so Retrofit sends an empty request body; the action is carried
     * entirely by the URL the caller passes.
     */
    @POST
    Call<ReminderResponseList> toggleDoneReminder(@Header("Authorization") String accessToken,
                                                  @Url String url
    );

    /**
     * Expects a JSON array, mapped element by element to ReminderResponseList.
     */
    @GET("api/reminder")
    Call<ReminderResponseList[]> getReminders(@Header("Authorization") String accessToken);

    /**
     * Range-filtered variant. A null bound is omitted from the query string, so the server sees
     * only the bounds that are given.
     */
    @GET("api/reminder")
    Call<ReminderResponseList[]> getReminders(@Header("Authorization") String Authorization,
                                              @Query("alarm_start_time") String alarm_start_time,
                                              @Query("alarm_end_time") String alarm_end_time
    );

    /**
     * Each memory field travels as its own pre-built multipart part, so the caller names every
     * part; the order of the arguments only sets the order of the parts in the body.
     */
    @Multipart
    @POST("api/content/diary")
    Call<Object> uploadMemory(
            @Header("Authorization") String accessToken,
            @Part MultipartBody.Part title,
            @Part MultipartBody.Part is_favorite,
            @Part MultipartBody.Part memory_date,
            @Part MultipartBody.Part content);

    /**
     * Same part layout as uploadMemory plus an id part, sent with PUT to the same path.
     */
    @Multipart
    @PUT("api/content/diary")
    Call<Object> updateMemory(
            @Header("Authorization") String accessToken,
            @Part MultipartBody.Part id,
            @Part MultipartBody.Part title,
            @Part MultipartBody.Part is_favorite,
            @Part MultipartBody.Part memory_date,
            @Part MultipartBody.Part content);

    /**
     * DELETE here carries no body, so the id goes in the query.
     */
    @DELETE("api/content/diary")
    Call<Object> deleteMemory(@Header("Authorization") String accessToken, @Query("id") int id);


    /**
     * Sent without an Authorization header. Offset comes before limit, so getMemoryList(20, 10)
     * sends offset=20 and limit=10.
     */
    @GET("api/content/diary/list")
    Call<MemoryResponse[]> getMemoryList(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * The favorite flag is a primitive boolean, so it is always sent, as favorite=true or
     * favorite=false.
     */
    @GET("api/content/diary/list")
    Call<MemoryResponse[]> getMemoryList(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("favorite") boolean favorite
    );

    /**
     * Unlike the list calls, fetching a single item carries the Authorization header.
     */
    @GET("api/content/diary/item")
    Call<MemoryResponse> getMemoryDetail(@Header("Authorization") String accessToken,
                                         @Query("id") int id
    );

    /**
     * Lists memories on the base diary path using the caller's token, while getMemoryList uses the
     * anonymous /list path.
     */
    @GET("api/content/diary")
    Call<MemoryResponse[]> getUserMemory(@Header("Authorization") String accessToken,
                                         @Query("offset") int offset,
                                         @Query("limit") int limit
    );

    /**
     * like and dislike share one path: a form POST adds the like, and a DELETE with the id in the
     * query removes it.
     */
    @FormUrlEncoded
    @POST("api/content/user/like")
    Call<Object> like(@Header("Authorization") String accessToken,
                      @Field("id") int id
    );

    @DELETE("api/content/user/like")
    Call<Object> dislike(@Header("Authorization") String accessToken,
                         @Query("id") int id
    );

    /**
     * Same path as upload, read with GET and paged by offset and limit under the Authorization
     * header.
     */
    @GET("api/content/user")
    Call<VideoListResponse[]> getUserVideo(@Header("Authorization") String accessToken,
                                           @Query("offset") int offset,
                                           @Query("limit") int limit
    );

    /**
     * Removal is a POST to a separate delete path with the id as a form field, not a DELETE on the
     * content path.
     */
    @FormUrlEncoded
    @POST("api/content/user/delete")
    Call<Object> deleteVideo(@Header("Authorization") String accessToken,
                             @Field("id") int id);

    /**
     * Anonymous paged list; offset is the first argument and limit the second.
     */
    @GET("api/content/user/list")
    Call<VideoListResponse[]> getVideoList(
            @Query("offset") int offset,
            @Query("limit") int limit
    );


    @GET("api/content/user/info")
    Call<VideoListResponse> getVideoDetail(
            @Header("Authorization") String authorization,
            @Query("id") int id);

    /**
     * addNazr and editNazr use one path. POST creates an entry, PUT updates the entry named by
     * nazr_id, and deleteNazr removes it with nazr_id in the query.
     */
    @FormUrlEncoded
    @POST("api/nazr/add")
    Call<NazrResponse> addNazr(
            @Header("Authorization") String accessToken,
            @Field("title") String title,
            @Field("subtitle") String subTitle,
            @Field("date") String date);

    @FormUrlEncoded
    @PUT("api/nazr/add")
    Call<NazrResponse> editNazr(
            @Header("Authorization") String accessToken,
            @Field("title") String title,
            @Field("subtitle") String subTitle,
            @Field("date") String date,
            @Field("nazr_id") int nazr_id);

    @DELETE("api/nazr/add")
    Call<Object> deleteNazr(
            @Header("Authorization") String accessToken,
            @Query("nazr_id") int id);

    /**
     * Paged list that, unlike most lists here, also needs the Authorization header.
     */
    @GET("api/nazr/list")
    Call<NazrResponse[]> getNazr(
            @Header("Authorization") String accessToken,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * Marks the entry given by nazr_id as done, through a separate path.
     */
    @FormUrlEncoded
    @POST("api/nazr/done")
    Call<Object> doneNazr(
            @Header("Authorization") String accessToken,
            @Field("nazr_id") int nazr_id);

    /**
     * POST and GET on the same path write and read the will content under the same Authorization
     * header.
     */
    @FormUrlEncoded
    @POST("api/will/info")
    Call<WillResponse> addWill(
            @Header("Authorization") String accessToken,
            @Field("content") String content);

    @GET("api/will/info")
    Call<WillResponse> getWill(
            @Header("Authorization") String accessToken);

    /**
     * Takes no parameters and expects a JSON array.
     */
    @GET("api/azan/list")
    Call<AzanSoundsResponse[]> getAzanSoundList();

    @GET("api/news/list")
    Call<News[]> getNews(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @GET("api/pishvaz/list")
    Call<RingtoneListResponse[]> getRingtoneList(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @GET("api/person/mafatih")
    Call<PersonResponse[]> getMafatihAudios(@Query("category") int category);

    @GET("api/category/person")
    Call<SoreListResponse[]> getMafatihPersonAudios(@Query("person") int person);

    /**
     * Note the order: limit comes first and offset second, the reverse of most paged methods here.
     * So getAllMafatihAudios(10, 0) sends limit=10 and offset=0.
     */
    @GET("api/category/voice")
    Call<SoreListResponse[]> getAllMafatihAudios(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * getMenu is overloaded on the argument type: a String sends place_type and an int sends
     * parent, so getMenu(3) queries parent=3.
     */
    @GET("api/menu/list")
    Call<MenuItemResponse[]> getMenu(@Query("place_type") String place_type);

    /**
     * Both getBannerListResponse overloads take a String first, and the type of the second
     * argument picks the query names. Two Strings send place_type and show_type, while a String
     * and the int 5 send type and type_id=5.
     */
    @GET("api/banner/list")
    Call<BannerListResponse[]> getBannerListResponse(@Query("place_type") String place_type, @Query("show_type") String show_type);

    @GET("api/banner/list")
    Call<BannerListResponse[]> getBannerListResponse(@Query("type") String type, @Query("type_id") int type_id);

    @GET("api/menu/list")
    Call<MenuItemResponse[]> getMenu(@Query("parent") int parent);

    /**
     * Many methods below call api/category/list. Only the set of query names differs, and it is
     * fixed by the overload Java picks.
     */
    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("type") String type);

    /**
     * Search variant that adds a name filter; a null name is omitted, while disable, an int, is
     * always sent.
     */
    @GET("api/category/list")
    Call<SoreListResponse[]> getSearchResult(@Query("offset") int offset,
                                             @Query("limit") int limit,
                                             @Query("name") String name,
                                             @Query("type") String type,
                                             @Query("disable") int disable);

    /**
     * Sends offset, limit, type and disable, without parent, under a separate method name.
     */
    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponseDataBase(@Query("offset") int offset,
                                                             @Query("limit") int limit,
                                                             @Query("type") String type,
                                                             @Query("disable") int disable);

    /**
     * A single int argument sends only parent.
     */
    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("parent") int parent);

    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("offset") int offset,
                                                     @Query("limit") int limit,
                                                     @Query("parent") int parent);

    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("offset") int offset,
                                                     @Query("limit") int limit,
                                                     @Query("type") String type,
                                                     @Query("parent") int parent);

    /**
     * This overload and the next both start with (int, int, String, int). A String fifth argument
     * sends order, and an int sends disable, so (0, 20, type, 4, 1) sends parent=4 and disable=1.
     */
    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("offset") int offset,
                                                     @Query("limit") int limit,
                                                     @Query("type") String type,
                                                     @Query("parent") int parent,
                                                     @Query("order") String order);


    @GET("api/category/list")
    Call<SoreListResponse[]> getCategoryListResponse(@Query("offset") int offset,
                                                     @Query("limit") int limit,
                                                     @Query("type") String type,
                                                     @Query("parent") int parent,
                                                     @Query("disable") int disable);

    /**
     * Same category path, but the response is mapped to GalleryCategory objects instead of
     * SoreListResponse.
     */
    @GET("api/category/list")
    Call<GalleryCategory[]> getGalleryCategoryListResponse(@Query("offset") int offset,
                                                           @Query("limit") int limit,
                                                           @Query("type") String type);

    @GET("api/category/list")
    Call<GalleryCategory[]> getGalleryCategoryListResponse(@Query("offset") int offset,
                                                           @Query("limit") int limit,
                                                           @Query("type") String type,
                                                           @Query("parent") int parent);

    /**
     * The one-argument form sends only category. The three-argument form adds offset and limit,
     * with category last.
     */
    @GET("api/content/list")
    Call<ContentInfoRes[]> getContentList(@Query("category") int category);

    @GET("api/content/list")
    Call<ContentInfoRes[]> getContentList(@Query("offset") int offset,
                                          @Query("limit") int limit,
                                          @Query("category") int category);

    /**
     * Comments are paged by page and page_size, not by offset and limit. zone_id and zone_type are
     * the same pair that addComment sends.
     */
    @GET("api/comment/list")
    Call<CommentResponse[]> getComments(@Query("zone_id") int zone_id,
                                        @Query("zone_type") String zone_type,
                                        @Query("page") int page,
                                        @Query("page_size") int page_size);


    @GET("api/content/info")
    Call<ContentInfoRes> getContentInfo(@Query("id") int id);

    @GET("api/category/info")
    Call<CategoryInfoResponse> getCategoryInfoResponse(@Query("id") int id);

    /**
     * Adds paging to the info request; the one-argument form sends only id.
     */
    @GET("api/category/info")
    Call<CategoryInfoResponse> getCategoryInfoResponse(@Query("id") int id,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);

    /**
     * The body type is Object, so the response is not mapped to a model class.
     */
    @GET("api/user/info")
    Call<Object> getUserInfoResponse(@Header("Authorization") String authorization);

    @GET("api/content/contentaudio")
    Call<ContentInfoRes[]> getPersonAudio(@Query("person_id") int person_id, @Query("category_id") int category_id);

    @GET("api/content/person")
    Call<ContentPersonResponse[]> getPersonsContentInfo(@Query("content_id") int content_id);

    /**
     * In getAudioList, an int category sends category=<n>. The String overload also sends start,
     * and a null category String is left out of the query.
     */
    @GET("api/content/audio")
    Call<AudioListResponse[]> getAudioList(@Query("ghari") String ghari,
                                           @Query("type") String type,
                                           @Query("category") int category);

    @GET("api/content/audio")
    Call<AudioListResponse[]> getAudioList(@Query("ghari") String ghari,
                                           @Query("type") String type,
                                           @Query("category") String category,
                                           @Query("start") int start);

    /**
     * Three arguments send offset, limit and activity_type; two arguments send book_id and
     * activity_type.
     */
    @GET("api/person/list")
    Call<PersonResponse[]> getPersonList(@Query("offset") int offset,
                                         @Query("limit") int limit,
                                         @Query("activity_type") String activity_type);

    @GET("api/person/list")
    Call<PersonResponse[]> getPersonList(@Query("book_id") int book_id,
                                         @Query("activity_type") String activity_type);


    @GET("api/book/list")
    Call<AuthorsResponse[]> getTafsirTypeList(@Query("category") int category);

    /**
     * Both search terms are Strings and go into the query; either one is omitted if it is null.
     */
    @GET("api/book/search")
    Call<PartListResponse[]> searchQuran(@Query("part") String part,
                                         @Query("book_name") String book_name);

    /**
     * POST with no declared body, so an empty body is sent.
     */
    @POST("api/poem/hafezpoem/")
    Call<HafezPoem> getPoem();


    /**
     * The leading slash makes this path resolve from the host root, ignoring any path segments in
     * the base URL. Latitude and longitude are sent as float text, and radius and size as ints.
     */
    @GET("/api/location")
    Call<LocationResponse> getLocationResponse(
            @Query("latitude") float latitude,
            @Query("longitude") float longitude,
            @Query("radius") int radius,
            @Query("size") int size);

    /**
     * Uses the same root-relative path rule and query shape as getLocationResponse, with results
     * mapped to NazriResponse.
     */
    @GET("/api/nazriyab/list")
    Call<NazriResponse[]> getNazriLocationResponse(
            @Query("latitude") float latitude,
            @Query("longitude") float longitude,
            @Query("radius") int radius,
            @Query("size") int size);

    /**
     * api/book/part/list backs all the getParts methods. The overloads are told apart by their
     * count and by where the String and int arguments fall, so a slip in argument order can
     * silently route to another set of queries.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getParts(@Query("limit") int limit,
                                      @Query("offset") int offset,
                                      @Query("category_id") int category_id,
                                      @Query("author") String author,
                                      @Query("type") String type
    );

    /**
     * The four-argument form leaves out category_id.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getParts(@Query("limit") int limit,
                                      @Query("offset") int offset,
                                      @Query("author") String author,
                                      @Query("type") String type
    );

    /**
     * getPartsPage(limit, offset, x, author, find, type) sends x as page_number, while
     * getPartsPage(limit, offset, x, author, type, categoryId) sends x as start. The String in the
     * fifth slot decides, not the value of x.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsPage(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("page_number") int page_number,
                                          @Query("author") String author,
                                          @Query("find") int find,
                                          @Query("type") String type
    );

    /**
     * Sends exactly the same queries as the start form of getPartsSura, getPartsHizb and
     * getPartsJuz; only the method name differs.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsPage(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("start") int start,
                                          @Query("author") String author,
                                          @Query("type") String type,
                                          @Query("category_id") int category_id
    );

    /**
     * Same split as getPartsPage, but the find form sends sura_number.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsSura(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("sura_number") int sura_number,
                                          @Query("author") String author,
                                          @Query("find") int find,
                                          @Query("type") String type
    );

    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsSura(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("start") int start,
                                          @Query("author") String author,
                                          @Query("type") String type,
                                          @Query("category_id") int category_id
    );

    /**
     * Same split as getPartsPage, but the find form sends hizb_number.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsHizb(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("hizb_number") int hizb_number,
                                          @Query("author") String author,
                                          @Query("find") int find,
                                          @Query("type") String type
    );

    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsHizb(@Query("limit") int limit,
                                          @Query("offset") int offset,
                                          @Query("start") int start,
                                          @Query("author") String author,
                                          @Query("type") String type,
                                          @Query("category_id") int category_id
    );

    /**
     * Same split as getPartsPage, but the find form sends juz_number.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsJuz(@Query("limit") int limit,
                                         @Query("offset") int offset,
                                         @Query("juz_number") int juz_number,
                                         @Query("author") String author,
                                         @Query("find") int find,
                                         @Query("type") String type
    );

    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsJuz(@Query("limit") int limit,
                                         @Query("offset") int offset,
                                         @Query("start") int start,
                                         @Query("author") String author,
                                         @Query("type") String type,
                                         @Query("category_id") int category_id
    );

    /**
     * The seven-argument form sends start and find together, along with category_id.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getPartsAye(@Query("limit") int limit,
                                         @Query("offset") int offset,
                                         @Query("start") int start,
                                         @Query("author") String author,
                                         @Query("find") int find,
                                         @Query("type") String type,
                                         @Query("category_id") int category_id
    );

    /**
     * A separate path without /list that returns one PartResponse for part_id.
     */
    @GET("api/book/part")
    Call<PartResponse> getPart(@Query("part_id") int part_id);

    /**
     * Same list path as getParts, but mapped to PartResponse and filtered by book_id.
     */
    @GET("api/book/part/list")
    Call<PartResponse[]> getPartList(@Query("limit") int limit,
                                     @Query("offset") int offset,
                                     @Query("category_id") int category_id,
                                     @Query("type") String type,
                                     @Query("book_id") int book_id
    );

    /**
     * Three ints send only limit, offset and category_id.
     */
    @GET("api/book/part/list")
    Call<PartListResponse[]> getParts(@Query("limit") int limit,
                                      @Query("offset") int offset,
                                      @Query("category_id") int category_id
    );

    @GET("api/daily/info")
    Call<DailyRes[]> getDailyParts(@Query("category_id") int category_id);


    @GET("api/calender/info")
    Call<EachEvent[]> getTodayEvents();


    @GET("api/calender/year")
    Call<EachEvent[]> getYearEvents();

    /**
     * Limit comes before offset here, and device_id also goes in the query.
     */
    @GET("api/picture/list")
    Call<GalleryImage[]> getGalleryCategoryItemsResponse(@Query("category") int category,
                                                         @Query("limit") int limit,
                                                         @Query("offset") int offset,
                                                         @Query("device_id") String deviceId);

    /**
     * Bookmarks are looked up by device_id, with no Authorization header.
     */
    @GET("api/picture/bookmarks")
    Call<GalleryImage[]> getGalleryBookmarkListResponse(@Query("device_id") String deviceId);

    /**
     * Each Integer in item_ids becomes its own repeated item_ids field, so an empty list sends
     * none.
     */
    @FormUrlEncoded
    @POST("api/user/add/bookmark")
    Call<Object> getItemAddBookmarkResponse(@Field("device_id") String device_id,
                                            @Field("type") String type,
                                            @Field("item_ids") List<Integer> item_ids
    );

    /**
     * Removal uses the field name item_id, not item_ids, with the same one-field-per-element
     * encoding.
     */
    @FormUrlEncoded
    @POST("api/user/remove/bookmark")
    Call<Object> getItemRemoveBookmarkResponse(@Field("device_id") String device_id,
                                               @Field("type") String type,
                                               @Field("item_id") List<Integer> item_id
    );

    @GET("api/category/list")
    Call<SoreListResponse[]> getSoreListResponse(@Query("device_id") String device_id,
                                                 @Query("type") String type,
                                                 @Query("limit") int limit);


    @GET("api/user/config")
    Call<Config> getConfig();

    /**
     * Limit comes before offset.
     */
    @GET("api/notification/list")
    Call<NotificationData[]> getNotificationsList(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * The order of the annotations does not matter. version_code is a primitive int, so it is
     * always sent.
     */
    @POST("api/user/sendfirebasetoken")
    @FormUrlEncoded
    Call<Object> sendTokenToServer(@Field("registration_id") String registration_id,
                                   @Field("device_id") String device_id,
                                   @Field("platform") String platform,
                                   @Field("version_code") int version_code
    );

    /**
     * Posts a comment for the zone_id and zone_type pair that getComments reads. editComment
     * changes it by id on the same path with PUT.
     */
    @POST("api/comment/item")
    @FormUrlEncoded
    Call<Object> addComment(@Header("Authorization") String accessToken,
                            @Field("zone_id") int zone_id,
                            @Field("zone_type") String zone_type,
                            @Field("message") String message
    );

    @PUT("api/comment/item")
    @FormUrlEncoded
    Call<Object> editComment(@Header("Authorization") String accessToken,
                             @Field("id") int id,
                             @Field("message") String message
    );

    /**
     * sub and unSubMtn post the phone number to separate paths, while unSub posts a token instead.
     */
    @FormUrlEncoded
    @POST("api/user/sub/")
    Call<Object> sub(@Field("phone") String phone);


    @FormUrlEncoded
    @POST("api/user/unsub/")
    Call<Object> unSubMtn(@Field("phone") String phone);


    @FormUrlEncoded
    @POST("api/user/charkhoone/unsub")
    Call<Object> unSub(@Field("token") String token);

    /**
     * The root-relative path sends this call to the host root of whatever base URL built the
     * service, with the token as access_token. KhorshidServiceCharkhoneh declares the same call
     * for a base URL chosen at run time.
     */
    @GET("/")
    Call<Object> unSubMci(@Query("access_token") String accessToken);



    @FormUrlEncoded
    @POST("api/user/logincode")
    Call<Object> getLoginResponse(@Field("phone_number") String phone);

    /**
     * Takes three Strings in the order phone, code, otp_id; swapping them still compiles and sends
     * the wrong values.
     */
    @FormUrlEncoded
    @POST("api/user/confirm/")
    Call<Object> confirm(@Field("phone") String phone,
                              @Field("code") String code,
                              @Field("otp_id") String otp_id
    );

    /**
     * otpSub, otpUnSub and otpCheck share one path and differ by HTTP method. POST sends phone as
     * a form field, while DELETE and GET send it as phone_number in the query.
     */
    @FormUrlEncoded
    @POST("api/user/otp")
    Call<Object> otpSub(@Field("phone") String phone);


    @DELETE("api/user/otp")
    Call<Object> otpUnSub(@Query("phone_number") String phone);

    @GET("api/user/otp")
    Call<Object> otpCheck(@Query("phone_number") String phone);

    @FormUrlEncoded
    @POST("api/user/status/")
    Call<Object> checkSub(@Field("phone") String phone);

    /**
     * Sends phone_number and code as form fields.
     */
    @FormUrlEncoded
    @POST("api/user/otp/confirm")
    Call<Object> otpSubConfirm(@Field("phone_number") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/signup")
    Call<Object> getSignUpResponse(@Field("phone_number") String phone, @Field("fullname") String fullname);

    @FormUrlEncoded
    @POST("api/user/activate")
    Call<Object> getVerifyResponse(@Field("phone_number") String phoneNumber, @Field("confirm_code") String confirmCode);

    /**
     * Sends the phone number under the field name username, not phone_number.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<Object> getVerifyLoginResponse(@Field("username") String phoneNumber, @Field("confirm_code") String confirmCode);

    @FormUrlEncoded
    @POST("api/user/forget")
    Call<Object> getForgetResponse(@Field("phone_number") String phone);

}
