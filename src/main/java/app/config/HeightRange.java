/*
 * Logs the height range given for an area: its default, maximum and minimum as strings, and its
 * unit and area ID as Integer. No setter stores its value and there are no getters, so the object
 * carries no state besides its log tag.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class HeightRange {
  
    private static final String TAG = Log2.getTag(HeightRange.class);

    public HeightRange() {
    }

    public void setAreaId(final Integer areaId) {
		Log2.i(TAG, StringHelper.concatInteger("setAreaId() areaId:", areaId));
	}

	/**
	 * The three range values are logged as text and never parsed.
	 */
	public void setHeightRangeDefault(final String heightRangeDefault) {
		Log2.i(TAG, StringHelper.concat2("setHeightRangeDefault() heightRangeDefault:", heightRangeDefault));
	}

	public void setHeightRangeMax(final String heightRangeMax) {
		Log2.i(TAG, StringHelper.concat2("setHeightRangeMax() heightRangeMax:", heightRangeMax));
	}

	public void setHeightRangeMin(final String heightRangeMin) {
		Log2.i(TAG, StringHelper.concat2("setHeightRangeMin() heightRangeMin:", heightRangeMin));
	}

	public void setHeightRangeUnit(final Integer heightRangeUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setHeightRangeUnit() heightRangeUnit:", heightRangeUnit));
	}
}
