/*
 * Stores and loads cached objects as JSON files through a single Jackson ObjectMapper, plugging
 * into the RoboSpice file persister. Saving serializes first, then writes under a lock keyed on
 * the target file path, and returns the caller's own object.
 */
package cache;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;

import org.springframework.util.FileCopyUtils;

import validation.InputValidator;

/**
 * JacksonCache
 * <p>
 *     Uses <a href="http://jackson.codehaus.org">Jackson</a> to serialize and deserialize your Objects
 * </p>
 */
public final class JacksonCache<T>
        extends InFileObjectPersister<T> {

    /**
     * One mapper per cache instance, used for both reads and writes.
     */
    private final ObjectMapper mapper;

    public JacksonCache(final Application app,Class<T> clazz,File baseDir) throws CacheCreationException {
        super(app,clazz,baseDir);
        mapper = new ObjectMapper();
    }

    @Override
    protected T readCacheDataFromFile(File fileContents) throws CacheLoadingException {
        // Any parse or mapping failure is wrapped as CacheLoadingException.
        try {
            // getHandledClass supplies the target type, so the file is bound to the class given at
            // construction.
            return mapper.readValue(fileContents, getHandledClass());
        } catch (Exception e) {
            throw new CacheLoadingException(e);
        }
    }

    @Override
    public T saveDataToCacheAndReturnData(T data, Object key) throws CacheSavingException {
      try {
        String result = mapper.writeValueAsString(data);
        // Interning makes equal paths share one lock object, so saves to the same key are
        // serialized even across instances, while different keys write in parallel.
        synchronized (getCacheFile(key).getAbsolutePath().intern()) {
            if (InputValidator.isEmpty(result)) {
                throw new CacheSavingException("Data was null and could not be serialized in json");
            }
            // The file is overwritten as UTF-8 text; Spring's FileCopyUtils.copy closes the writer
            // when done.
            FileCopyUtils.copy(result, new OutputStreamWriter(new FileOutputStream(getCacheFile(key)), "UTF-8"));
        }
        return data;
      } catch (IOException e) {
        // Jackson's processing exceptions extend IOException, so serialization failures are
        // wrapped here too.
        throw new CacheSavingException(e);
      }
    }
}
