/*
 * Persists whether onboarding is completed, delegating directly to StorageManager.
 */
package de.dravolor.informationapp.onboarding.model;

import de.dravolor.informationapp.utils.StorageManager;

public class OnboardingModel
{
    public void saveOnboardingState(boolean completed)
    {
        StorageManager.saveOnboardingState(completed);
    }
}
