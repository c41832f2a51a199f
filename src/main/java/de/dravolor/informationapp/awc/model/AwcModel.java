/*
 * Loads the user stored for the platform entry at Awc.INDEX and that user's module when
 * constructed, then fetches the module's projects from the AwcDatabase singleton the first time
 * they are requested and keeps them for later lookups by id.
 */
package de.dravolor.informationapp.awc.model;

import de.dravolor.informationapp.awc.model.data.AwcDatabase;
import de.dravolor.informationapp.awc.model.project.Project;
import de.dravolor.informationapp.settings.model.platform.Module;
import de.dravolor.informationapp.settings.model.platform.User;
import de.dravolor.informationapp.utils.StorageManager;
import de.dravolor.informationapp.utils.constants.Awc;

import java.util.List;

public class AwcModel {

    private User                  mUser;
    private Module                mModule;
    private List<Project>         mProjects;
    private AwcDatabase           mAwcDatabase;

    public AwcModel() {
        mAwcDatabase = AwcDatabase.getInstance();
        mUser        = StorageManager.loadPlatforms().get(Awc.INDEX).getUser();

        if (mUser != null) {
            mModule = mUser.getModule();
        }
    }

    public List<Project> getAllProjectsFromCurrentModule() {

        // The fetch runs only once, and later calls return the cached list. Without a module the
        // result stays null.
        if (mProjects == null && mModule != null) {
            mProjects = mAwcDatabase.fetchProjectsByModuleId(mModule.getId());
        }

        return mProjects;
    }

    public Project getProjectById(String id) {

        // Searches only the list cached by getAllProjectsFromCurrentModule, so that method must
        // have run first. Returns null when no project id matches exactly.
        for (Project project : mProjects) {
            if (project.getId().equals(id)) {
                return project;
            }
        }

        return null;
    }

    public User getUser() {
        return mUser;
    }

    public String getModuleName() {
        return mModule.getName();
    }
}
