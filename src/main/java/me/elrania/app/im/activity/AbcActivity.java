/*
 * Hosts a navigation-drawer screen. onCreate inflates the layout, installs the toolbar as the
 * action bar, and wires both the drawer's NavigationView and the action bar to the NavController
 * found in nav_host_fragment. The AppBarConfiguration built there is kept in a field so
 * onSupportNavigateUp can reuse it. The controller is exposed to other code through
 * getNavController.
 */
package me.elrania.app.im.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import me.elrania.abcnew.tool.R;

public class AbcActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null before that, so onSupportNavigateUp relies on onCreate having run
     * first.
     */
    public AppBarConfiguration mAppBarConfiguration;
    public NavController mNavController;

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI tries to go up within the navigation graph first. At a top-level
        // destination with the drawer configured, it opens the drawer instead. The default
        // activity behaviour runs only when NavigationUI returns false.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    public NavController getNavController(){
        return mNavController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abc);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Each destination listed here counts as top level, so the action bar shows the drawer
        // icon there instead of an Up arrow.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(
                R.id.nav_vpn,R.id.nav_device,R.id.nav_log,R.id.nav_vpn_info,R.id.nav_log_detail,R.id.nav_network_interface,R.id.nav_ping,R.id.nav_netstat);
        mAppBarConfiguration = builder
                .setDrawerLayout(drawer)
                .build();

        // The lookup must come after setContentView, because the host fragment has to exist in the
        // inflated layout.
        mNavController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupActionBarWithNavController(this, mNavController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, mNavController);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.abc, menu);
        return true;
    }
}
