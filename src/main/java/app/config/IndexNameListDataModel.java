/*
 * Takes lists of index settings and index names, logs the start and end of construction, and keeps
 * neither list nor anything read from it.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

public class IndexNameListDataModel extends ConfigDefaults {
  
    private static final String TAG = Log2.getTag(IndexNameListDataModel.class);

	public IndexNameListDataModel(final ArrayList<IndexSetting> indexSettingList, final ArrayList<IndexName> indexNameList) {
		Log2.i(TAG, "IndexNameListDataModel() start");

		Log2.i(TAG, "IndexNameListDataModel() end");
	}

}
