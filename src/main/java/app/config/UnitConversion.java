/*
 * Logs the parts of a unit conversion as they are set: equipment ID, formula, and the from and to
 * unit IDs. The formula is a string that is only logged, not parsed or evaluated, and no value is
 * stored.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class UnitConversion {
  
    private static final String TAG = Log2.getTag(UnitConversion.class);
    
    public UnitConversion() {
    }

    public void setEquipmentId(final Integer equipmentId) {
		Log2.i(TAG, StringHelper.concatInteger("setEquipmentId() equipmentId:", equipmentId));
	}

	public void setFormula(final String formula) {
		Log2.i(TAG, StringHelper.concat2("setFormula() formula:", formula));
	}

	public void setFromUnitId(final Integer fromUnitId) {
		Log2.i(TAG, StringHelper.concatInteger("setFromUnitId() fromUnitId:", fromUnitId));
	}

	public void setToUnitId(final Integer toUnitId) {
		Log2.i(TAG, StringHelper.concatInteger("setToUnitId() toUnitId:", toUnitId));
	}
}
