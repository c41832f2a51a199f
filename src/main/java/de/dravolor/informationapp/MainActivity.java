package de.dravolor.informationapp;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The app's start: a toolbar whose custom view shows the titles, the navigation host with the
 * screens and a bottom navigation for the three top-level screens.
 */
public class MainActivity extends AppCompatActivity {

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.toolbar_title);

        navController = Navigation.findNavController(this, R.id.fragment_navigationhost);
        final int startDestination = navController.getGraph().getStartDestination();
        // Up is offered on every screen but the three top-level ones.
        navController.addOnDestinationChangedListener((controller, destination, arguments) ->
                actionBar.setDisplayHomeAsUpEnabled(destination.getId() != R.id.compactRoomFragment
                        && destination.getId() != R.id.canteenFragment
                        && destination.getId() != R.id.settingsPreferenceFragment));

        // The menu items carry the ids of their destinations.
        final BottomNavigationView bottomNavigation = findViewById(R.id.bottomnavigation_main);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            final NavOptions options = new NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(startDestination, false)
                    .build();
            navController.navigate(item.getItemId(), null, options);
            return true;
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        return navController.navigateUp() || super.onSupportNavigateUp();
    }
}
