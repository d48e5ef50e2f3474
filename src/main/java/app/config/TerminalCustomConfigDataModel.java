/*
 * Wraps a list of BleConfig objects handed to the constructor and returns that same list from
 * getTerminalCustomConfigDataList2. It extends ConfigDefaults, whose UNSET_VALUE is what those
 * BleConfig getters return for unset Integer settings.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

public class TerminalCustomConfigDataModel extends ConfigDefaults {

	// ============================================================================
	// Members
	// ============================================================================

	private final static String TAG = Log2.makeLogTag(TerminalCustomConfigDataModel.class);

	private ArrayList<BleConfig> mTerminalCustomConfigDataList;

	// ============================================================================
	// Methods
	// ============================================================================

	public TerminalCustomConfigDataModel(
			String terminalCustomConfigDataModelUuid,
			ArrayList<BleConfig> terminalCustomConfigDataModelTCDLList
	) {
		Log2.i(TAG, "TerminalCustomConfigDataModel() start");
		// Stores the caller's list reference, so BleConfig entries edited through it are seen by
		// every holder of this model. A null list is stored as null.
		mTerminalCustomConfigDataList = terminalCustomConfigDataModelTCDLList;
		Log2.i(TAG, "TerminalCustomConfigDataModel() end");
	}

	public ArrayList<BleConfig> getTerminalCustomConfigDataList2() {
		String m = "getTerminalCustomConfigDataList() mTerminalCustomConfigDataList:";
		Log2.i(TAG, m + mTerminalCustomConfigDataList);
		return mTerminalCustomConfigDataList;
	}
}
