/*
 * Confirms that Robolectric sees the app's merged resources, AppCompat's included. The app name
 * resolves, and an anonymous BasicViewHolder built on AppCompat's list-menu item layout binds text
 * into its title.
 */
package com.taldatro.jachtseizoen.viewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taldatro.jachtseizoen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's resources under Robolectric: a library layout inflated by the app's list holder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasicViewHolderTest {

    @Test
    public void inflatesLibraryLayoutFromTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Jachtseizoen", app.getString(R.string.app_name));

        // Wrapped in AppTheme so the theme attributes used by the AppCompat layout resolve during
        // inflation.
        ContextThemeWrapper themed = new ContextThemeWrapper(app, R.style.AppTheme);
        BasicViewHolder<String> holder = new BasicViewHolder<String>(LayoutInflater.from(themed),
                new FrameLayout(themed), androidx.appcompat.R.layout.abc_list_menu_item_layout) {
            @Override
            public void bind(String viewModel) {
                ((TextView) findViewById(androidx.appcompat.R.id.title)).setText(viewModel);
            }
        };
        holder.bind("lobby");
        TextView title = holder.findViewById(androidx.appcompat.R.id.title);
        assertEquals("lobby", title.getText().toString());
        // The FrameLayout serves only as the parent for inflation; the item view must come back
        // unattached, as a RecyclerView item must.
        assertTrue(holder.itemView.getParent() == null);
    }
}
