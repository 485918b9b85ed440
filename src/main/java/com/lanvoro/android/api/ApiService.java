/*
 * Declares the endpoints that Retrofit turns into HTTP calls through the proxy
 * ApiClient.getApiService builds. Each method's annotation gives the path relative to
 * api_base_url, and each @Field becomes one form field. Every method returns an RxJava 1
 * Observable that sends its request only when subscribed, and sends it again for every further
 * subscription. It emits the parsed ResultEntity envelope once, or fails with an IOException on
 * network trouble or an HttpException on a non-2xx status, the two cases ErrorChecker treats as
 * network errors. Field values are URL-encoded, a String field passed as null is left out of the
 * request, and int fields are always sent.
 */
package com.lanvoro.android.api;

import com.lanvoro.android.entity.AnalysisUrl;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.CommentInfoEntity;
import com.lanvoro.android.entity.DanmakuEntity;
import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.entity.MessageCountEntity;
import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.entity.ResultEntity;
import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.entity.VersionEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server API. Every call is a form POST to api/&lt;name&gt; (a GET when it has no
 * arguments) answered by the envelope {status, msg, data}. The field names say what the callers
 * really pass, which is not always what the repositories' parameter names say.
 */
public interface ApiService {

    // ---- account and login

    @FormUrlEncoded
    @POST("api/loginByAccount")
    Observable<ResultEntity<UserEntity>> loginByAccount(@Field("mobile") String mobile, @Field("pass_word") String password);

    /**
     * Unlike the form calls, this sends the map itself as the request body. The Gson converter
     * registered in ApiClient serializes it as one JSON object, so the keys the caller puts in the
     * map are exactly the names the server receives.
     */
    @POST("api/loginByPlatform")
    Observable<ResultEntity<UserEntity>> loginByPlatform(@Body Map<String, String> params);

    /**
     * Sent as a JSON body like loginByPlatform, so the caller must gather the registration values
     * into a map instead of passing separate fields.
     */
    @POST("api/register")
    Observable<ResultEntity<UserEntity>> register(@Body Map<String, String> params);

    /**
     * Only the mobile field goes out, and data is parsed as a plain String rather than a user.
     */
    @FormUrlEncoded
    @POST("api/checkMobile")
    Observable<ResultEntity<String>> checkMobile(@Field("mobile") String mobile);

    /**
     * Only mobile is sent, with no uid or token, so building this call needs nothing from
     * UserSession.
     */
    @FormUrlEncoded
    @POST("api/sendCode")
    Observable<ResultEntity<UserEntity>> sendCode(@Field("mobile") String mobile);

    /**
     * Takes no uid or token; the account is named by mobile plus code. The Java argument order
     * (password, mobile, code) does not matter to the server, which reads the fields by name.
     */
    @FormUrlEncoded
    @POST("api/updatePassword")
    Observable<ResultEntity<UserEntity>> updatePassword(@Field("pass_word") String password, @Field("mobile") String mobile,
                                                        @Field("code") String code);

    /**
     * Sends uid and token together with a new mobile, its code and a password in one form; a null
     * password leaves pass_word out entirely.
     */
    @FormUrlEncoded
    @POST("api/updateAccount")
    Observable<ResultEntity<UserEntity>> updateAccount(@Field("uid") String uid, @Field("token") String token,
                                                       @Field("mobile") String mobile, @Field("code") String code,
                                                       @Field("pass_word") String password);

    /**
     * Needs uid and token rather than a code, so the caller must already hold a session; the
     * password goes out as pass_word.
     */
    @FormUrlEncoded
    @POST("api/changePassword")
    Observable<ResultEntity<String>> changePassword(@Field("uid") String uid, @Field("token") String token,
                                                    @Field("pass_word") String password);

    /**
     * The argument order here is token, uid, not uid, token as elsewhere. Only field names reach
     * the server, so swapping the Java arguments would send each value under the other name.
     */
    @FormUrlEncoded
    @POST("api/getProfile")
    Observable<ResultEntity<UserEntity>> getProfile(@Field("token") String token, @Field("uid") String uid);

