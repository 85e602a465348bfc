package com.galvetia.fifa2018.ui;

import android.app.Application;
import android.content.Context;

/**
 * The application; hands its context to the classes that have none of their own.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
