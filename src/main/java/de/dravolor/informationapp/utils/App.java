package de.dravolor.informationapp.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application: hands its instance and context to classes that have none of their own.
 */
public class App extends Application {

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
    }
}
