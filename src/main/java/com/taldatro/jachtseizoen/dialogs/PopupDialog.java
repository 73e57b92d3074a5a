/*
 * Builds and immediately shows a dialog from a popup response: a title, an HTML body with tappable
 * links, a button that opens the response's link, and an image loaded through Glide. The window is
 * centred and sized to the screen minus one margin, and that size is applied only after the dialog
 * is shown.
 */
package com.taldatro.jachtseizoen.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.PopupResponse;
import com.taldatro.jachtseizoen.custom.GlideApp;
import com.taldatro.jachtseizoen.utils.Helper;

public class PopupDialog extends Dialog {

    public PopupDialog(final Context context, final PopupResponse popup) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The margin is subtracted once from each dimension, not once per side. For example, a
        // 1080-pixel-wide screen with a 48-pixel margin gives a 1032-pixel-wide dialog.
        final int margin = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
        int width = getContext().getResources().getDisplayMetrics().widthPixels - margin;
        int height = getContext().getResources().getDisplayMetrics().heightPixels - margin;

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current window attributes keeps every field except width, height and
        // gravity, which are set below.
        params.copyFrom(getWindow().getAttributes());
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;

        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_popup, null);
        setContentView(dialogView);

        final TextView title = findViewById(R.id.popup_title);
        final TextView description = findViewById(R.id.popup_description);
        final Button btnLink = findViewById(R.id.popup_button);
        final View btnClose = findViewById(R.id.popup_close_button);
        final ImageView image = findViewById(R.id.popup_image);

        // Without LinkMovementMethod, links in the HTML body would not respond to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(Helper.fromHtml(popup.getBody()));
        title.setText(popup.getTitle());
        btnLink.setText(popup.getButton());

        btnClose.setOnClickListener(v -> dismiss());

        // If no app can handle the view intent for the link, a toast is shown instead of letting
        // the exception escape.
        btnLink.setOnClickListener(v -> {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.getLink())));
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(getContext(), R.string.error_no_browser, Toast.LENGTH_LONG).show();
            }
        });

        GlideApp.with(getContext()).load(popup.getImageUrl()).centerCrop().into(image);

        // The constructor itself shows the dialog, and the size and gravity are applied to the
        // window only after show.
        show();
        getWindow().setAttributes(params);
    }
}
