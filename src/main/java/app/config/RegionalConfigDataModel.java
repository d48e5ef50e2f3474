/*
 * Built from the app configuration and from lists of terms URLs, height, weight and stride ranges,
 * language info and language settings. It keeps only the language info list and hands it out
 * through getLanguageInfoList.
 */
package app.config;

import java.util.ArrayList;
import logging.Log2;

public class RegionalConfigDataModel extends ConfigDefaults {
  
    private static final String TAG = Log2.getTag(RegionalConfigDataModel.class);

    /**
     * Holds the same list reference passed to the constructor, so changes the caller makes to that
     * list show here too.
     */
    private ArrayList<LanguageInfo> languageInfoList;

    public RegionalConfigDataModel(final AppConfig appConfig, final ArrayList<TermsUrls> termsUrlsList, final ArrayList<HeightRange> heightRangeList, final ArrayList<WeightRangeConfig> weightRangeConfigList, final ArrayList<StrideRangeConfig> strideRangeConfigList, final ArrayList<LanguageInfo> languageInfoList, final ArrayList<LanguageSetting> languageSettingList) {
		Log2.i(TAG, "RegionalConfigDataModel() start");
        this.languageInfoList = languageInfoList;
		Log2.i(TAG, "RegionalConfigDataModel() end");
	}

    /**
     * Returns that same list object, or null if the constructor was given null.
     */
    public ArrayList<LanguageInfo> getLanguageInfoList() {
        return languageInfoList;
    }

}
