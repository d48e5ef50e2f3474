/*
 * Takes a unit id and a unit name through two setters that only log the value. The class keeps no
 * fields apart from its log tag, so there is no getter to read either value back.
 */
package app.config;

import logging.Log2;

/*************************************************************************//**
 *
 * @def		Unit configuration class
 *
 ***************************************************************************/
public class UnitConfig {

	// ============================================================================
	// Members
	// ============================================================================

	private static final String TAG = Log2.makeLogTag(UnitConfig.class);

	// ============================================================================
	// Methods
	// ============================================================================

	public void setUnitId2(Integer unitId) {
		// The id is not range-checked, and a null argument is logged as the text "null" without
		// error.
		String m = "setUnitId() unitId:";
		Log2.i(TAG, m + unitId);
	}

	public void setUnitName2(String unitName) {
		String m = "setUnitName() unitName:";
		Log2.i(TAG, m + unitName);
	}
}
