/*
 * Fills OnboardingView's five widget fields by looking up each id in a source view and checking
 * its type, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as the source, so the content view must be set first.
 */
package de.dravolor.informationapp.onboarding.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.dravolor.informationapp.R;

public class OnboardingView_ViewBinding implements Unbinder {
  private OnboardingView target;

  @UiThread
  public OnboardingView_ViewBinding(OnboardingView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnboardingView_ViewBinding(OnboardingView target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup throw with the field named in the
    // message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'mBackButton'", AppCompatButton.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'mNextButton'", AppCompatButton.class);
    target.mFinishButton = Utils.findRequiredViewAsType(source, R.id.finishButton, "field 'mFinishButton'", AppCompatButton.class);
    target.mInidicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicatorLayout, "field 'mInidicatorLayout'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingView target = this.target;
    // A second unbind call throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mFinishButton = null;
    target.mInidicatorLayout = null;
  }
}
