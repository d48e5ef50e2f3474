/*
 * Takes weight range settings (area id, default, minimum, maximum and unit) through five setters
 * that each log their argument. There are no fields besides the log tag, so none of these values
 * can be read back from the class.
 */
package app.config;

import logging.Log2;

/*************************************************************************//**
 *
 * @def		Weight range configuration class
 *
 ***************************************************************************/

public class WeightRangeConfig {

	// ============================================================================
	// Members
	// ============================================================================

	private static final String TAG = Log2.makeLogTag(WeightRangeConfig.class);

	// ============================================================================
	// Methods
	// ============================================================================

	public void setAreaId3(Integer weightRangeAreaId) {
		String m = "setAreaId() areaId:";
		Log2.i(TAG, m + weightRangeAreaId);
	}

	/**
	 * The default, minimum and maximum are strings that are neither parsed nor compared, so a
	 * default outside the minimum-to-maximum range is not rejected.
	 */
	public void setWeightRangeDefault2(String weightRangeWeightRangeDefault) {
		String m = "setWeightRangeDefault() weig4htRangeDefault:";
		Log2.i(TAG, m + weightRangeWeightRangeDefault);
	}

	public void setWeightRangeMax2(String weightRangeWeightRangeMax) {
		String m = "setWeightRangeMax() weightRangeMax:";
		Log2.i(TAG, m + weightRangeWeightRangeMax);
	}

	public void setWeightRangeMin2(String weightRangeWeightRangeMin) {
		String m = "setWeightRangeMin() weightRangeMin:";
		Log2.i(TAG, m + weightRangeWeightRangeMin);
	}

	/**
	 * The unit arrives as an Integer and is logged as given; a null argument prints as "null".
	 */
	public void setWeightRangeUnit2(Integer weightRangeWeightRangeUnit) {
		String m = "setWeightRangeUnit() weightRangeUnit:";
		Log2.i(TAG, m + weightRangeWeightRangeUnit);
	}
}
