/*
 * Checks the age gate. A birth date is picked through the date dialog. A date one day short of 16
 * years is refused and the start button stays off, while exactly 16 today is accepted. Pressing
 * start then stores the agreement, starts the video screen and finishes the activity.
 */
package com.taldatro.jachtseizoen.activities.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The age gate: a birth date from the picker, under 16 refused, then the forced video. */
@RunWith(RobolectricTestRunner.class)
public class AgreementsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the picker from the date field, sets the date on the newest dialog and confirms it.
     * The main looper is idled so that the activity has handled the chosen date before the caller
     * checks the result.
     */
    private static void pick(AgreementsActivity agreements, Calendar date) {
        agreements.findViewById(R.id.agreements_dateofbirth_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusesUnder16ThenStartsTheVideo() {
        AgreementsActivity agreements = Robolectric.buildActivity(AgreementsActivity.class).setup().get();
        TextView state = agreements.findViewById(R.id.agreements_dob_state);
        assertFalse(agreements.findViewById(R.id.agreements_start_button).isEnabled());

        Calendar sixteen = Calendar.getInstance();
        sixteen.add(Calendar.YEAR, -16);
        // A birth date of today minus 16 years plus one day turns 16 only tomorrow, so it is one
        // day too young.
        sixteen.add(Calendar.DAY_OF_MONTH, 1); // 16 tomorrow
        pick(agreements, sixteen);
        assertEquals(app.getString(R.string.agreements_age_error_description), state.getText().toString());
        assertFalse(agreements.findViewById(R.id.agreements_start_button).isEnabled());

        // Stepping back one day gives the boundary case of turning 16 today, which must pass.
        sixteen.add(Calendar.DAY_OF_MONTH, -1); // 16 today
        pick(agreements, sixteen);
        assertEquals(app.getString(R.string.agreements_age_description), state.getText().toString());
        agreements.findViewById(R.id.agreements_start_button).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("agreements_agreed", false));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(UnskippableVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(agreements.isFinishing());
    }
}
