/*
 * Keeps a static reference to the running Application, set in onCreate, for code that has no
 * Context at hand. The reference is null until onCreate runs.
 */
package com.evtanix.sat;

import android.app.Application;

public class SatApplication extends Application {
    private static Application instance = null;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
