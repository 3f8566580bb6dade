package com.mivorio.dev704511.app896898;

import android.app.Application;

/**
 * Holds the running application in a static field, so that helpers can reach a context without
 * being handed one.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null before the application has been created.
        instance = this;
    }
}
