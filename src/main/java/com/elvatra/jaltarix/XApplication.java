package com.elvatra.jaltarix;

import android.app.Application;

import org.xutils.x;

/**
 * Initialises xUtils, so x.app(), x.http(), x.view() and the database work.
 */
public class XApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.http(), x.view() or x.getDb() call.
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }
}
