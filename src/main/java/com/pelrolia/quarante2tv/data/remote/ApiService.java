/*
 * Each method returns a Call that does nothing until it is executed or enqueued. Most reply types
 * are ApiResponse wrappers, which ApiCallback can turn into a Single. @FormUrlEncoded methods send
 * @Field values as a form body, @Query values go in the URL, and @Path values are substituted into
 * the path. Retrofit leaves out a null @Query or @Field, which is how optional filters such as
 * categoryId, sort or cursor are omitted.
 */
package com.pelrolia.quarante2tv.data.remote;

import com.pelrolia.quarante2tv.data.auth.AuthResponse;
import com.pelrolia.quarante2tv.data.auth.ProgressEntry;
import com.pelrolia.quarante2tv.data.auth.SyncPayload;
import com.pelrolia.quarante2tv.data.auth.WatchHistoryEntry;
import com.pelrolia.quarante2tv.data.comments.CommentLikeState;
import com.pelrolia.quarante2tv.data.comments.CommentListResponse;
import com.pelrolia.quarante2tv.data.comments.CommentRepliesResponse;
import com.pelrolia.quarante2tv.data.comments.HiddenMembersResponse;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.model.DeviceSession;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.model.HomeFeed;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.PagedVideos;
import com.pelrolia.quarante2tv.model.Post;
import com.pelrolia.quarante2tv.model.SearchQuery;
import com.pelrolia.quarante2tv.model.SearchResults;
import com.pelrolia.quarante2tv.model.Show;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.model.UserStats;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.model.VideoPage;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface Retrofit du serveur : chaque réponse est enveloppée dans {@link ApiResponse}.
 * La session voyage dans l'en-tête X-Session-Token (HeaderInterceptor).
 */
public interface ApiService {

    // --- Auth / compte ---
    @FormUrlEncoded
    @POST("auth/firebase")
    Call<ApiResponse<AuthResponse>> authFirebase(@Field("id_token") String idToken, @Field("name") String name,
                                                @Field("device_name") String deviceName);

    /**
     * The token is sent as a form field. AccountRemoteSource.logout enqueues this call and ignores
     * the reply.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    Call<ApiResponse<Object>> logout(@Field("token") String token);

    /**
     * Takes no parameters, so the account returned depends only on the session the request
     * carries.
     */
    @GET("me")
    Call<ApiResponse<UserAccount>> me();

    /**
     * The profile, bio, avatar upload and avatar removal calls all reply with the whole updated
     * UserAccount, the type SessionStore.saveUser accepts.
     */
    @FormUrlEncoded
    @POST("me/profile")
    Call<ApiResponse<UserAccount>> updateProfile(@Field("display_name") String displayName);

    @FormUrlEncoded
    @POST("me/bio")
    Call<ApiResponse<UserAccount>> updateBio(@Field("bio") String bio);

    @Multipart
    @POST("me/avatar")
    Call<ApiResponse<UserAccount>> updateAvatar(@Part MultipartBody.Part avatar);

    @DELETE("me/avatar")
    Call<ApiResponse<UserAccount>> removeAvatar();

    @GET("me/sessions")
    Call<ApiResponse<List<DeviceSession>>> getMySessions();

    /**
     * Session ids are Strings, unlike the long ids used elsewhere. Retrofit URL-encodes the id
     * into the path.
     */
    @DELETE("me/sessions/{id}")
    Call<ApiResponse<Object>> revokeSession(@Path("id") String sessionId);

    @POST("me/sessions/revoke-others")
    Call<ApiResponse<Object>> revokeOtherSessions();

    @GET("me/stats")
    Call<ApiResponse<UserStats>> getMyStats();

    /** Export brut (JSON) des données du compte. */
    @GET("me/export")
    Call<ResponseBody> exportMyData();

    /**
     * AccountRemoteSource.signOut enqueues this call to delete the account.
     */
    @DELETE("me")
    Call<ApiResponse<Object>> deleteAccount();

