/*
 * Holds the settings view, presenter and model and builds the VPIS and AWC layout helpers, passing
 * itself to each so they reach the shared trio through its getters. Each helper's constructor
 * registers the helper as a static listener, and initLayouts fills the VPIS rows before the AWC
 * rows.
 */
package de.dravolor.informationapp.settings.presenter;

import de.dravolor.informationapp.settings.model.SettingsModel;
import de.dravolor.informationapp.settings.view.SettingsView;

public class LayoutManager {

    private SettingsView        mView;
    private SettingsPresenter   mPresenter;
    private SettingsModel       mModel;

    private VpisLayout          mVpisLayout;
    private AwcLayout           mAwcLayout;

    public LayoutManager(SettingsView pView, SettingsPresenter pPresenter, SettingsModel pModel) {

        mView = pView;
        mPresenter = pPresenter;
        mModel = pModel;

        // The three fields above must be assigned before the helpers are built, because both
        // helpers receive this manager.
        mVpisLayout = new VpisLayout(this);
        mAwcLayout = new AwcLayout(this);
    }

    public void initLayouts() {

        mVpisLayout.init();
        mAwcLayout.init();
    }

    public SettingsView getView() {

        return mView;
    }

    public SettingsPresenter getPresenter() {

        return mPresenter;
    }

    public SettingsModel getModel() {

        return mModel;
    }

    public VpisLayout getVpisLayouter() {

        return mVpisLayout;
    }

    public AwcLayout getAwcLayouter() {

        return mAwcLayout;
    }
}
