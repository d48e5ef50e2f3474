/*
 * Receives range settings for body measurements (area, birth day, height, stride and weight) as
 * minimum, maximum, order and unit values, and logs each one under this class's tag. No setter
 * stores its argument and the class has no getters, so nothing set here can be read back. The
 * birth day, height, stride and weight limits arrive as strings, while the area limits, orders,
 * units and equipment ID arrive as Integer. The two kinds go through different logging helpers.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class BodyRangeSetting {
  
    /**
     * Log tag shared by every setter in this class, obtained once when the class loads.
     */
    private static final String TAG = Log2.getTag(BodyRangeSetting.class);

    public BodyRangeSetting() {
    }

    /**
     * Area limits are Integer, unlike the string limits for birth day, height, stride and weight,
     * so they are logged with concatInteger.
     */
    public void setAreaMax(final Integer areaMax) {
		Log2.i(TAG, StringHelper.concatInteger("setAreaMax() areaMax:", areaMax));
	}

	public void setAreaMin(final Integer areaMin) {
		Log2.i(TAG, StringHelper.concatInteger("setAreaMin() areaMin:", areaMin));
	}

	public void setAreaOrder(final Integer areaOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setAreaOrder() areaOrder:", areaOrder));
	}

	/**
	 * Birth-day limits are taken as plain strings. No format is checked, and the value is only
	 * logged.
	 */
	public void setBirthDayMax(final String birthDayMax) {
		Log2.i(TAG, StringHelper.concat2("setBirthDayMax() birthDayMax:", birthDayMax));
	}

	public void setBirthDayMin(final String birthDayMin) {
		Log2.i(TAG, StringHelper.concat2("setBirthDayMin() birthDayMin:", birthDayMin));
	}

	public void setBirthDayOrder(final Integer birthDayOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setBirthDayOrder() birthDayOrder:", birthDayOrder));
	}

	public void setEquipmentId(final Integer equipmentId) {
		Log2.i(TAG, StringHelper.concatInteger("setEquipmentId() equipmentId:", equipmentId));
	}

	public void setGenderOrder(final Integer genderOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setGenderOrder() genderOrder:", genderOrder));
	}

	/**
	 * Height limits are logged as text and not parsed, so no comparison with the minimum happens
	 * here.
	 */
	public void setHeightMax(final String heightMax) {
		Log2.i(TAG, StringHelper.concat2("setHeightMax() heightMax:", heightMax));
	}

	public void setHeightMin(final String heightMin) {
		Log2.i(TAG, StringHelper.concat2("setHeightMin() heightMin:", heightMin));
	}

	public void setHeightOrder(final Integer heightOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setHeightOrder() heightOrder:", heightOrder));
	}

	public void setHeightUnit(final Integer heightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setHeightUnit() heightUnit:", heightUnit));
	}

	public void setStrideMax(final String strideMax) {
		Log2.i(TAG, StringHelper.concat2("setStrideMax() strideMax:", strideMax));
	}

	public void setStrideMin(final String strideMin) {
		Log2.i(TAG, StringHelper.concat2("setStrideMin() strideMin:", strideMin));
	}

	public void setStrideOrder(final Integer strideOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setStrideOrder() strideOrder:", strideOrder));
	}

	public void setStrideUnit(final Integer strideUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setStrideUnit() strideUnit:", strideUnit));
	}

	public void setWeightMax(final String weightMax) {
		Log2.i(TAG, StringHelper.concat2("setWeightMax() weightMax:", weightMax));
	}

	public void setWeightMin(final String weightMin) {
		Log2.i(TAG, StringHelper.concat2("setWeightMin() weightMin:", weightMin));
	}

	public void setWeightOrder(final Integer weightOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setWeightOrder() weightOrder:", weightOrder));
	}

	/**
	 * Like every other setter in this class, it logs the weight unit and then drops it.
	 */
	public void setWeightUnit(final Integer weightUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setWeightUnit() weightUnit:", weightUnit));
	}
}
