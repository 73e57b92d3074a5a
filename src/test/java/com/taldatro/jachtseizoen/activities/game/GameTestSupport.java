package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The game's tests: the game server stand-in, with users, games and screen steps on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    /** Waits for the answer of an API call made with the given setter. */
    protected static <T> T call(Consumer<AtomicReference<T>> call) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer);
        return await(answer::get);
    }

    /** Signs in a new user with this first name and makes it the app's profile. */
    protected static LoginData login(String firstName) throws InterruptedException {
        String uid = UUID.randomUUID().toString();
        LoginData user = call(a -> APIManager.getInstance().getOrCreateGigyaAccount(new GigyaAccount(uid, "sig", 1L,
                new Profile(firstName, "Test", uid + "@test.example")), a::set, null));
        use(user);
        return user;
    }

    protected static void use(LoginData user) {
        ProfileManager.getInstance().storeLoginData(user);
    }

    protected static int id(LoginData user) {
        return user.getProfile().getId();
    }

    private static ProfileManager me() {
        return ProfileManager.getInstance();
    }

    protected static Game createGame(String name, int type) throws InterruptedException {
        return GameTestSupport.<GameResponse>call(a -> APIManager.getInstance().createGame(me().getProfileId(), me().getToken(), type, name, a::set, null)).getGame();
    }

    protected static Game join(String password) throws InterruptedException {
        return GameTestSupport.<GameResponse>call(a -> APIManager.getInstance().joinGame(me().getProfileId(), me().getToken(), password, a::set, null)).getGame();
    }

    /** The admin (current profile) makes this player the hunted. */
    protected static void setHunted(Game game, int hunted) throws InterruptedException {
        GameTestSupport.<ApiResponse>call(a -> APIManager.getInstance().editGame(me().getProfileId(), me().getToken(), game.getGameId(),
                game.getName(), game.getGameTypeId(), hunted, "[]", a::set, null));
    }

    /** The admin (current profile) starts the game, or ends it. */
    protected static void start(Game game, boolean start) throws InterruptedException {
        GameTestSupport.<ApiResponse>call(a -> {
            if (start) APIManager.getInstance().startGame(me().getProfileId(), me().getToken(), game.getGameId(), a::set, null);
            else APIManager.getInstance().endGame(me().getProfileId(), me().getToken(), game.getGameId(), a::set, null);
        });
    }

    /** A started game of the admin (the current profile after) and the other, one of them hunted. */
    protected static Game startedGame(LoginData admin, LoginData other, boolean otherHunted) throws InterruptedException {
        use(admin);
        Game game = createGame("Running", 1);
        use(other);
        join(game.getPassword());
        use(admin);
        setHunted(game, otherHunted ? id(other) : id(admin));
        start(game, true);
        return lobby(game.getGameId());
    }

    /** The current profile sends its location with a game status request. */
    protected static void walk(Game game, double latitude, double longitude) throws InterruptedException {
        GameTestSupport.<GameResponse>call(a -> APIManager.getInstance().getGameStatus(me().getProfileId(), me().getToken(),
                game.getGameId(), latitude, longitude, a::set, null));
    }

    /** The game as the current profile sees it. */
    protected static Game lobby(int gameId) throws InterruptedException {
        return GameTestSupport.<GameResponse>call(a -> APIManager.getInstance().getLobbyGameStatus(me().getProfileId(), me().getToken(), gameId, a::set, null)).getGame();
    }

    /** The device's GPS, on and allowed, has this fix (longitude 5). */
    protected static Location gps(double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(5);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        return location;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String snackbar(Activity activity) {
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The list, laid out tall enough to bind every row. */
    protected static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        return list;
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirm() {
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Waits for the activity to start this screen; other starts are passed over. */
    protected static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) next = shadowOf(activity).getNextStartedActivity();
            return next;
        });
    }

    /** As started, for a screen started for a result. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            while (next != null && !new Intent(next.intent).setClass(activity, screen).filterEquals(next.intent)) next = shadowOf(activity).getNextStartedActivityForResult();
            return next;
        });
    }
}