    /**
     * Sends only to_uid, with no uid or token, and data is parsed as a UserDetailEntity instead of
     * the UserEntity the other profile calls return.
     */
    @FormUrlEncoded
    @POST("api/getUserHome")
    Observable<ResultEntity<UserDetailEntity>> getUserHome(@Field("to_uid") String toUid);

    /**
     * The area argument goes out as birth_place. Every argument is a String, so any the caller
     * passes as null is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/updateUserInfo")
    Observable<ResultEntity<UserEntity>> updateUserInfo(@Field("token") String token, @Field("uid") String uid,
                                                        @Field("nick_name") String nickName, @Field("gender") String gender,
                                                        @Field("birth_date") String birthDate, @Field("birth_place") String area,
                                                        @Field("introduction") String introduction, @Field("avatar") String avatar);

    // ---- users and follows

    @FormUrlEncoded
    @POST("api/getUserInfo")
    Observable<ResultEntity<String>> getUserInfo(@Field("uid") String uid, @Field("to_uid") String toUid);

    /**
     * getUserInfo above sends only uid and to_uid; this call adds token and an int type, which is
     * always sent, even when it is 0.
     */
    @FormUrlEncoded
    @POST("api/getUserDetail")
    Observable<ResultEntity<String>> getUserDetail(@Field("token") String token, @Field("uid") String uid,
                                                   @Field("to_uid") String toUid, @Field("type") int type);

    /**
     * searchUsers and getUsers below declare identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("api/searchUsers")
    Observable<ResultEntity<List<UserEntity>>> searchUsers(@Field("page") int page, @Field("limit") int limit,
                                                          @Field("uid") String uid, @Field("token") String token);

    /**
     * Same four fields as searchUsers; page and limit are ints, so they always appear in the form.
     */
    @FormUrlEncoded
    @POST("api/getUsers")
    Observable<ResultEntity<List<UserEntity>>> getUsers(@Field("page") int page, @Field("limit") int limit,
                                                       @Field("uid") String uid, @Field("token") String token);

    // ---- feeds and post lists

    @FormUrlEncoded
    @POST("api/getCircleList")
    Observable<ResultEntity<List<CircleListEntity>>> getCircleList(@Field("device") String device, @Field("uid") String uid);

