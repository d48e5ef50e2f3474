package cache;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import errors.CacheLoadException;
import errors.CacheSaveException;
import filecache.FileCache;
import files.FileHelper;
import validation.InputValidator;

/**
 * JacksonCache
 * <p>
 *     Uses <a href="http://jackson.codehaus.org">Jackson</a> to serialize and deserialize your Objects
 * </p>
 */
public final class JacksonCache<T>
        extends FileCache<T> {

    private final ObjectMapper mapper;

    /**
     * Each cache owns its own ObjectMapper with default settings.
     */
    public JacksonCache(final Application app,Class<T> clazz,File baseDir) {
        super(app,clazz,baseDir);
        mapper = new ObjectMapper();
    }

    @Override
    protected T deserialize(String fileContents) throws CacheLoadException {
        // Any parse or mapping failure is wrapped as CacheLoadException.
        try {
            return mapper.readValue(fileContents, getDataClass());
        } catch (Exception e) {
            throw new CacheLoadException(e);
        }
    }

    @Override
    protected void serialize(T data, Object key) throws IOException, CacheSaveException {

        String result = mapper.writeValueAsString(data);
        // Locks on the interned file path so writes to the same key serialize across instances in
        // this process.
        synchronized (getCacheFile(key).getAbsolutePath().intern()) {
            // An empty serialization is refused rather than written as an empty file.
            if (InputValidator.isEmpty(result)) {
                throw new CacheSaveException("Data was null and could not be serialized in json");
            }
            FileHelper.writeString(getCacheFile(key), result, "UTF-8");
        }
    }
}
