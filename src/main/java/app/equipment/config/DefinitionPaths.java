/*
 * Knows where the definition files live and makes sure the shipped copies exist. The constructor
 * records the app's files folder and copies the asset tree under "files" into it, skipping any
 * file already present. The path getters build their strings at each call: most point into
 * "definition" under the files folder, while the protocol and device folder getters start at
 * "/definition" for the caller to prefix. getStatus reports whether the device list is present,
 * and deleteFile removes a file or a whole tree.
 */
package app.equipment.config;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Log2;

/**
 * Where the definition files live: in "definition/" under the app's files folder. The files
 * shipped in the assets folder "files/" are copied into the files folder where they are missing.
 * The protocol and device definition folders are given relative to the files folder, as
 * DefinitionManager puts AppConfig.basePath in front of them.
 */
public class DefinitionPaths {

    private static final String TAG = Log2.getTag(DefinitionPaths.class);

    private static final String SHIPPED_FILES = "files";

    private static final String DEFINITION_FOLDER = "/definition";

    private final File filesDir;

    public DefinitionPaths(Context context) {
        filesDir = context.getFilesDir();
        // Runs on every construction; once the files exist it only lists the assets and checks
        // each target.
        installShippedFiles(context.getAssets(), SHIPPED_FILES, filesDir);
    }

    public String getRootDirectoryPath() {
        return filesDir.getPath() + DEFINITION_FOLDER;
    }

    public String getDeviceListPath() {
        return getRootDirectoryPath() + "/deviceList.xml";
    }

    public String getIndexNameListPath() {
        return getRootDirectoryPath() + "/indexNameList.xml";
    }

    public String getUnitInfoListPath() {
        return getRootDirectoryPath() + "/unitNameList.xml";
    }

    public String getRegionalConfigPath() {
        return getRootDirectoryPath() + "/regionalInfo.xml";
    }

    public String getUpdateInfoListPath() {
        return getRootDirectoryPath() + "/updateInfo.xml";
    }

    public String getTerminalConfigFolderPath() {
        return getRootDirectoryPath() + "/terminal";
    }

    public String getProtocolFolderPath() {
        return DEFINITION_FOLDER + "/protocol";
    }

    public String getDefinitionFolderPath() {
        return DEFINITION_FOLDER + "/device";
    }

    /**
     * 1 when the definition files are in place (the device list can be read), else 0.
     */
    public int getStatus() {
        // Only the device list is checked; a folder named deviceList.xml counts as missing.
        return new File(getDeviceListPath()).isFile() ? 1 : 0;
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public void deleteFile(File file) {
        // listFiles returns null for a plain file, so files skip the loop; folders are emptied
        // first because File.delete fails on a folder that still has entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A failed delete is logged and the walk goes on, so one stuck entry does not stop the
        // rest.
        if (!file.delete()) {
            Log2.error(TAG, "deleteFile() " + file.getPath());
        }
    }

    /**
     * Copies the asset file or folder at assetPath to target, keeping files that already exist.
     */
    private static void installShippedFiles(AssetManager assets, String assetPath, File target) {
        try {
            // AssetManager.list gives an empty array for a file, so a non-empty list marks a
            // folder and each entry is copied by recursion.
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    // Example: asset "files/definition/deviceList.xml" goes to
                    // filesDir/definition/deviceList.xml, because the top name "files" is not part
                    // of the target.
                    installShippedFiles(assets, assetPath + "/" + name, new File(target, name));
                }
                return;
            }
            // Existing files are never overwritten, so a newer asset does not replace a copy
            // already installed.
            if (target.exists()) {
                return;
            }
            // Creates the missing folders above the file; the result is not checked, so a failure
            // shows up as the FileOutputStream error.
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks; read returns -1 at end of stream, and 0 only for an
                // empty buffer, so > 0 ends the loop there.
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            // Each call catches its own errors, so one failing file is logged and its siblings are
            // still copied; only a failing list call stops a whole folder.
            Log2.error(TAG, "installShippedFiles() " + assetPath + ": " + e.getMessage());
        }
    }
}
