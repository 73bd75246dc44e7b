package com.lanvetec.emojistickers.wastickerapps;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * Initialises Hawk before any screen reads it, and holds the one bitmap cache that the screens and
 * adapters share.
 */
public class MyApplication extends Application {

    private BitmapCache cache;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        // One cache for each process, with the size from BitmapCache.getCacheSize().
        cache = new BitmapCache(BitmapCache.getCacheSize());
    }

    public BitmapCache getCache() {
        return cache;
    }
}
