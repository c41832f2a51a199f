/*
 * Drives the onboarding pager screen: the constructor takes the view's bound widgets, installs the
 * page adapter, builds one indicator circle per page and wires the pager and the back, next and
 * finish buttons. Page changes, whether from swiping or from the buttons, go through one listener.
 * That listener toggles the back button, swaps next for finish on the last page and moves the
 * pressed indicator. Finishing stores the completed flag through OnboardingModel and then hands
 * routing to the view.
 */
package de.dravolor.informationapp.onboarding.presenter;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.onboarding.model.OnboardingModel;
import de.dravolor.informationapp.onboarding.view.OnboardingView;

public class OnboardingPresenter
{
    private FragmentPagerAdapter mFragmentPagerAdapter;

    private OnboardingModel mModel;

    private OnboardingView mView;

    /**
     * The view's fields must already be bound, since setupLayout reads them immediately.
     */
    public OnboardingPresenter(OnboardingView view)
    {
        mView = view;
        mModel = new OnboardingModel();

        setupLayout();
    }

    /**
     * Order matters: the adapter must be installed before createIndicatorCircles, which counts its
     * pages, and before the listeners, which read that count.
     */
    private void setupLayout()
    {
        connectFragmentAdapterWithViewPager();

        createIndicatorCircles();

        setupViewPager();

        setupBackButton();

        setupNextButton();

        setupFinishButton();
    }

    private void connectFragmentAdapterWithViewPager()
    {
        mFragmentPagerAdapter = new OnboardingAdapter(mView.getSupportFragmentManager());
        mView.mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    /**
     * Requires at least one page; with zero pages getChildAt(0) returns null and setPressed
     * throws.
     */
    private void createIndicatorCircles()
    {
        LayoutInflater inflater = (LayoutInflater) mView.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // iterate through all fragments to create circle icons
        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++)
        {
            // attachToRoot is false, so the circle is added explicitly at index i, which keeps
            // each child index equal to its page position.
            View circle = inflater.inflate(R.layout.layout_onboarding_indicator_circle, mView.mInidicatorLayout, false);
            mView.mInidicatorLayout.addView(circle, i);
        }

        // set first circle bottom as pressed
        mView.mInidicatorLayout.getChildAt(0).setPressed(true);
    }

    private void setupViewPager()
    {
        mView.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // With three pages, position 0 disables back and shows next, position 1 enables back,
            // and position 2 shows finish instead of next. All circles are cleared before the
            // selected one is pressed, so the result does not depend on which circle was pressed
            // before.
            @Override
            public void onPageSelected(int position) {

                // if first page disable back button
                if (position == 0)
                {
                    mView.mBackButton.setEnabled(false);
                    mView.mBackButton.setClickable(false);
                }
                else
                {
                    mView.mBackButton.setEnabled(true);
                    mView.mBackButton.setClickable(true);
                }

                // switch between next and finish button
                if (position == mFragmentPagerAdapter.getCount() - 1)
                {
                    mView.mNextButton.setVisibility(View.INVISIBLE);
                    mView.mFinishButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    mView.mNextButton.setVisibility(View.VISIBLE);
                    mView.mFinishButton.setVisibility(View.INVISIBLE);
                }

                // adjust indicator circle appearance
                for (int childIterator = 0; childIterator < mView.mInidicatorLayout.getChildCount(); childIterator++)
                {
                    mView.mInidicatorLayout.getChildAt(childIterator).setPressed(false);
                }
                mView.mInidicatorLayout.getChildAt(position).setPressed(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupBackButton()
    {
        mView.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //go back to the previous page
                int position = mView.mViewPager.getCurrentItem();
                int newPosition = position - 1;

                // On the first page back does nothing; otherwise setCurrentItem also fires
                // onPageSelected, which reapplies the circle state and updates the buttons.
                if (position > 0)
                {
                    mView.mInidicatorLayout.getChildAt(position).setPressed(false);
                    mView.mInidicatorLayout.getChildAt(newPosition).setPressed(true);

                    mView.mViewPager.setCurrentItem(newPosition);
                }
            }
        });
    }

    private void setupNextButton()
    {
        mView.mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //go to the next page
                int position = mView.mViewPager.getCurrentItem();
                int newPosition = position + 1;

                // With three pages, next works only from positions 0 and 1; at position 2 the
                // click is ignored.
                if (position < mFragmentPagerAdapter.getCount() - 1)
                {
                    mView.mInidicatorLayout.getChildAt(position).setPressed(false);
                    mView.mInidicatorLayout.getChildAt(newPosition).setPressed(true);

                    mView.mViewPager.setCurrentItem(newPosition);
                }
            }
        });
    }

    /**
     * The completed flag is saved before finishOnboarding closes this activity.
     */
    private void setupFinishButton()
    {
        mView.mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //save the new state of the onboarding
                mModel.saveOnboardingState(true);

                //proceed the routing within the view layer
                mView.finishOnboarding();
            }
        });
    }
}
