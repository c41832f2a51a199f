/*
 * Supplies the onboarding pages to a pager by position, building a new fragment whenever the pager
 * asks for one.
 */
package de.dravolor.informationapp.onboarding.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.dravolor.informationapp.onboarding.view.fragment.AwcFragment;
import de.dravolor.informationapp.onboarding.view.fragment.CanteenFragment;
import de.dravolor.informationapp.onboarding.view.fragment.VpisFragment;
import de.dravolor.informationapp.onboarding.view.fragment.WelcomeFragment;

/**
 * The onboarding's pages: the welcome, then VPIS, AWC and the canteen.
 */
public class OnboardingAdapter extends FragmentPagerAdapter
{
    public OnboardingAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new WelcomeFragment();
            case 1:
                return new VpisFragment();
            case 2:
                return new AwcFragment();
            // Every position the switch does not list falls through to the canteen page; getCount
            // keeps the pager to positions 0 to 3, so only 3 arrives here.
            default:
                return new CanteenFragment();
        }
    }

    @Override
    public int getCount()
    {
        // Must match the number of pages getItem tells apart.
        return 4;
    }
}
