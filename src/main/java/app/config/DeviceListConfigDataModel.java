/*
 * Receives eleven lists of equipment-related data at construction. It keeps the EquipmentInfo list
 * and the DeviceSettings list, and its two getters return those same list references. Neither list
 * is copied or checked for null, so a null argument is later returned as null. Callers that edit a
 * list they passed in, or one they got back, change what every holder of this model sees.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

/*************************************************************************//**
 *
 * @def		equipment Info list クラス
 *
 ***************************************************************************/
public class DeviceListConfigDataModel extends ConfigDefaults {

	// ============================================================================
	// Members
	// ============================================================================

	private final static String TAG = Log2.makeLogTag(DeviceListConfigDataModel.class);

	/**
	 * Equipment info list, taken from the constructor's first argument and returned by
	 * getEquipmentInfoDataList2().
	 */
	private ArrayList<EquipmentInfo> mEquipmentInfoDataList;

	/**
	 * Device settings list, taken from the constructor's last argument and returned by
	 * getEquipmentCustomConfigDataList2().
	 */
	private ArrayList<DeviceSettings> mEquipmentCustomConfigDataList;

	// ============================================================================
	// Methods
	// ============================================================================

	public DeviceListConfigDataModel(
			ArrayList<EquipmentInfo> deviceListConfigDataModelEquipmentInfoDataList,
			ArrayList<GuidanceFileInfo> deviceListConfigDataModelGuidanceFileInfoDataList,
			ArrayList<BodyRangeSetting> deviceListConfigDataModelBodyRangeSettingDataList,
			ArrayList<DisplayOrderInfo> deviceListConfigDataModelDisplayOrderInfoDataList,
			ArrayList<SettingData> deviceListConfigDataModelSettingDataList,
			ArrayList<DisplaySettingNameData> deviceListConfigDataModelDisplaySettingNameList,
			ArrayList<DisplaySetting> deviceListConfigDataModelDisplaySettingDataList,
			ArrayList<DisplaySettingName> deviceListConfigDataModelDisplaySettingNameDataList,
			ArrayList<IndexDisplaySetting> deviceListConfigDataModelIndexDisplaySettingDataList,
			ArrayList<UnitConversion> deviceListConfigDataModelUnitConversionDataList,
			ArrayList<DeviceSettings> deviceListConfigDataModelEquipmentCustomConfigDataList
	) {
		Log2.i(TAG, "DeviceListConfigDataModel() start");
		// Both assignments store references, so a caller that keeps and later edits either list
		// changes what the getters return.
		mEquipmentInfoDataList = deviceListConfigDataModelEquipmentInfoDataList;
		mEquipmentCustomConfigDataList = deviceListConfigDataModelEquipmentCustomConfigDataList;
		Log2.i(TAG, "DeviceListConfigDataModel() end");
	}

	/**
	 * Returns the stored list itself, so callers that add or remove entries modify the model's
	 * data.
	 */
	public ArrayList<DeviceSettings> getEquipmentCustomConfigDataList2() {
		String m = "getEquipmentCustomConfigDataList() mEquipmentCustomConfigDataList:";
		Log2.i(TAG, m + mEquipmentCustomConfigDataList);
		return mEquipmentCustomConfigDataList;
	}

	public ArrayList<EquipmentInfo> getEquipmentInfoDataList2() {
		String m = "getEquipmentInfoDataList() mEquipmentInfoDataList:";
		Log2.i(TAG, m + mEquipmentInfoDataList);
		return mEquipmentInfoDataList;
	}
}