    /**
     * The payload is serialized as the request body by the configured converter, and the reply
     * carries the same SyncPayload type.
     */
    @POST("me/sync")
    Call<ApiResponse<SyncPayload>> syncUserData(@Body SyncPayload payload);

    // --- Catalogue ---
    @GET("videos/featured")
    Call<ApiResponse<List<Video2>>> getFeaturedVideos();

    /**
     * The featured and home lists are unpaged; paging through the catalogue goes through
     * getVideosPaged.
     */
    @GET("videos/home")
    Call<ApiResponse<List<Video2>>> getHomeVideos();

    /** Page {@code page} (à partir de 1) de {@code limit} vidéos ; sort : "views", "recent" ou null. */
    @GET("videos")
    Call<ApiResponse<VideoPage>> getVideosPaged(@Query("limit") int limit, @Query("page") int page,
                                                @Query("category_id") Long categoryId, @Query("sort") String sort);

    /**
     * Catalogue calls use the Video2 model, while the reels calls use Video.
     */
    @GET("videos/{id}")
    Call<ApiResponse<Video2>> getVideoById(@Path("id") long videoId);

    @GET("categories")
    Call<ApiResponse<List<Category>>> getVideoCategories();

    /**
     * A category's detail reply is typed Show, not Category.
     */
    @GET("categories/{id}")
    Call<ApiResponse<Show>> getCategoryDetails(@Path("id") long categoryId);

    /**
     * Replies with VideoEngagement, the type StatsCache.applyCounts reads. The view, like, unlike
     * and share calls reply with the same type.
     */
    @GET("videos/{id}/stats")
    Call<ApiResponse<VideoEngagement>> getVideoStats(@Path("id") long videoId);

    @GET("videos/{id}/team")
    Call<ApiResponse<List<Member>>> getVideoTeam(@Path("id") long videoId);

    // --- Engagement ---
    @POST("videos/{id}/view")
    Call<ApiResponse<VideoEngagement>> addView(@Path("id") long videoId);

    /**
     * Like and unlike pass the user id explicitly as a form field, unlike the view and share
     * calls.
     */
    @FormUrlEncoded
    @POST("videos/{id}/like")
    Call<ApiResponse<VideoEngagement>> addLike(@Path("id") long videoId, @Field("user_id") long userId);

    @FormUrlEncoded
    @POST("videos/{id}/unlike")
    Call<ApiResponse<VideoEngagement>> removeLike(@Path("id") long videoId, @Field("user_id") long userId);

    @POST("videos/{id}/share")
    Call<ApiResponse<VideoEngagement>> shareVideo(@Path("id") long videoId);

    /**
     * The watchlist add also takes the user id as a form field, alongside the video id in the
     * path.
     */
    @FormUrlEncoded
    @POST("watchlist/{id}")
    Call<ApiResponse<Object>> addVideoToWatchList(@Path("id") long videoId, @Field("user_id") long userId);

    // --- Historique / progression ---
    @GET("history")
    Call<ApiResponse<List<WatchHistoryEntry>>> getHistoryUser(@Query("user_id") long userId);

    /**
     * viewed_at is a plain long whose unit the caller sets; only the progress fields name
     * milliseconds.
     */
    @FormUrlEncoded
    @POST("history/{id}")
    Call<ApiResponse<Object>> addToUserHistory(@Path("id") long videoId, @Field("viewed_at") long viewedAt);

    @DELETE("history/{id}")
    Call<ApiResponse<Object>> removeFromHistory(@Path("id") long videoId);

    /**
     * Takes no id and clears every history entry, while removeFromHistory drops a single video.
     */
    @DELETE("history")
    Call<ApiResponse<Object>> clearHistory();

    /**
     * Progress is read as one list and written one video at a time through saveProgress.
     */
    @GET("progress")
    Call<ApiResponse<List<ProgressEntry>>> getProgress();

