/*
 * Logs the display order, equipment ID, index ID and input unit for an index display setting as
 * each setter is called. None of these values is stored, and the class has no getters.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class IndexDisplaySetting {
  
    private static final String TAG = Log2.getTag(IndexDisplaySetting.class);
    
    public IndexDisplaySetting() {
    }

    /**
     * Each setter here takes an Integer and logs it through concatInteger.
     */
    public void setDisplayOrder(final Integer displayOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setDisplayOrder() displayOrder:", displayOrder));
	}

	public void setEquipmentId(final Integer equipmentId) {
		Log2.i(TAG, StringHelper.concatInteger("setEquipmentId() equipmentId:", equipmentId));
	}

	public void setIndexId(final Integer indexId) {
		Log2.i(TAG, StringHelper.concatInteger("setIndexId() indexId:", indexId));
	}

	public void setInputUnit(final Integer inputUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setInputUnit() inputUnit:", inputUnit));
	}
}
