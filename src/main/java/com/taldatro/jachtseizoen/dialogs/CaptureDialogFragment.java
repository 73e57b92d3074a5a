/*
 * Full-screen dialog for the capture step of a game, created with a game through newInstance. If
 * the signed-in profile is the game's hunted player, it shows that game's win code read-only; any
 * other user types a code and submits it. Submitting hides the form behind a progress view and
 * calls winGame. Success opens the stats screen for the same game; failure restores the form and
 * shows a snackbar.
 */
package com.taldatro.jachtseizoen.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.game.GameStatsActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.Helper;

public class CaptureDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreate; onCreateView and captureHunted both read from it.
     */
    private Game game;

    private View progressView;
    private ImageButton closeButton;
    private TextView captureDescription;
    private EditText captureCodeEditText;
    private Button captureButton;
    private ScrollView scrollView;

    /**
     * The game travels in the arguments bundle, so the framework can rebuild the fragment with it;
     * putSerializable requires Game to be Serializable.
     */
    public static CaptureDialogFragment newInstance(final Game game) {
        final CaptureDialogFragment dialog = new CaptureDialogFragment();

        final Bundle arguments = new Bundle();
        arguments.putSerializable(Constants.INTENT_GAME, game);
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before the dialog is built, which is when a DialogFragment style has
        // to be set.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.informationOverlayDialog_FullScreen);

        if (getArguments() != null && getArguments().containsKey(Constants.INTENT_GAME)) {
            game = (Game) getArguments().getSerializable(Constants.INTENT_GAME);
        } else {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_capture, container);

        closeButton = view.findViewById(R.id.close_button);
        captureDescription = view.findViewById(R.id.game_capture_description);
        captureCodeEditText = view.findViewById(R.id.game_capture_input);
        captureButton = view.findViewById(R.id.game_capture_button);
        progressView = view.findViewById(R.id.progress_indicator);
        scrollView = view.findViewById(R.id.scrollview);

        closeButton.setOnClickListener(v -> dismiss());

        final ProfileManager profileManager = ProfileManager.getInstance();

        // The null check keeps intValue from throwing when no profile id is stored; such a user
        // falls into the hunter branch.
        if (profileManager.getProfileId() != null && (profileManager.getProfileId().intValue() == game.getHuntedUserId())) {
            //This is the hunted, show the code to the user already
            captureDescription.setText(R.string.game_capture_hunter_description);

            // The hunted user sees the code in a disabled field, and focus moving down from it
            // goes to a dummy view.
            captureCodeEditText.setText(game.getWinCode());
            captureCodeEditText.setEnabled(false);
            captureCodeEditText.setNextFocusDownId(R.id.dummy_view);

            captureButton.setVisibility(View.GONE);

            AnalyticsUtil.INSTANCE.trackScreen(this, "gamerunner.code");
        } else {
            //This is the hunter, show to enter the hunted code
            captureDescription.setText(R.string.game_capture_description);

            captureButton.setVisibility(View.VISIBLE);
            captureButton.setOnClickListener(v -> captureHunted());

            AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.code");
        }

        return view;
    }

    private void captureHunted() {
        // The keyboard is closed before the check, so it is gone whether the request is sent or
        // the fill-in snackbar is shown.
        Helper.closeKeyboard(getContext(), scrollView);

        // Helper.isSet decides whether the typed text counts as filled in; if it does not, no
        // request is made.
        if (Helper.isSet(captureCodeEditText.getText().toString())) {
            // The form stays hidden while the request runs; only the failure path brings it back.
            scrollView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            final APIManager apiManager = APIManager.getInstance();
            final ProfileManager profileManager = ProfileManager.getInstance();

            apiManager.winGame(profileManager.getProfileId(),
                    profileManager.getToken(),
                    game.getGameId(),
                    captureCodeEditText.getText().toString(), success -> {
                        // The request can finish after the fragment has left its activity; with no
                        // activity there is nothing to start the stats screen from, so nothing
                        // happens.
                        if (getActivity() == null) return;

                        final Intent statsIntent = new Intent(getActivity(), GameStatsActivity.class);
                        // The stats screen gets the same game object this dialog was opened with.
                        statsIntent.putExtra(Constants.INTENT_GAME, game);
                        startActivity(statsIntent);
                    }, new OnCustomApiFailureListener<ApiResponse>(getActivity()) {
                        @Override
                        public void onFailure(ApiErrorMessage apiErrorMessage) {
                            // Restores the form so the user can correct the code and submit again.
                            scrollView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);

                            Snackbar.make(captureDescription, R.string.game_capture_error, Snackbar.LENGTH_LONG).show();
                        }
                    });
        } else {
            Snackbar.make(captureDescription, R.string.game_capture_fill_in_code, Snackbar.LENGTH_LONG).show();
        }
    }
}
