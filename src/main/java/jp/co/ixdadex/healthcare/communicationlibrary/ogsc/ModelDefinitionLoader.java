/*
 * Reads a model definition from the first file in a folder whose name contains ".sys" and returns
 * it as a Bundle of section Bundles. The file is read as Shift_JIS text in INI style. Lines
 * starting with ';' are skipped, "[name]" opens a section stored under that name, and "key=value"
 * lines become strings in the current section. An empty path, a missing file or a read error is
 * logged, and the method returns whatever it has collected so far, possibly an empty Bundle.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import app.text.StringHelper;
import app.util2.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * model definition load class
 */
public final class ModelDefinitionLoader {

	private static final String TAG = BundleWriter.class.getSimpleName();

	/**
	 * pattern of [*****] section
	 */
	private static final Pattern SECTION_PATTERN = Pattern.compile("^\\[(.+)\\]");

	/**
	 * pattern of ****=****
	 */
	private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("(.+)=(.+)");

	/**
	 * loads the model definition from the first .sys file in a folder
	 * @param folderPath folder that holds the .sys file
	 * @return one bundle of key/value strings per section
	 */
	public static Bundle loadModelDefinition(String folderPath) {
		Bundle bundle = new Bundle();

		if (folderPath.isEmpty()) {
			DebugLog.logError(TAG, "getModelDefinitionWithFolderPath", "folderPath is none.");
			return bundle;
		}

		BufferedReader br = null;
		File file = new File(folderPath);
		// listFiles gives null when the path is not a readable directory; that case ends at the
		// filePath check below.
		File[] files = file.listFiles();
		String modelName = null;
		if(files != null) {
			for (File file2 : files) {
				if (file2.isFile() && file2.getName().contains(".sys")) {
					modelName = file2.getName();
					break;
				}
			}
		}

		StringBuilder strBuilder = new StringBuilder();
		String filePath = null;
		if(modelName != null){
			filePath = StringHelper.appendThree(strBuilder, folderPath, "/", modelName);
		}

		if (filePath == null || filePath.isEmpty()) {
			DebugLog.logError(TAG, "getModelDefinitionWithFolderPath", "filePath is none.");
			return bundle;
		}

		// Key/value lines before the first section header go into this detached Bundle, which
		// never reaches the result.
		Bundle section = new Bundle();

		try {
			String line;
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream(filePath),
							"SJIS"));
			while ((line = br.readLine()) != null) {
				if (!line.startsWith(";")) {
					Matcher m = SECTION_PATTERN.matcher(line);
					if (m.find()) {
						String sectionId = m.group(1);
						// A repeated section name replaces the earlier section, and a repeated key
						// keeps its last value.
						section = new Bundle();
						bundle.putBundle(sectionId, section);
					} else {
						// The greedy first group splits at the last '=', so "a=b=c" gives key
						// "a=b" and value "c"; "key=" has an empty side and is skipped.
						m = KEY_VALUE_PATTERN.matcher(line);
						if (m.find()) {
							String key = m.group(1);
							String value = m.group(2);

							section.putString(key, value);

						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			DebugLog.logError(TAG, "getModelDefinitionWithFolderPath", "FileNotFoundException:", e.getMessage());
		} catch (IOException e) {
			DebugLog.logError(TAG, "getModelDefinitionWithFolderPath", "IOException:", e.getMessage());
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					DebugLog.logError(TAG, "getModelDefinitionWithFolderPath", "close:", e.getMessage());
				}
			}
		}

		return bundle;
	}
}
