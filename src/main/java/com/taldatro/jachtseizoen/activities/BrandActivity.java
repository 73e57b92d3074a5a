/*
 * Shows one brand item passed in the intent under "brand": its image, its title, HTML content with
 * clickable links, and a discover button that opens the item's link in a browser. Analytics record
 * the screen on each resume and record each click-out with the item id.
 */
package com.taldatro.jachtseizoen.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.BrandItem;
import com.taldatro.jachtseizoen.custom.GlideApp;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.Helper;

public class BrandActivity extends BaseActivity {

    private BrandItem mBrand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        // The extra must be present and be a BrandItem, because a missing extra leaves mBrand null
        // for the calls below.
        mBrand = (BrandItem) getIntent().getSerializableExtra("brand");

        ImageView image = findViewById(R.id.brand_image);
        TextView title = findViewById(R.id.brand_title);
        TextView description = findViewById(R.id.brand_description);

        GlideApp.with(image).load(mBrand.getImage()).centerCrop().into(image);
        title.setText(mBrand.getTitle());
        // LinkMovementMethod makes links inside the HTML text respond to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(Helper.fromHtml(mBrand.getContent()));

        View discoverButton = findViewById(R.id.brand_discover_button);
        // A null or empty link hides the button, so its listener below cannot be reached.
        if (mBrand.getLink() == null || mBrand.getLink().isEmpty()) {
            discoverButton.setVisibility(View.GONE);
        }

        // On discover button clicked - go to website
        discoverButton.setOnClickListener(view -> {
            AnalyticsUtil.INSTANCE.trackEvent(this, "timeline", "clickout", mBrand.getId());
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBrand.getLink()));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.error_no_browser, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.INSTANCE.trackScreen(this, "timeline.details");
    }
}
