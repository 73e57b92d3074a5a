/*
 * Lets the user into the app only after a date of birth check. The start button stays disabled and
 * dimmed until the picked date gives an age of at least MIN_AGE. The read-only input opens a date
 * picker seeded from the last chosen date, and onDateSet stores that date and recomputes the age
 * and all the styling that depends on it. Pressing start saves the agreed flag in the default
 * shared preferences and hands over to the video screen, finishing this one.
 */
package com.taldatro.jachtseizoen.activities.startup;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AgreementsActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Preference key set to true once the user presses start on this screen.
     */
    public static final String AGREEMENTS_AGREED = "agreements_agreed";
    private static final int MIN_AGE = 16;
    private EditText mDateOfBirthInput;
    private TextView mDateOfBirthState;
    private Button mStartButton;

    /**
     * Date the picker opens on: today minus 18 years before any pick, and the user's last choice
     * after that.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreements);

        // Calculate year, month and day for the datepicker
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR) - 18;
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Text views
        mDateOfBirthState = findViewById(R.id.agreements_dob_state);
        mDateOfBirthInput = findViewById(R.id.agreements_dateofbirth_input);
        // With no key listener, typing is blocked, so the text can only come from the picker.
        mDateOfBirthInput.setKeyListener(null);
        mDateOfBirthInput.setOnClickListener(view -> {
            // The captured calendar is reset to the stored date on every tap, so the dialog
            // reopens on the previous choice.
            calendar.set(mYear, mMonth, mDay);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    R.style.AgeSpinnerDatePickerStyle, this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Start button
        mStartButton = findViewById(R.id.agreements_start_button);
        mStartButton.setEnabled(false);
        // The disabled look set here is applied again in onDateSet whenever the picked date gives
        // an age below MIN_AGE.
        mStartButton.setBackgroundTintList(ColorStateList.valueOf(0xFF1C1C1E));
        mStartButton.setTextColor(ContextCompat.getColor(this, R.color.transparent_text_color));

        mStartButton.setOnClickListener(view -> {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putBoolean(AGREEMENTS_AGREED, true).apply();

            Intent videoIntent = new Intent(AgreementsActivity.this, UnskippableVideoActivity.class);
            startActivity(videoIntent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.INSTANCE.trackScreen(this, "voorwaarden");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDay = dayOfMonth;

        Calendar today = Calendar.getInstance();
        Calendar choosenDate = Calendar.getInstance();
        choosenDate.set(year, month, dayOfMonth);
        // Age is the difference in years, minus one if this year's day-of-year is still before the
        // birth day-of-year. For example, a birth on day 200 of a year 16 years back, checked on
        // day 150, gives 15, which is below MIN_AGE.
        int age = today.get(Calendar.YEAR) - choosenDate.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < choosenDate.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        mDateOfBirthInput.setBackgroundResource(age >= MIN_AGE
                ? R.drawable.bg_dob_edittext_success
                : R.drawable.bg_dob_edittext_error);
        mDateOfBirthInput.setText(dateFormat.format(choosenDate.getTime()));
        mDateOfBirthState.setText(age >= MIN_AGE
                ? R.string.agreements_age_description
                : R.string.agreements_age_error_description);
        mDateOfBirthState.setTextColor(ContextCompat.getColor(this, age >= MIN_AGE ? R.color.white : R.color.dob_birth_color));
        mStartButton.setEnabled(age >= MIN_AGE);
        // A null tint list removes the dimming tint, so the button uses its default background.
        mStartButton.setBackgroundTintList(age >= MIN_AGE ? null : ColorStateList.valueOf(0xFF1C1C1E));
        mStartButton.setTextColor(ContextCompat.getColor(this, age >= MIN_AGE ? R.color.white : R.color.transparent_text_color));
    }
}
