/*
 * Deprecated contract: writeStream stores a stream under an id, get returns that id's File.
 */
package storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

@Deprecated
public interface FileStore {
    boolean writeStream(String id, InputStream is, IoUtils.CopyListener l) throws IOException;
    File get(String id);
}
