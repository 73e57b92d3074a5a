package com.taldatro.jachtseizoen.api;

import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.GameOverviewResponse;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.GameTypeResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.model.PopupResponse;
import com.taldatro.jachtseizoen.api.model.PromotionResponse;
import com.taldatro.jachtseizoen.api.model.TimelineItemsResponse;
import com.taldatro.jachtseizoen.api.model.VersionResponse;
import com.taldatro.jachtseizoen.api.model.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIRequests {
    
    /* -- Api data Requests -- */

    /** Get news items*/
    @GET("news/getItems")
    Call<TimelineItemsResponse> getTimelineItems();

    /** Get news actions*/
    @GET("news/getActions")
    Call<PromotionResponse> getActions();

    /** Get versions*/
    @GET("publicData/getVersions")
    Call<VersionResponse> getVersions();

    /** Get popup*/
    @GET("publicData/getPopup")
    Call<PopupResponse> getPopup();

    /** Get Video*/
    @GET("publicData/getVideo")
    Call<VideoResponse> getVideo();



    /* -- Account Requests -- */

    /** Get or create the linked account for a Gigya account
     *
     * @return (JSON) LoginData
     */
    @GET("userData/getOrCreateGigya")
    Call<LoginData> getOrCreateGigya(
            @Query("uid") String uid,
            @Query("uidSignature") String uidSignature,
            @Query("signatureTimestamp") String signatureTimestamp,
            @Query("firstName") String firstName,
            @Query("lastName") String lastName,
            @Query("email") String email
    );

    /**
     * Get user profile
     *
     * @param userId of request
     * @param signature authorization header value
     * @return (JSON) LoginData
     */
    @GET("userData/getUserProfile")
    Call<LoginData> getUserProfile(
            @Query("userId") int userId,
            @Header("Authorization") String signature
    );

    /** Get data for a single game
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) GameResponse
     */
    @GET("game/getStatistics")
    Call<GameResponse> getGameStats(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);


    /* -- Game Requests -- */

    /** Game status for the given location
     *
     * @param userId of request
     * @param gameId of the selected game
     * @param latitude geolocation
     * @param longitude geolocation
     * @return (JSON) GameResponse
     */
    @GET("game/getGameStatus")
    Call<GameResponse> getGameStatus(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    /** Get list of games
     *
     * @param userId of request
     * @return (JSON) GameOverviewResponse
     */
    @GET("game/getGameList")
    Call<GameOverviewResponse> getGameList(
            @Query("userId") int userId,
            @Header("Authorization") String signature);

    /** Game status for lobby screen
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) GameResponse
     */
    @GET("game/getLobby")
    Call<GameResponse> getGameStatusLobby(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);

    /** Get types of games
     *
     * @return (JSON) GameTypeResponse
     */
    @GET("game/getGameTypes")
    Call<GameTypeResponse> getGameTypes();


    /** Start a game
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) ApiResponse
     */
    @POST("game/startGame")
    Call<ApiResponse> startGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);

    /** End a game
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) ApiResponse
     */
    @GET("game/endGame")
    Call<ApiResponse> endGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);

    /** Try to win a game with a win code
     *
     * @param userId of request
     * @param gameId of the selected game
     * @param winCode code to win the game
     * @return (JSON) ApiResponse
     */
    @GET("game/winGame")
    Call<ApiResponse> winGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId,
            @Query("winCode") String winCode);

    /** Leave a game
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) ApiResponse
     */
    @GET("game/leaveGame")
    Call<ApiResponse> leaveGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);

    /** Remove a game from the history
     *
     * @param userId of request
     * @param gameId of the selected game
     * @return (JSON) ApiResponse
     */
    @POST("game/removeHistory")
    Call<ApiResponse> removeGameFromHistory(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId);

    /** Create a new game
     *
     * @param userId of request
     * @param gameId id of the selected game type
     * @param series name of the game
     * @return (JSON) GameResponse
     */
    @GET("game/createGame")
    Call<GameResponse> createGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameTypeId") int gameId,
            @Query("name") String series);

    /** Edit a game
     *
     * @param userId of request
     * @param gameId of the selected game
     * @param name name of the game
     * @param gameTypeId (selectedGameTypeId)
     * @param huntedId (selectedHuntedUserId)
     * @param kickUserId users removed from the game
     * @return (JSON) ApiResponse
     */
    @POST("game/editGame")
    Call<ApiResponse> editGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId,
            @Query("name") String name,
            @Query("gameTypeId") int gameTypeId,
            @Query("huntedId") int huntedId,
            @Query("kickedUsers") String kickUserId
    );

    /** Join a game
     *
     * @param userId of request
     * @param password game password
     * @return (JSON) GameResponse
     */
    @GET("game/joinGame")
    Call<GameResponse> joinGame(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("password") String password);

    /**  Set Hunted
     *
     * @param userId of request
     * @param gameId of the selected game
     * @param appUserId (selectedHuntedUserId)
     * @return (JSON) ApiResponse
     */
    @GET("game/setHunted")
    Call<ApiResponse> setHunted(
            @Query("userId") int userId,
            @Header("Authorization") String signature,
            @Query("gameId") int gameId,
            @Query("appUserId") int appUserId);



    /* -- Push notification Requests -- */

    /** Register a device for push notifications
     *
     * @param deviceType type of the device
     * @param deviceToken push token of the device
     * @return (JSON) ApiResponse
     */
    @GET("/notifications/deviceRegister")
    Call<ApiResponse> registerDevice(
            @Header("Authorization") String signature,
            @Query("deviceType") String deviceType,
            @Query("deviceToken") String deviceToken);

}
