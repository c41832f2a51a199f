package de.dravolor.informationapp.utils.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnMenuTabClickListener;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.awc.view.AwcView;
import de.dravolor.informationapp.canteen.view.CanteenView;
import de.dravolor.informationapp.room.view.RoomView;
import de.dravolor.informationapp.settings.model.platform.Platform;
import de.dravolor.informationapp.settings.view.SettingsView;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.Validation;
import de.dravolor.informationapp.utils.constants.Awc;

/**
 * Class, which extends an AppCompatActivity. This class provides basic functionality to create a new main activity.
 */

public class MainActivity extends AppCompatActivity {
    static {
        // Lets compat widgets use vector drawables from resources on older platforms. This runs
        // once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private BottomBar mBottomNavigationBar;
    private String mAppBarTitle;
    @LayoutRes
    private int mLayoutId;
    @StringRes
    private int mAppBarTitleId;

    /**
     * Default constructor.
     */
    public MainActivity() {
    }

    /**
     * Constructor, which creates a MainActivity initialized with a layout and string id.
     *
     * @param layoutId        The id of the layout.
     * @param appBarTitleId The title of the MainActivity.
     */
    public MainActivity(@LayoutRes int layoutId, @StringRes int appBarTitleId) {
        // Android creates activities through a public no-argument constructor, so a subclass
        // passes its ids from its own such constructor.
        mLayoutId = layoutId;
        mAppBarTitleId = appBarTitleId;
    }

    /**
     * MainActivity constructor only taking the layout id.
     *
     * @param layoutId The layout id.
     */
    public MainActivity(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mLayoutId must be set by a constructor. With the default constructor it is 0, which is
        // not a layout resource.
        setContentView(mLayoutId);
        // The layout must contain a Toolbar with id appBar and a TextView appBarTitle. The
        // built-in title is hidden so only that TextView shows the title.
        setSupportActionBar(findViewById(R.id.appBar));

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A title set through setAppBarTitle before this point takes precedence over the resource
        // title.
        if (mAppBarTitle == null || mAppBarTitle.isEmpty()) {
            resetAppBarTitle();
        } else {
            setAppBarTitleDirectly(mAppBarTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Suppresses the window transition animation. It is repeated in onPause and onResume so
        // switching screens looks instant.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The bar exists only after setupBottomNavigationBar has run. Its state is saved so the
        // selected tab can be restored.
        if (mBottomNavigationBar != null) {
            mBottomNavigationBar.onSaveInstanceState(outState);
        }
    }

    /**
     * Method, which resets the appbar title according to the value of mAppBarTitleId.
     */
    protected void resetAppBarTitle() {
        TextView title = findViewById(R.id.appBarTitle);

        // A resource title takes precedence; the string field is used only when no resource id was
        // given.
        if (mAppBarTitleId != 0) {
            title.setText(mAppBarTitleId);
        } else if (Validation.areStringsValid(mAppBarTitle)) {
            title.setText(mAppBarTitle);
        }
    }

    /**
     * Method, which changes the appbar title directly.
     *
     * @param newAppBarTitle The new appbar title.
     */
    protected void setAppBarTitleDirectly(String newAppBarTitle) {
        TextView title = findViewById(R.id.appBarTitle);

        title.setText(newAppBarTitle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Restores this screen's title and rechecks the AWC tab after going back. This requires
        // setupBottomNavigationBar to have run.
        resetAppBarTitle();
        toggleAwcNavigationVisibility();
    }

    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(0, 0);
    }

    /**
     * Method which hides the awc navigation menu when the user is not logged in.
     */
    protected void toggleAwcNavigationVisibility() {
        // Reloads the platforms from storage on every call; Awc.INDEX selects the AWC entry.
        // mBottomNavigationBar must already be set.
        Platform awcPlatform = StorageManager.loadPlatforms().get(Awc.INDEX);

        if (awcPlatform.isAuthenticated()) {
            mBottomNavigationBar.getBar().findViewById(R.id.awc_item_bottombar).setVisibility(View.VISIBLE);
        } else {
            // GONE removes the tab from the layout instead of leaving an empty gap.
            mBottomNavigationBar.getBar().findViewById(R.id.awc_item_bottombar).setVisibility(View.GONE);
        }
    }

    /**
     * Method, which sets the appbar title to a new title.
     *
     * @param newAppBarTitle The new appbar title.
     */
    protected void setAppBarTitle(String newAppBarTitle) {
        mAppBarTitle = newAppBarTitle;

        setAppBarTitleDirectly(mAppBarTitle);
    }

    /**
     * Function, which provides a basic functionality for a bottombar menu.
     *
     * @param activity      The activity implementing the bottombar menu.
     * @param savedInstance The saved instance bundle.
     * @param activityIndex The index of the current activity.
     */
    protected void setupBottomNavigationBar(final Activity activity, @Nullable Bundle savedInstance, final int activityIndex) {
        // Passing the saved bundle lets the bar restore the state written in onSaveInstanceState.
        mBottomNavigationBar = BottomBar.attach(activity, savedInstance);
        mBottomNavigationBar.useOnlyStatusBarTopOffset();

        mBottomNavigationBar.setItems(R.menu.bottombar_menu);
        // activityIndex must match this activity's position in the menu: 0 AWC, 1 canteen, 2 room,
        // 3 settings, as in the switch below.
        mBottomNavigationBar.setDefaultTabPosition(activityIndex);

        mBottomNavigationBar.setOnMenuTabClickListener(new OnMenuTabClickListener() {
            @Override
            public void onMenuTabSelected(@IdRes int tabId) {
                int newActivityIndex;
                Class<?> newActivity = MainActivity.class;

                switch (tabId) {
                    case R.id.awc_item_bottombar:
                        newActivity = AwcView.class;
                        newActivityIndex = 0;
                        break;
                    case R.id.canteen_item_bottombar:
                        newActivity = CanteenView.class;
                        newActivityIndex = 1;
                        break;
                    case R.id.room_item_bottombar:
                        newActivity = RoomView.class;
                        newActivityIndex = 2;
                        break;
                    case R.id.settings_item_bottombar:
                        newActivity = SettingsView.class;
                        newActivityIndex = 3;
                        break;
                    default:
                        newActivityIndex = activityIndex;
                        break;
                }

                // Selecting the current tab or an unknown id starts nothing.
                if (newActivityIndex != activityIndex) {
                    Intent intent = new Intent(activity, newActivity);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(intent);

                    // Selects this activity's own tab again, so the bar still shows it when the
                    // user returns here.
                    mBottomNavigationBar.selectTabAtPosition(activityIndex, true);
                }
            }

            @Override
            public void onMenuTabReSelected(@IdRes int tabId) {
                // Re-selecting the current tab restarts this activity with its original intent,
                // without animation.
                finish();
                overridePendingTransition(0, 0);

                Intent intent = getIntent();

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            }
        });

        // Hides the AWC tab right away when the AWC platform is not authenticated.
        toggleAwcNavigationVisibility();
    }
}
