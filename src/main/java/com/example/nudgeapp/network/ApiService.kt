/*
 * Declares the HTTP endpoints the app calls through Retrofit. Reads of quests, nudges, a user and
 * group logs use query strings, while syncing a user, running a group action and sending
 * solidarity use form-encoded POSTs. Every call is a suspend function, so it must run inside a
 * coroutine. Calls that return a parsed body throw on a non-2xx status, while getUser returns the
 * raw Response, so its caller checks the status and body itself.
 */
package com.example.nudgeapp.network

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("get_quests.php")
    suspend fun getQuests(@Query("age") ageGroup: String): List<QuestDto>

    @GET("get_nudges.php")
    suspend fun getNudges(@Query("age") ageGroup: String): List<NudgeDto>

    /** Retrofit can't give a suspend call a null body: an unknown user arrives as a null body(). */
    @GET("get_user.php")
    suspend fun getUser(@Query("user_id") userId: String): Response<UserDto>

    /**
     * Each argument becomes one form field. unlocked_items and completed_quests each travel as a
     * single string, and Retrofit leaves a null groupId out of the form.
     */
    @FormUrlEncoded
    @POST("sync_user.php")
    suspend fun syncUserForm(
        @Field("user_id") userId: String,
        @Field("pseudo") pseudo: String,
        @Field("xp_total") xpTotal: Long,
        @Field("monnaie") monnaie: Int,
        @Field("niveau") niveau: Int,
        @Field("age_group") ageGroup: String,
        @Field("avatar_id") avatarId: Int,
        @Field("theme_id") themeId: Int,
        @Field("is_online") isOnline: Int,
        @Field("group_id") groupId: String?,
        @Field("unlocked_items") unlockedItems: String,
        @Field("completed_quests") completedQuests: String
    ): SyncResponse

    /**
     * The action field selects the server operation. code and groupName default to null and are
     * then omitted, so callers pass only what that action uses.
     */
    @FormUrlEncoded
    @POST("groups.php")
    suspend fun groupAction(
        @Field("action") action: String,
        @Field("user_id") userId: String,
        @Field("code") code: String? = null,
        @Field("group_name") groupName: String? = null
    ): GroupResponse

    /**
     * Logs are looked up by the group's code string, not by a numeric id.
     */
    @GET("get_logs.php")
    suspend fun getGroupLogs(@Query("group_code") groupCode: String): List<SolidarityLogDto>

    /**
     * logId and reaction default to null and are omitted when null, so the same call works with or
     * without them.
     */
    @FormUrlEncoded
    @POST("solidarity.php")
    suspend fun sendSolidarity(
        @Field("nickname") nickname: String,
        @Field("group_code") groupCode: String,
        @Field("amount") amount: Int,
        @Field("quest_title") questTitle: String,
        @Field("log_id") logId: Int? = null,
        @Field("reaction") reaction: String? = null
    ): SyncResponse
}
