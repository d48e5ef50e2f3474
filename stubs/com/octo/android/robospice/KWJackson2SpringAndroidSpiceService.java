package com.octo.android.robospice;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

import cache.JacksonCacheFactory;

/**
 * Stand-in for robospice-spring-android's Jackson service (not served by the registries here): a
 * SpiceService whose cache keeps each result as a JSON file through the app's JacksonCacheFactory.
 */
public abstract class KWJackson2SpringAndroidSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new JacksonCacheFactory(application));
        return cacheManager;
    }
}
