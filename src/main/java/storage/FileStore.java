package storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import streams.StreamUtils;

/**
 * Deprecated; writeStream reports success as a boolean alongside IOException.
 */
@Deprecated
public interface FileStore {
    boolean writeStream(String id, InputStream is, StreamUtils.CopyCallback l) throws IOException;
    File get(String id);
}
