/*
 * Holds one definition entry as three strings: a section name, a key and a value. Each field has a
 * setter and a getter, and both log the value they handle. No field is validated, and each one
 * stays null until its setter is called.
 */
package app.config;

import logging.Log2;

/*************************************************************************//**
 *
 * @def		定義データ1件クラス
 *
 ***************************************************************************/
public class DefinitionItem {

	// ============================================================================
	// Members
	// ============================================================================

	private final static String TAG = Log2.makeLogTag(DefinitionItem.class);

	/**
	 * All three fields start null, so a getter called before its setter returns null and logs the
	 * text "null".
	 */
	private	String mSectionName;
	private	String mDefinitionKey;
	private	String mDefinitionValue;

	// ============================================================================
	// Methods
	// ============================================================================

	public String getDefinitionKey2() {
		String m = "getDefinitionKey() mDefinitionKey:";
		Log2.i(TAG, m + mDefinitionKey);
		return mDefinitionKey;
	}

	public String getDefinitionValue2() {
		String m = "getDefinitionValue() mDefinitionValue:";
		Log2.i(TAG, m + mDefinitionValue);
		return mDefinitionValue;
	}

	public String getSectionName2() {
		String m = "getSectionName() mSectionName:";
		Log2.i(TAG, m + mSectionName);
		return mSectionName;
	}

	/**
	 * Stores the key as given. This class does not check for a null key or for the same key
	 * appearing in more than one item.
	 */
	public void setDefinitionKey2(String definitionKey) {
		String m = "setDefinitionKey() definitionKey:";
		Log2.i(TAG, m + definitionKey);
		mDefinitionKey = definitionKey;
	}

	public void setDefinitionValue2(String definitionValue) {
		String m = "setDefinitionValue() definitionValue:";
		Log2.i(TAG, m + definitionValue);
		mDefinitionValue = definitionValue;
	}

	public void setSectionName2(String sectionName) {
		String m = "setSectionName() sectionName:";
		Log2.i(TAG, m + sectionName);
		mSectionName = sectionName;
	}
}