    /**
     * Position, duration and update time are all sent as millisecond longs in the form body.
     */
    @FormUrlEncoded
    @POST("progress/{id}")
    Call<ApiResponse<Object>> saveProgress(@Path("id") long videoId, @Field("position_ms") long positionMs,
                                           @Field("duration_ms") long durationMs, @Field("updated_at") long updatedAtMs);

    // --- Recherche ---
    @GET("search/discover")
    Call<ApiResponse<HomeFeed>> searchDiscover();

    /**
     * Every filter except page and limit is a nullable object and is left out when null. page and
     * limit are ints and are always sent.
     */
    @GET("search/videos")
    Call<ApiResponse<PagedVideos>> searchVideosExtended(@Query("q") String query, @Query("scope") String scope,
                                                       @Query("category_id") Long categoryId, @Query("team_id") Long teamId,
                                                       @Query("role") String role, @Query("from") String from,
                                                       @Query("to") String to, @Query("duration") String duration,
                                                       @Query("sort") String sort, @Query("page") int page,
                                                       @Query("limit") int limit);

    @GET("search/suggestions")
    Call<ApiResponse<SearchResults>> searchSuggestions(@Query("q") String query);

    /**
     * Adding sends the term as a form field. removeSearchHistory sends it as a query parameter on
     * a DELETE, URL-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("search/history")
    Call<ApiResponse<Object>> addSearchHistory(@Field("term") String term);

    @DELETE("search/history/item")
    Call<ApiResponse<Object>> removeSearchHistory(@Query("term") String term);

    /**
     * Takes no term and clears the whole server-side search history.
     */
    @DELETE("search/history")
    Call<ApiResponse<Object>> clearSearchHistory();

    /** snapshot : JSON [{term, searched_at}] ; renvoie la liste fusionnée. */
    @FormUrlEncoded
    @POST("search/history/sync")
    Call<ApiResponse<List<SearchQuery>>> syncSearchHistory(@Field("snapshot") String snapshotJson);

    // --- Équipe ---
    @GET("team")
    Call<ApiResponse<List<Member>>> getTeam();

    @GET("team/{id}")
    Call<ApiResponse<Member>> getTeamMember(@Path("id") long memberId);

    // --- Abonnements ---
    @POST("subscriptions/categories/{id}")
    Call<ApiResponse<Object>> subscribeCategory(@Path("id") long categoryId);

    /**
     * Subscribe and unsubscribe share one path and differ only by POST versus DELETE. Team members
     * and shoots follow the same pattern.
     */
    @DELETE("subscriptions/categories/{id}")
    Call<ApiResponse<Object>> unsubscribeCategory(@Path("id") long categoryId);

    @POST("subscriptions/team/{id}")
    Call<ApiResponse<Object>> subscribeTeamMember(@Path("id") long teamId);

    @DELETE("subscriptions/team/{id}")
    Call<ApiResponse<Object>> unsubscribeTeamMember(@Path("id") long teamId);

    /**
     * All subscriptions come back together as one Show.ShowFilters value.
     */
    @GET("subscriptions")
    Call<ApiResponse<Show.ShowFilters>> getMySubscriptions();

    // --- Tournages ---
    @GET("shoots/upcoming")
    Call<ApiResponse<Event.EventsResponse>> getUpcomingShoots();

    /**
     * Both shoot calls reply with an Event.EventInterest value.
     */
    @POST("shoots/{id}/subscribe")
    Call<ApiResponse<Event.EventInterest>> subscribeShoot(@Path("id") long shootId);

    @DELETE("shoots/{id}/subscribe")
    Call<ApiResponse<Event.EventInterest>> unsubscribeShoot(@Path("id") long shootId);

    // --- Commentaires ---
    @GET("videos/{id}/comments")
    Call<ApiResponse<CommentListResponse>> getComments(@Path("id") long videoId, @Query("limit") int limit,
                                                       @Query("cursor") Long cursor, @Query("scope") String scope);

