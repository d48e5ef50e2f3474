/*
 * Accepts stride range settings (area id, minimum, maximum and unit) through four setters that
 * each log their argument. The class has no fields besides its log tag, so nothing set here can be
 * read back from it.
 */
package app.config;

import logging.Log2;

/*************************************************************************//**
 *
 * @def		Stride range configuration class
 *
 ***************************************************************************/

public class StrideRangeConfig {

	// ============================================================================
	// Members
	// ============================================================================

	private static final String TAG = Log2.makeLogTag(StrideRangeConfig.class);

	// ============================================================================
	// Methods
	// ============================================================================

	public void setAreaId2(Integer strideRangeAreaId) {
		// The value appears only in the log line; a null argument is logged as the text "null".
		String m = "setAreaId() areaId:";
		Log2.i(TAG, m + strideRangeAreaId);
	}

	/**
	 * The minimum and maximum arrive as strings and are neither parsed nor compared, so a maximum
	 * below the minimum passes without error.
	 */
	public void setStrideRangeMax2(String strideRangeStrideRangeMax) {
		String m = "setStrideRangeMax() strideRangeMax:";
		Log2.i(TAG, m + strideRangeStrideRangeMax);
	}

	public void setStrideRangeMin2(String strideRangeStrideRangeMin) {
		String m = "setStrideRangeMin() strideRangeMin:";
		Log2.i(TAG, m + strideRangeStrideRangeMin);
	}

	public void setStrideRangeUnit2(Integer strideRangeStrideRangeUnit) {
		String m = "setStrideRangeUnit() strideRangeUnit:";
		Log2.i(TAG, m + strideRangeStrideRangeUnit);
	}
}