    /**
     * getCircleList above and the five calls from here to getNewCircles share one shape: device
     * and uid only, no paging, and a list of CircleListEntity back. Only the path tells them
     * apart.
     */
    @FormUrlEncoded
    @POST("api/getJoinedCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getJoinedCircles(@Field("device") String device, @Field("uid") String uid);

    /**
     * There is no page field, so the whole list arrives in one answer.
     */
    @FormUrlEncoded
    @POST("api/getHotCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getHotCircles(@Field("device") String device, @Field("uid") String uid);

    /**
     * A null uid drops that field, leaving only device in the form.
     */
    @FormUrlEncoded
    @POST("api/getFavoriteCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getFavoriteCircles(@Field("device") String device, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("api/getManagedCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getManagedCircles(@Field("device") String device, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("api/getNewCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getNewCircles(@Field("device") String device, @Field("uid") String uid);

    /**
     * The paged variant of the device and uid lists, adding feed and anchor beside page and limit.
     * anchor is a String and is left out when null, while feed, page and limit are always sent.
     */
    @FormUrlEncoded
    @POST("api/getCirclePage")
    Observable<ResultEntity<List<CircleListEntity>>> getCirclePage(@Field("device") String device, @Field("uid") String uid,
                                                                  @Field("feed") int feed, @Field("anchor") String anchor,
                                                                  @Field("page") int page, @Field("limit") int limit);

    /**
     * Returns one CircleListEntity, not a list, selected by the mod_id and topic_id pair that
     * submitContent, getFeedDetail and getCommentInfo also take.
     */
    @FormUrlEncoded
    @POST("api/getCircleDetail")
    Observable<ResultEntity<CircleListEntity>> getCircleDetail(@Field("uid") String uid, @Field("mod_id") String modId,
                                                              @Field("topic_id") String topicId);

    /**
     * Takes only token and group_id, with no paging fields.
     */
    @FormUrlEncoded
    @POST("api/getCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getCircles(@Field("token") String token, @Field("group_id") String groupId);

    /**
     * Sends uid and to_uid side by side, with page and limit.
     */
    @FormUrlEncoded
    @POST("api/getCirclesPage")
    Observable<ResultEntity<List<CircleListEntity>>> getCirclesPage(@Field("uid") String uid, @Field("to_uid") String toUid,
                                                                   @Field("page") int page, @Field("limit") int limit);

    /**
     * type and order are Strings here, so either is omitted when null, whereas page and limit are
     * always sent.
     */
    @FormUrlEncoded
    @POST("api/getCirclesFiltered")
    Observable<ResultEntity<List<CircleListEntity>>> getCirclesFiltered(@Field("token") String token, @Field("group_id") String groupId,
                                                                       @Field("type") String type, @Field("page") int page,
                                                                       @Field("limit") int limit, @Field("order") String order);

    /**
     * The argument order page, limit, uid, token, kind differs from getCirclesByType below, which
     * has the same five fields in another order; names, not positions, reach the server.
     */
    @FormUrlEncoded
    @POST("api/getFeedCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getFeedCircles(@Field("page") int page, @Field("limit") int limit,
                                                                   @Field("uid") String uid, @Field("token") String token,
                                                                   @Field("kind") int kind);

    /**
     * Same five field names as getFeedCircles, but a different path and argument order, so callers
     * must match each value to its parameter by name.
     */
    @FormUrlEncoded
    @POST("api/getCirclesByType")
    Observable<ResultEntity<List<CircleListEntity>>> getCirclesByType(@Field("uid") String uid, @Field("token") String token,
                                                                     @Field("page") int page, @Field("limit") int limit,
                                                                     @Field("kind") int kind);

    // ---- search

    @FormUrlEncoded
    @POST("api/getGroupCircles")
    Observable<ResultEntity<List<CircleListEntity>>> getGroupCircles(@Field("keyword") String keyword, @Field("type") int type,
                                                                    @Field("uid") String uid, @Field("page") int page,
                                                                    @Field("limit") int limit);

    /**
     * Declared as getGroups but posts to api/searchGroups. It overloads the paging getGroups
     * further down, and Java picks between them by argument types: (String, int, String, int, int)
     * here versus (int, int, String, String) there.
     */
    @FormUrlEncoded
    @POST("api/searchGroups")
    Observable<ResultEntity<List<GroupEntity>>> getGroups(@Field("keyword") String keyword, @Field("type") int type,
                                                         @Field("uid") String uid, @Field("page") int page,
                                                         @Field("limit") int limit);

    /**
     * Takes the same keyword, type, uid, page and limit as getGroupCircles and searchGroups; only
     * the path and the list's element type differ.
     */
    @FormUrlEncoded
    @POST("api/getGroupUsers")
    Observable<ResultEntity<List<UserEntity>>> getGroupUsers(@Field("keyword") String keyword, @Field("type") int type,
                                                            @Field("uid") String uid, @Field("page") int page,
                                                            @Field("limit") int limit);

    // ---- post actions

    @FormUrlEncoded
    @POST("api/submitContent")
    Observable<ResultEntity<String>> submitContent(@Field("uid") String uid, @Field("mod_id") String modId,
                                                   @Field("topic_id") String topicId, @Field("token") String token,
                                                   @Field("flag") String flag, @Field("extra") String extra,
                                                   @Field("platform") String platform, @Field("to_uid") String toUid,
                                                   @Field("img_url") String imgUrl);

    /**
     * Same nine fields as submitContent above, with only the path differing, so choosing the
     * method is choosing the endpoint.
     */
    @FormUrlEncoded
    @POST("api/uploadPost")
    Observable<ResultEntity<String>> uploadPost(@Field("uid") String uid, @Field("mod_id") String modId,
                                                @Field("topic_id") String topicId, @Field("token") String token,
                                                @Field("flag") String flag, @Field("extra") String extra,
                                                @Field("platform") String platform, @Field("to_uid") String toUid,
                                                @Field("img_url") String imgUrl);

    /**
     * Shares uid, mod_id, topic_id, token and flag with submitContent and adds an int kind; data
     * comes back as a String.
     */
    @FormUrlEncoded
    @POST("api/getFeedDetail")
    Observable<ResultEntity<String>> getFeedDetail(@Field("uid") String uid, @Field("mod_id") String modId,
                                                   @Field("topic_id") String topicId, @Field("token") String token,
                                                   @Field("flag") String flag, @Field("kind") int kind);

    /**
     * Sends token and uid along with the mod_id and topic_id pair.
     */
    @FormUrlEncoded
    @POST("api/submitCircle")
    Observable<ResultEntity<String>> submitCircle(@Field("token") String token, @Field("uid") String uid,
                                                  @Field("mod_id") String modId, @Field("topic_id") String topicId);

    /**
     * Names the account by uid without a token; target goes as a String and type as an int that is
     * always sent.
     */
    @FormUrlEncoded
    @POST("api/updateShieldStatus")
    Observable<ResultEntity<String>> updateShieldStatus(@Field("uid") String uid, @Field("target") String target,
                                                        @Field("type") int type);

    /**
     * The only post call here with neither uid nor token, just mod_id and topic_id.
     */
    @FormUrlEncoded
    @POST("api/getSettingValue")
    Observable<ResultEntity<String>> getSettingValue(@Field("mod_id") String modId, @Field("topic_id") String topicId);

    /**
     * kind, stage and channel are Strings, so any left null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("api/saveSettings")
    Observable<ResultEntity<String>> saveSettings(@Field("uid") String uid, @Field("mod_id") String modId,
                                                  @Field("topic_id") String topicId, @Field("kind") String kind,
                                                  @Field("stage") String stage, @Field("channel") String channel);

    /**
     * Fourteen String fields in one form. Any of them passed as null is left out of the request,
     * so a caller can fill only the ones it has.
     */
    @FormUrlEncoded
    @POST("api/publishCircle")
    Observable<ResultEntity<String>> publishCircle(@Field("uid") String uid, @Field("token") String token,
                                                   @Field("kind") String kind, @Field("group_id") String groupId,
                                                   @Field("video_pic") String videoPic, @Field("video_url") String videoUrl,
                                                   @Field("video_time") String videoTime, @Field("voice_url") String voiceUrl,
                                                   @Field("voice_time") String voiceTime, @Field("content") String content,
                                                   @Field("text") String text, @Field("topic_url") String topicUrl,
                                                   @Field("out_url") String outUrl, @Field("html") String html);

    // ---- comments

    @FormUrlEncoded
    @POST("api/getCommentInfo")
    Observable<ResultEntity<CommentInfoEntity>> getCommentInfo(@Field("uid") String uid, @Field("mod_id") String modId,
                                                              @Field("topic_id") String topicId, @Field("page") int page,
                                                              @Field("limit") int limit, @Field("kind") int kind);

    /**
     * Paged like getCommentInfo above but also keyed by comment_id and token. It returns a bare
     * list of CommentEntity rather than a CommentInfoEntity.
     */
    @FormUrlEncoded
    @POST("api/getComments")
    Observable<ResultEntity<List<CommentEntity>>> getComments(@Field("page") int page, @Field("limit") int limit,
                                                             @Field("mod_id") String modId, @Field("topic_id") String topicId,
                                                             @Field("token") String token, @Field("comment_id") String commentId);

    /**
     * Takes only comment_id and uid.
     */
    @FormUrlEncoded
    @POST("api/getCommentReply")
    Observable<ResultEntity<String>> getCommentReply(@Field("comment_id") String commentId, @Field("uid") String uid);

    /**
     * target_id, kind and flag are all Strings here, while postCommentDetail takes kind as an int.
     */
    @FormUrlEncoded
    @POST("api/postComment")
    Observable<ResultEntity<String>> postComment(@Field("token") String token, @Field("uid") String uid,
                                                 @Field("target_id") String targetId, @Field("kind") String kind,
                                                 @Field("flag") String flag);

    /**
     * The widest comment call. voice and voiceTime go out as comment_voice and comment_voice_time,
     * kind is the one int and is always sent, and any null String is omitted.
     */
    @FormUrlEncoded
    @POST("api/postCommentDetail")
    Observable<ResultEntity<String>> postCommentDetail(@Field("mod_id") String modId, @Field("topic_id") String topicId,
                                                       @Field("pid") String pid, @Field("content") String content,
                                                       @Field("uid") String uid, @Field("to_uid") String toUid,
                                                       @Field("kind") int kind, @Field("token") String token,
                                                       @Field("img_url") String imgUrl, @Field("comment_img") String commentImg,
                                                       @Field("comment_voice") String voice, @Field("comment_voice_time") String voiceTime,
                                                       @Field("root_id") String rootId);

    /**
     * Sends uid with page and limit, and no token.
     */
    @FormUrlEncoded
    @POST("api/getUserComments")
    Observable<ResultEntity<List<UserCommentEntity>>> getUserComments(@Field("page") int page, @Field("limit") int limit,
                                                                     @Field("uid") String uid);

    /**
     * Uses the same mod_id and topic_id pair as getCommentInfo, with page and limit.
     */
    @FormUrlEncoded
    @POST("api/getLikeUsers")
    Observable<ResultEntity<List<LikeUserEntity>>> getLikeUsers(@Field("uid") String uid, @Field("mod_id") String modId,
                                                               @Field("topic_id") String topicId, @Field("page") int page,
                                                               @Field("limit") int limit);

    // ---- groups and rankings

    @FormUrlEncoded
    @POST("api/getGroups")
    Observable<ResultEntity<List<GroupEntity>>> getGroups(@Field("page") int page, @Field("limit") int limit,
                                                         @Field("uid") String uid, @Field("token") String token);

    /**
     * batch is a String, so when it is null only page, limit and uid are sent.
     */
    @FormUrlEncoded
    @POST("api/getJoinedGroups")
    Observable<ResultEntity<List<GroupEntity>>> getJoinedGroups(@Field("page") int page, @Field("limit") int limit,
                                                               @Field("uid") String uid, @Field("batch") String batch);

    /**
     * Keyed by token and keyword, without uid.
     */
    @FormUrlEncoded
    @POST("api/getManagedGroups")
    Observable<ResultEntity<List<GroupEntity>>> getManagedGroups(@Field("page") int page, @Field("limit") int limit,
                                                                @Field("token") String token, @Field("keyword") String keyword);

    /**
     * Returns one GroupEntity for group_id, not a list.
     */
    @FormUrlEncoded
    @POST("api/getGroup")
    Observable<ResultEntity<GroupEntity>> getGroup(@Field("group_id") String groupId, @Field("token") String token);

    /**
     * type is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("api/getGroupStatus")
    Observable<ResultEntity<String>> getGroupStatus(@Field("token") String token, @Field("group_id") String groupId,
                                                    @Field("type") int type);

    /**
     * Carries no user fields at all, only type, page and limit.
     */
    @FormUrlEncoded
    @POST("api/getRankList")
    Observable<ResultEntity<List<RankEntity>>> getRankList(@Field("type") int type, @Field("page") int page,
                                                          @Field("limit") int limit);

    @GET("api/getTopRanks")
    Observable<ResultEntity<List<RankEntity>>> getTopRanks();

    // ---- messages

    @FormUrlEncoded
    @POST("api/getMessageCount")
    Observable<ResultEntity<MessageCountEntity>> getMessageCount(@Field("uid") String uid, @Field("page") int page);

    /**
     * type is a String here, unlike the int type fields elsewhere, so a null leaves it out.
     */
    @FormUrlEncoded
    @POST("api/getMessages")
    Observable<ResultEntity<List<MessageEntity>>> getMessages(@Field("uid") String uid, @Field("token") String token,
                                                             @Field("type") String type, @Field("page") int page,
                                                             @Field("limit") int limit);

    /**
     * Sends uid with page and limit, and no token.
     */
    @FormUrlEncoded
    @POST("api/getPrivateMessages")
    Observable<ResultEntity<List<PrivateMessageEntity>>> getPrivateMessages(@Field("uid") String uid, @Field("page") int page,
                                                                           @Field("limit") int limit);

    /**
     * Keyed by token and to_uid without uid, and returns one MessageDetailEntity rather than a
     * list.
     */
    @FormUrlEncoded
    @POST("api/getMessageDetail")
    Observable<ResultEntity<MessageDetailEntity>> getMessageDetail(@Field("token") String token, @Field("to_uid") String toUid,
                                                                  @Field("page") int page, @Field("limit") int limit);

    /**
     * Sends both token and uid alongside to_uid and content.
     */
    @FormUrlEncoded
    @POST("api/sendPrivateMessage")
    Observable<ResultEntity<String>> sendPrivateMessage(@Field("token") String token, @Field("to_uid") String toUid,
                                                        @Field("content") String content, @Field("uid") String uid);

    // ---- coins, tasks, snatch, exchange

    @FormUrlEncoded
    @POST("api/getTaskStatus")
    Observable<ResultEntity<TaskStatusEntity>> getTaskStatus(@Field("uid") String uid);

    /**
     * getTaskStatus above returns a TaskStatusEntity for the same lone uid field; this call gets a
     * String in data.
     */
    @FormUrlEncoded
    @POST("api/getTaskResult")
    Observable<ResultEntity<String>> getTaskResult(@Field("uid") String uid);

    /**
     * The Java order is limit before page, the reverse of most calls here; each value still goes
     * under its own field name.
     */
    @FormUrlEncoded
    @POST("api/getBills")
    Observable<ResultEntity<List<BillItemEntity>>> getBills(@Field("token") String token, @Field("limit") int limit,
                                                           @Field("page") int page);

    /**
     * Paged only, with no user fields.
     */
    @FormUrlEncoded
    @POST("api/getCoinExchanges")
    Observable<ResultEntity<List<CoinExchangeEntity>>> getCoinExchanges(@Field("page") int page, @Field("limit") int limit);

    /**
     * count is an int and always sent; contact is a String and is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/submitCoinAction")
    Observable<ResultEntity<String>> submitCoinAction(@Field("token") String token, @Field("id") String id,
                                                      @Field("count") int count, @Field("contact") String contact);

    /**
     * A paged list of CoinSnatchEntity; getCoinSnatches below returns the same element type but
     * selects by gbid and num instead of paging.
     */
    @FormUrlEncoded
    @POST("api/getCoinSnatchList")
    Observable<ResultEntity<List<CoinSnatchEntity>>> getCoinSnatchList(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("api/getCoinSnatches")
    Observable<ResultEntity<List<CoinSnatchEntity>>> getCoinSnatches(@Field("gbid") String gbid, @Field("num") String num);

    /**
     * Pairs the gbid and num of getCoinSnatches with page and limit.
     */
    @FormUrlEncoded
    @POST("api/getAwardees")
    Observable<ResultEntity<List<AwardeesEntity>>> getAwardees(@Field("page") int page, @Field("limit") int limit,
                                                              @Field("gbid") String gbid, @Field("num") String num);

    /**
     * count is a String here, while submitCoinAction sends it as an int; both reach the server as
     * form text.
     */
    @FormUrlEncoded
    @POST("api/submitCoinOrder")
    Observable<ResultEntity<String>> submitCoinOrder(@Field("token") String token, @Field("gbid") String gbid,
                                                     @Field("count") String count);

    /**
     * Same element type as getAwardees, but paged without gbid or num.
     */
    @FormUrlEncoded
    @POST("api/getAwardeeList")
    Observable<ResultEntity<List<AwardeesEntity>>> getAwardeeList(@Field("page") int page, @Field("limit") int limit);

    // ---- block list

    @FormUrlEncoded
    @POST("api/getShieldList")
    Observable<ResultEntity<List<ShieldListEntity>>> getShieldList(@Field("uid") String uid, @Field("type") int type,
                                                                  @Field("page") int page, @Field("limit") int limit);

    /**
     * sid and type go as Strings, unlike getShieldList above, whose type is an int.
     */
    @FormUrlEncoded
    @POST("api/submitShieldReport")
    Observable<ResultEntity<String>> submitShieldReport(@Field("uid") String uid, @Field("token") String token,
                                                        @Field("sid") String sid, @Field("type") String type);

    // ---- discover, feedback, version

    @FormUrlEncoded
    @POST("api/getEvents")
    Observable<ResultEntity<List<EventEntity>>> getEvents(@Field("offset") int offset, @Field("page") int page,
                                                         @Field("limit") int limit, @Field("place") int place);

    /**
     * Every field is a String; app_version, model and os must be filled by the caller, as nothing
     * here adds them.
     */
    @FormUrlEncoded
    @POST("api/submitForm")
    Observable<ResultEntity<String>> submitForm(@Field("uid") String uid, @Field("content") String content,
                                                @Field("app_version") String appVersion, @Field("raw") String raw,
                                                @Field("model") String model, @Field("os") String os);

    /**
     * data is parsed into a VersionEntity inside the usual envelope.
     */
    @GET("api/getVersion")
    Observable<ResultEntity<VersionEntity>> getVersion();

    // ---- upload tokens

    @GET("api/getDefaultToken")
    Observable<ResultEntity<String>> getDefaultToken();

    /**
     * A form POST with a single key field; getDefaultToken above takes none, so it is a GET.
     */
    @FormUrlEncoded
    @POST("api/getUploadToken")
    Observable<ResultEntity<String>> getUploadToken(@Field("key") String key);

    // ---- video analysis and danmaku

    @FormUrlEncoded
    @POST("api/getDanmakus")
    Observable<ResultEntity<List<DanmakuEntity>>> getDanmakus(@Field("topic_id") String topicId, @Field("uid") String uid);

    /**
     * Shares topic_id with getDanmakus above; video_time goes as a String.
     */
    @FormUrlEncoded
    @POST("api/sendDanmaku")
    Observable<ResultEntity<String>> sendDanmaku(@Field("uid") String uid, @Field("token") String token,
                                                 @Field("content") String content, @Field("topic_id") String topicId,
                                                 @Field("video_time") String videoTime);

    /**
     * Overloaded: this one-argument getAnalysisUrl posts to api/getAnalysisUrl, while the
     * two-argument one below posts to api/analyzeBody, so the argument count alone chooses the
     * endpoint.
     */
    @FormUrlEncoded
    @POST("api/getAnalysisUrl")
    Observable<ResultEntity<AnalysisUrl>> getAnalysisUrl(@Field("url") String url);

    /**
     * Same Java name as the call above but a different path; both parse data into an AnalysisUrl.
     */
    @FormUrlEncoded
    @POST("api/analyzeBody")
    Observable<ResultEntity<AnalysisUrl>> getAnalysisUrl(@Field("topic_id") String topicId, @Field("body") String body);

    /**
     * real is a String and is left out when null.
     */
    @FormUrlEncoded
    @POST("api/getAnalysisUrlByKey")
    Observable<ResultEntity<AnalysisUrl>> getAnalysisUrlByKey(@Field("topic_id") String topicId, @Field("out_url") String outUrl,
                                                              @Field("real") String real);

    /**
     * data is parsed as one AnalysisUrl, the same type the other analysis calls use.
     */
    @GET("api/getAnalysisList")
    Observable<ResultEntity<AnalysisUrl>> getAnalysisList();
}
