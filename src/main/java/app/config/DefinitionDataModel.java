/*
 * Wraps the list of DefinitionItem records passed to the constructor and returns that same list
 * from getDefinitionDataList2. Through ConfigDefaults it inherits UNSET_VALUE. setIsModel2 and
 * setType2 only log their argument and keep no state.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

/*************************************************************************//**
 *
 * @def		定義テーブルJAVAモデルクラス
 *
 ***************************************************************************/
public class DefinitionDataModel extends ConfigDefaults {

	// ============================================================================
	// Members
	// ============================================================================

	private final static String TAG = Log2.makeLogTag(DefinitionDataModel.class);

	private ArrayList<DefinitionItem> mDefinitionDataList;

	// ============================================================================
	// Methods
	// ============================================================================

	public DefinitionDataModel(ArrayList<DefinitionItem> definitionDataModelDefinitionDataList) {
		Log2.i(TAG, "DefinitionDataModel() start");
		// Keeps the caller's list reference, so later changes the caller makes to that list show
		// up in getDefinitionDataList2(). A null list is stored and returned as null.
		mDefinitionDataList = definitionDataModelDefinitionDataList;

		Log2.i(TAG, "DefinitionDataModel() end");
	}

	public ArrayList<DefinitionItem> getDefinitionDataList2() {
		String tag = "getDefinitionDataList() mDefinitionDataList:";
		Log2.i(TAG, tag + mDefinitionDataList);
		return mDefinitionDataList;
	}

	public void setIsModel2(boolean isEntry) {
		String m = "setIsModel() isMode:" + isEntry;
		Log2.i(TAG, m);
	}

	public void setType2(String type) {
		String m = "setType() type:";
		Log2.i(TAG, m + type);
	}

}
