/*
 * Logs a display setting's name, language code, equipment ID and setting ID as each one is set,
 * under this class's tag. The class has no fields besides the tag, so none of these values can be
 * read back.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class DisplaySettingName {
  
    private static final String TAG = Log2.getTag(DisplaySettingName.class);
    
    public DisplaySettingName() {
    }

    public void setDisplaySettingName(final String displaySettingName) {
		Log2.i(TAG, StringHelper.concat2("setDisplaySettingName() displaySettingName:", displaySettingName));
	}

	public void setEquipmentId(final Integer equipmentId) {
		Log2.i(TAG, StringHelper.concatInteger("setEquipmentId() equipmentId:", equipmentId));
	}

	public void setLanguageCode(final String languageCode) {
		Log2.i(TAG, StringHelper.concat2("setLanguageCode() languageCode:", languageCode));
	}

	/**
	 * Unlike DisplaySetting.setSettingId, this setter keeps nothing.
	 */
	public void setSettingId(final Integer settingId) {
		Log2.i(TAG, StringHelper.concatInteger("setSettingId() settingId:", settingId));
	}
}