    /**
     * parent_id is omitted when parentId is null. Scope goes in the form body here but in the
     * query on reads and deletes.
     */
    @FormUrlEncoded
    @POST("videos/{id}/comments")
    Call<ApiResponse<Comment>> addComment(@Path("id") long videoId, @Field("body") String body,
                                          @Field("parent_id") Long parentId, @Field("scope") String scope);

    /**
     * Replies are paged by cursor like getComments, and a null cursor leaves the parameter out.
     */
    @GET("comments/{id}/replies")
    Call<ApiResponse<CommentRepliesResponse>> getCommentReplies(@Path("id") long parentId, @Query("limit") int limit,
                                                                @Query("cursor") Long cursor, @Query("scope") String scope);

    /**
     * like is an int form field rather than a boolean. likeReel uses the same shape.
     */
    @FormUrlEncoded
    @POST("comments/{id}/like")
    Call<ApiResponse<CommentLikeState>> likeComment(@Path("id") long commentId, @Field("like") int like,
                                                    @Field("scope") String scope);

    @FormUrlEncoded
    @POST("comments/{id}/report")
    Call<ApiResponse<Object>> reportComment(@Path("id") long commentId, @Field("reason") String reason,
                                            @Field("scope") String scope);

    /**
     * Scope is a query parameter here because a DELETE carries no form body.
     */
    @DELETE("comments/{id}")
    Call<ApiResponse<Object>> deleteComment(@Path("id") long commentId, @Query("scope") String scope);

    @GET("comments/hidden-members")
    Call<ApiResponse<HiddenMembersResponse>> getHiddenMembers();

    /**
     * Hidden members are listed, added and removed under one path family, with add and remove
     * again split by POST and DELETE.
     */
    @POST("comments/hidden-members/{id}")
    Call<ApiResponse<Object>> hideMember(@Path("id") long memberId);

    @DELETE("comments/hidden-members/{id}")
    Call<ApiResponse<Object>> unhideMember(@Path("id") long memberId);

    // --- Reels ---
    @GET("reels")
    Call<ApiResponse<List<Video>>> getReels(@Query("limit") int limit, @Query("page") int page,
                                            @Query("since_id") Long sinceId);

    @POST("reels/{id}/view")
    Call<ApiResponse<Object>> addReelView(@Path("id") long reelId);

    /**
     * Reels send the like flag as an int form field and reply with a Video.VideoLikeState.
     */
    @FormUrlEncoded
    @POST("reels/{id}/like")
    Call<ApiResponse<Video.VideoLikeState>> likeReel(@Path("id") long reelId, @Field("like") int like);

    // --- Alertes ---
    @GET("alerts")
    Call<ApiResponse<Post.AlertsResponse>> getAlerts(@Query("page") int page, @Query("limit") int limit);

    /** reaction null : retire la réaction courante. */
    @FormUrlEncoded
    @POST("alerts/{id}/react")
    Call<ApiResponse<Post.ReactionUpdate>> reactToAlert(@Path("id") long alertId, @Field("reaction") String reaction);

    /**
     * Alert shares reply with Post.ShareStats, not the VideoEngagement type used for video shares.
     */
    @POST("alerts/{id}/share")
    Call<ApiResponse<Post.ShareStats>> shareAlert(@Path("id") long alertId);

    // --- Divers ---
    @FormUrlEncoded
    @POST("contact")
    Call<ApiResponse<Object>> sendContactMessage(@Field("subject") String subject, @Field("name") String name,
                                                 @Field("email") String email, @Field("message") String message,
                                                 @Field("app_version") String appVersion, @Field("device") String device);

    /**
     * Reports an event on a push by its id. The event name is a free-form string sent as a form
     * field.
     */
    @FormUrlEncoded
    @POST("push/{id}/event")
    Call<ApiResponse<Object>> pushEvent(@Path("id") long pushId, @Field("event") String event);
}
