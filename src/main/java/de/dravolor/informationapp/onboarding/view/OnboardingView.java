/*
 * Hosts the onboarding screen: it inflates the layout, binds the five widgets into public fields
 * that OnboardingPresenter reads and wires, and creates the presenter. finishOnboarding opens
 * SettingsView and closes this activity.
 */
package de.dravolor.informationapp.onboarding.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.onboarding.presenter.OnboardingPresenter;
import de.dravolor.informationapp.settings.view.SettingsView;

public class OnboardingView extends AppCompatActivity
{
    @BindView(R.id.viewPager) public ViewPager mViewPager;
    @BindView(R.id.backButton) public AppCompatButton mBackButton;
    @BindView(R.id.nextButton) public AppCompatButton mNextButton;
    @BindView(R.id.finishButton) public AppCompatButton mFinishButton;
    @BindView(R.id.indicatorLayout) public LinearLayoutCompat mInidicatorLayout;

    private OnboardingPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Binding must happen before the presenter is constructed, because the presenter's
        // constructor uses these fields at once.
        ButterKnife.bind(this);

        mPresenter = new OnboardingPresenter(this);
    }

    public void finishOnboarding()
    {
        startActivity(new Intent(this, SettingsView.class));
        // Closing the activity removes onboarding from the back stack, so pressing back from
        // settings does not return here.
        finish();
    }
}
