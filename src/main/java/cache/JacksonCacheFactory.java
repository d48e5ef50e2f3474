package cache;

import android.app.Application;

import java.io.File;

import cachebase.Cache;
import cachebase.CacheFactory;
import errors.CacheCreationException;

/**
 * JacksonCacheFactory
 * <p>
 *     Creates JacksonCache instances
 * </p>
 *
 */
public class JacksonCacheFactory
        extends CacheFactory {


    /**
     * JacksonCacheFactory Constructor
     */
    public JacksonCacheFactory(Application context) throws CacheCreationException {
        super(context);
    }

    /**
     * Every cache made here stores objects as JSON through JacksonCache.
     */
    @Override
    public <DATA> Cache<DATA> createCache(final Class<DATA> type, final File baseCacheDir) {

        return new JacksonCache<>(getApplication(), type, baseCacheDir);
    }
}
