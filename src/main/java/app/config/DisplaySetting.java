/*
 * Keeps a display setting's ID and logs the other display options it is given without keeping
 * them: order, default-edit, edit and display flags, equipment ID and input unit. The setting ID
 * is the only stored value. getSettingId returns whatever setSettingId last set, or null if it was
 * never called.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class DisplaySetting {
  
    private static final String TAG = Log2.getTag(DisplaySetting.class);
    
    /**
     * Only stored field, null until setSettingId is called.
     */
    private Integer settingId;

    public DisplaySetting() {
    }

    public Integer getSettingId() {
		Log2.i(TAG, StringHelper.newBuilder("getSettingId() getSettingId:").append(settingId).toString());

		return settingId;
	}

	public void setDefaultEdit(final Integer defaultEdit) {
		Log2.i(TAG, StringHelper.concatInteger("setDefaultEdit() defaultEdit:", defaultEdit));
	}

	public void setDisplayOrder(final Integer displayOrder) {
		Log2.i(TAG, StringHelper.concatInteger("setDisplayOrder() displayOrder:", displayOrder));
	}

	public void setEquipmentId(final Integer equipmentId) {
		Log2.i(TAG, StringHelper.concatInteger("setEquipmentId() equipmentId:", equipmentId));
	}

	public void setInputUnit(final Integer inputUnit) {
		Log2.i(TAG, StringHelper.concatInteger("setInputUnit() inputUnit:", inputUnit));
	}

	public void setIsDisplay(final Integer isDisplay) {
		Log2.i(TAG, StringHelper.concatInteger("setIsDisplay() isDisplay:", isDisplay));
	}

	public void setIsEdit(final Integer isEdit) {
		Log2.i(TAG, StringHelper.concatInteger("setIsEdit() isEdit:", isEdit));
	}

	/**
	 * Logs first and then overwrites the stored ID, so a later call replaces the earlier value.
	 */
	public void setSettingId(final Integer settingId) {
		Log2.i(TAG, StringHelper.concatInteger("setSettingId() settingId:", settingId));
		this.settingId = settingId;
	}
}
