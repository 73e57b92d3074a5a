/*
 * Builds one Retrofit client for the app's backend and exposes each endpoint as a method that
 * queues the call and reports through two listeners. The singleton's constructor creates the
 * APIRequests proxy once. It sits on an OkHttp client with fixed timeouts, a JSON content-type
 * header on every request, and a Gson set up for dates, int-coded booleans and arrays. Each
 * request method builds its Call from APIRequests, wraps the listeners in a CustomApiCallback and
 * enqueues it, so no method blocks and answers are posted to the main thread. createService builds
 * a separate, plainer client for any other base URL and interface.
 */
package com.taldatro.jachtseizoen.api;

import android.os.Handler;
import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldatro.jachtseizoen.Constants;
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
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.api.setup.OnApiSuccessListener;
import com.taldatro.jachtseizoen.gson.ArrayAdapterFactory;
import com.taldatro.jachtseizoen.gson.DateSerializer;
import com.taldatro.jachtseizoen.gson.IntToBooleanSerializer;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIManager {

    /**
     * Header name and value that the interceptor adds to every backend request; clients made by
     * createService do not get them.
     */
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    private static final String CONTENT_TYPE_VALUE = "application/json";
    /**
     * Retrofit proxy for the backend, built once in the constructor and shared by every request
     * method below.
     */
    private APIRequests apiRequests;

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static APIManager apiManager;


    /**
     * Private so instances come only from getInstance; the HTTP client and service proxy are built
     * here, once.
     */
    private APIManager() {
        this.apiRequests = createAPIService();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share one client and its timeouts.
     */
    public static APIManager getInstance() {
        if (apiManager == null) {
            apiManager =  new APIManager();
        }
        return apiManager;
    }

    /**
     * Assembles the backend service: OkHttp client with timeouts and the header interceptor, the
     * base URL from FlavourConstants, then the two converters.
     */
    private APIRequests createAPIService() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        
        // TimeUnit.MILLISECONDS means the Constants values are read as milliseconds; connect has
        // its own limit, while read and write share the request limit.
        httpClient.connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(Constants.API_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(Constants.API_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        
        // Adds the headers to each request
        httpClient.addInterceptor(getHeaderInterceptor(CONTENT_TYPE_KEY, CONTENT_TYPE_VALUE));

        OkHttpClient client = httpClient.build();

        // Converter order matters: Retrofit asks the scalars converter first, so String and
        // primitive or boxed bodies are treated as plain text and every other type falls through
        // to the custom Gson. Retrofit rejects a base URL that does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(com.taldatro.jachtseizoen.FlavourConstants.API_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(this.customGsonSetup()))
                .client(client)
                // Answers reach the listeners on the main thread: Retrofit's default on a device, made
                // explicit for hosts that it does not detect as Android (Robolectric).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIRequests.class);
    }

    /**
     * Static, so it works without the singleton; every call builds a new OkHttp client with the
     * same timeouts but without the content-type header, and uses a default Gson without the
     * custom adapters. baseUrl must end in a slash.
     */
    public static <T> T createService(Class<T> serviceClass, String baseUrl) {
        // To make a service outside the default urls (usefull when you need to make service on a third party api
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(Constants.API_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(Constants.API_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);

        OkHttpClient client = httpClient.build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }


    /**
     * Gson for backend answers: Date fields go through DateSerializer, primitive boolean fields
     * (not Boolean) through IntToBooleanSerializer, and ArrayAdapterFactory is registered as a
     * factory that Gson asks for adapters by type.
     */
    private Gson customGsonSetup() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new IntToBooleanSerializer());
        gsonBuilder.registerTypeAdapterFactory(new ArrayAdapterFactory());
        return gsonBuilder.create();
    }

    /**
     * The interceptor copies each outgoing request with the header added and passes the copy down
     * the chain; addHeader appends, so a request that already has the header carries both values.
     */
    private Interceptor getHeaderInterceptor(final String name, final String value) {
        return chain -> {
            Request request = chain.request();
            request = request.newBuilder().addHeader(name, value).build();
            return chain.proceed(request);
        };
    }

    ///// REQUESTS /////

    public void getOrCreateGigyaAccount(GigyaAccount gigyaAccount, OnApiSuccessListener<LoginData> onApiSuccessListener, OnApiFailureListener<LoginData> onApiFailureListener) {
        // Precondition: the account must have a profile, since first name, last name and email are
        // read from it. The timestamp is sent as a decimal string in ASCII digits whatever the
        // device's language, e.g. 12345 becomes "12345".
        Call<LoginData> call = this.apiRequests.getOrCreateGigya(gigyaAccount.getUID(), gigyaAccount.getUIDSignature(), String.format(Locale.ROOT, "%d", gigyaAccount.getSignatureTimestamp()), gigyaAccount.getProfile().getFirstName(), gigyaAccount.getProfile().getLastName(), gigyaAccount.getProfile().getEmail());
        // CustomApiCallback picks the listener method from the HTTP status and, for ApiResponse
        // bodies, from the success flag and error code.
        Callback<LoginData> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        // enqueue returns at once; the call runs on OkHttp's threads and the result is posted to
        // the main looper.
        call.enqueue(callback);
    }

    /** Get user profile*/
    public void getUserProfile(final int userId, final String loginSignature, OnApiSuccessListener<LoginData> onApiSuccessListener, OnApiFailureListener<LoginData> onApiFailureListener) {
        // loginSignature goes out as the Authorization header and userId as a query parameter, the
        // pattern every signed game request below follows.
        final Call<LoginData> call = this.apiRequests.getUserProfile(userId, loginSignature);
        final Callback<LoginData> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get list of games*/
    public void getGameList(final int userId, final String loginSignature, OnApiSuccessListener<GameOverviewResponse> onApiSuccessListener, OnApiFailureListener<GameOverviewResponse> onApiFailureListener) {
        // The answer is a GameOverviewResponse; whether it counts as success depends on its
        // ApiResponse flag if it is one.
        final Call<GameOverviewResponse> call = this.apiRequests.getGameList(userId, loginSignature);
        final Callback<GameOverviewResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get types of games*/
    public void getGameTypes( OnApiSuccessListener<GameTypeResponse> onApiSuccessListener, OnApiFailureListener<GameTypeResponse> onApiFailureListener) {
        // Sent with no user id or signature.
        final Call<GameTypeResponse> call = this.apiRequests.getGameTypes();
        final Callback<GameTypeResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get data for a single game*/
    public void getGameStats(final int userId, final String loginSignature, final int gameId, OnApiSuccessListener<GameResponse> onApiSuccessListener, OnApiFailureListener<GameResponse> onApiFailureListener) {
        // Calls game/getStatistics with gameId in the query.
        final Call<GameResponse> call = this.apiRequests.getGameStats(userId, loginSignature, gameId);
        final Callback<GameResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Create a new game*/
    public void createGame(final int userId, final String loginSignature, final int selectedGameTypeId, final String gameTitle, OnApiSuccessListener<GameResponse> onApiSuccessListener, OnApiFailureListener<GameResponse> onApiFailureListener) {
        // The type id goes out as gameTypeId and gameTitle as the name parameter; the answer is a
        // full GameResponse rather than a bare status.
        final Call<GameResponse> call = this.apiRequests.createGame(userId, loginSignature, selectedGameTypeId, gameTitle);
        final Callback<GameResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Edit a game*/
    public void editGame(final int userId, final String loginSignature, final int gameId, final String series, final int selectedGameTypeId, final int selectedHuntedUserId, final String removedPlayerIds, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // removedPlayerIds is sent unchanged as the single kickedUsers query value, so the caller
        // must join the ids into the form the server reads; the hunted user goes out as huntedId.
        // This is a POST, but every value still travels in the query.
        final Call<ApiResponse> call = this.apiRequests.editGame(userId, loginSignature, gameId, series, selectedGameTypeId, selectedHuntedUserId, removedPlayerIds);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Join a game*/
    public void joinGame(final int userId, final String loginSignature, final String gameToken, OnApiSuccessListener<GameResponse> onApiSuccessListener, OnApiFailureListener<GameResponse> onApiFailureListener) {
        // gameToken is sent as the password query parameter.
        final Call<GameResponse> call = this.apiRequests.joinGame(userId, loginSignature, gameToken);
        final Callback<GameResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Leave a game*/
    public void leaveGame(final int userId, final String loginSignature, final int gameId, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // The answer is a bare ApiResponse, whose success flag is checked before onSuccess runs.
        final Call<ApiResponse> call = this.apiRequests.leaveGame(userId, loginSignature, gameId);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Game status for lobby screen*/
    public void getLobbyGameStatus(final int userId, final String loginSignature, final int gameId, OnApiSuccessListener<GameResponse> onApiSuccessListener, OnApiFailureListener<GameResponse> onApiFailureListener) {
        // Calls game/getLobby, a separate endpoint from the location-based getGameStatus.
        final Call<GameResponse> call = this.apiRequests.getGameStatusLobby(userId, loginSignature, gameId);
        final Callback<GameResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Game status for the given location*/
    public void getGameStatus(int userId, String loginSignature, int gameId, double latitude, double longitude, OnApiSuccessListener<GameResponse> onApiSuccessListener, OnApiFailureListener<GameResponse> onApiFailureListener) {
        // Retrofit writes the doubles with String.valueOf, so 52.1 is sent as "52.1" with a dot
        // whatever the device locale.
        final Call<GameResponse> call = this.apiRequests.getGameStatus(userId, loginSignature, gameId, latitude, longitude);
        final Callback<GameResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Start a game*/
    public void startGame(final int userId, final String loginSignature, final int gameId, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // A POST with its parameters in the query.
        final Call<ApiResponse> call = this.apiRequests.startGame(userId, loginSignature, gameId);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** End a game*/
    public void endGame(final int userId, final String loginSignature, final int gameId, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // Same shape as startGame but sent as GET to game/endGame.
        final Call<ApiResponse> call = this.apiRequests.endGame(userId, loginSignature, gameId);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Try to win a game with a win code*/
    public void winGame(final int userId, final String loginSignature, final int gameId, String winCode, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // winCode travels as a query parameter; a refusal with success false reaches
        // parseFailedResponse, or onAuthenticationExpired for code "2", when a failure listener is
        // set.
        final Call<ApiResponse> call = this.apiRequests.winGame(userId, loginSignature, gameId, winCode);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Remove a game from the history*/
    public void removeGameFromHistory(int userId, String loginSignature, int gameId, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // A POST to game/removeHistory, parameters in the query.
        final Call<ApiResponse> call = this.apiRequests.removeGameFromHistory(userId, loginSignature, gameId);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    ///////

    /** Get news actions*/
    public void getActions(OnApiSuccessListener<PromotionResponse> onApiSuccessListener, OnApiFailureListener<PromotionResponse> onApiFailureListener) {
        // Public news endpoint: no user id or signature is sent.
        final Call<PromotionResponse> call = this.apiRequests.getActions();
        final Callback<PromotionResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    ///////

    /** Get news timelineItems*/
    public void getTimelineItems(OnApiSuccessListener<TimelineItemsResponse> onApiSuccessListener, OnApiFailureListener<TimelineItemsResponse> onApiFailureListener) {
        // Also public, like getActions.
        final Call<TimelineItemsResponse> call = this.apiRequests.getTimelineItems();
        final Callback<TimelineItemsResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get versions*/
    public void getVersions(OnApiSuccessListener<VersionResponse> onApiSuccessListener, OnApiFailureListener<VersionResponse> onApiFailureListener) {
        // Public data endpoint, sent without authorization.
        final Call<VersionResponse> call = this.apiRequests.getVersions();
        final Callback<VersionResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get popup*/
    public void getPopup(OnApiSuccessListener<PopupResponse> onApiSuccessListener, OnApiFailureListener<PopupResponse> onApiFailureListener) {
        // Public data endpoint, sent without authorization.
        final Call<PopupResponse> call = this.apiRequests.getPopup();
        final Callback<PopupResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Get video*/
    public void getVideo( OnApiSuccessListener<VideoResponse> onApiSuccessListener, OnApiFailureListener<VideoResponse> onApiFailureListener) {
        // Public data endpoint, sent without authorization.
        final Call<VideoResponse> call = this.apiRequests.getVideo();
        final Callback<VideoResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }

    /** Register a device for push notifications*/
    public void registerDevice(String loginSignature, String deviceToken, OnApiSuccessListener<ApiResponse> onApiSuccessListener, OnApiFailureListener<ApiResponse> onApiFailureListener) {
        // The device type is always the literal "android"; the path in APIRequests starts with a
        // slash, so Retrofit resolves it against the host root instead of under the base URL's
        // path.
        final Call<ApiResponse> call = this.apiRequests.registerDevice(loginSignature, "android", deviceToken);
        final Callback<ApiResponse> callback = new CustomApiCallback<>(onApiSuccessListener, onApiFailureListener);
        call.enqueue(callback);
    }
}
