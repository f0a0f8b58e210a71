/*
 * Checks the main drawer activity. It opens on the VPN destination, with the toolbar showing its
 * title, the drawer-open description and a settings action. Each drawer item navigates to its own
 * destination and puts its title in the toolbar, and the floating action button shows a snackbar.
 */
package me.elrania.app.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.elrania.abcnew.tool.R;

@RunWith(RobolectricTestRunner.class)
public class AbcActivityTest {

    @Test
    public void startsOnFirstDestinationAndDrawerPicksEachDestination() {
        AbcActivity activity = Robolectric.buildActivity(AbcActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(R.id.nav_vpn, activity.getNavController().getCurrentDestination().getId());
        assertEquals("VPN", String.valueOf(toolbar.getTitle()));
        assertEquals(activity.getString(R.string.navigation_drawer_open), String.valueOf(toolbar.getNavigationContentDescription()));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));

        NavigationView navView = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < navView.getMenu().size(); i++) {
            MenuItem item = navView.getMenu().getItem(i);
            // The item is selected as a menu action, and the main looper then idles so navigation
            // finishes before the current destination is read.
            navView.getMenu().performIdentifierAction(item.getItemId(), 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item.getItemId(), activity.getNavController().getCurrentDestination().getId());
            assertEquals(item.getTitle().toString(), String.valueOf(toolbar.getTitle()));
        }
        // Checked after the loop, this fixes the drawer at eight entries, so the loop has visited
        // eight destinations.
        assertEquals(8, navView.getMenu().size());
    }

    @Test
    public void fabShowsSnackbar() {
        AbcActivity activity = Robolectric.buildActivity(AbcActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's message view is found by the Material library's own id.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", text.getText().toString());
    }
}
