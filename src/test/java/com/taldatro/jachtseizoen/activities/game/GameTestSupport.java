package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** Users and games on the game server stand-in for the game screens' tests. */
final class GameTestSupport {

    /** Signs in a new user with this first name and makes it the app's profile. */
    static LoginData login(String firstName) throws InterruptedException {
        AtomicReference<LoginData> login = new AtomicReference<>();
        String uid = UUID.randomUUID().toString();
        APIManager.getInstance().getOrCreateGigyaAccount(new GigyaAccount(uid, "sig", 1L,
                new Profile(firstName, "Test", uid + "@test.example")), login::set, null);
        use(await(login::get));
        return login.get();
    }

    static void use(LoginData user) {
        ProfileManager.getInstance().storeLoginData(user);
    }

    static int id(LoginData user) {
        return user.getProfile().getId();
    }

    /** A game of the given type made by the current profile. */
    static Game createGame(String name, int type) throws InterruptedException {
        AtomicReference<GameResponse> created = new AtomicReference<>();
        ProfileManager pm = ProfileManager.getInstance();
        APIManager.getInstance().createGame(pm.getProfileId(), pm.getToken(), type, name, created::set, null);
        return await(created::get).getGame();
    }

    static Game join(String password) throws InterruptedException {
        AtomicReference<GameResponse> joined = new AtomicReference<>();
        ProfileManager pm = ProfileManager.getInstance();
        APIManager.getInstance().joinGame(pm.getProfileId(), pm.getToken(), password, joined::set, null);
        return await(joined::get).getGame();
    }

    /** A started game: the admin (current profile at the end), a hunter, and the given hunted. */
    static Game startedGame(LoginData admin, LoginData other, boolean otherHunted) throws InterruptedException {
        use(admin);
        Game game = createGame("Running", 1);
        use(other);
        join(game.getPassword());
        use(admin);
        setHunted(game, otherHunted ? id(other) : id(admin));
        start(game, true);
        return lobby(game.getGameId());
    }

    /** The admin (current profile) starts the game, or ends it. */
    static void start(Game game, boolean start) throws InterruptedException {
        ProfileManager pm = ProfileManager.getInstance();
        AtomicReference<ApiResponse> done = new AtomicReference<>();
        if (start) APIManager.getInstance().startGame(pm.getProfileId(), pm.getToken(), game.getGameId(), done::set, null);
        else APIManager.getInstance().endGame(pm.getProfileId(), pm.getToken(), game.getGameId(), done::set, null);
        await(done::get);
    }

    /** The admin (current profile) makes this player the hunted. */
    static void setHunted(Game game, int hunted) throws InterruptedException {
        ProfileManager pm = ProfileManager.getInstance();
        AtomicReference<ApiResponse> done = new AtomicReference<>();
        APIManager.getInstance().editGame(pm.getProfileId(), pm.getToken(), game.getGameId(), game.getName(), game.getGameTypeId(), hunted, "[]", done::set, null);
        await(done::get);
    }

    /** The game as the current profile sees it. */
    static Game lobby(int gameId) throws InterruptedException {
        AtomicReference<GameResponse> game = new AtomicReference<>();
        ProfileManager pm = ProfileManager.getInstance();
        APIManager.getInstance().getLobbyGameStatus(pm.getProfileId(), pm.getToken(), gameId, game::set, null);
        return await(game::get).getGame();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
