/*
 * Supplies RoboSpice with a JacksonCache for each requested data type, passing along the
 * application and the base cache directory.
 */
package cache;

import android.app.Application;

import java.io.File;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.file.InFileObjectPersisterFactory;

/**
 * JacksonCacheFactory
 * <p>
 *     Creates JacksonCache instances
 * </p>
 *
 */
public class JacksonCacheFactory
        extends InFileObjectPersisterFactory {


    /**
     * JacksonCacheFactory Constructor
     */
    public JacksonCacheFactory(Application context) throws CacheCreationException {
        super(context);
    }

    @Override
    public <DATA> InFileObjectPersister<DATA> createInFileObjectPersister(final Class<DATA> type, final File baseCacheDir) throws CacheCreationException {

        // Each call builds a fresh JacksonCache with its own ObjectMapper.
        return new JacksonCache<>(getApplication(), type, baseCacheDir);
    }
}
