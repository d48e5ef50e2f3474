/*
 * Logs an index name together with its index ID and language ID. None of the three values is kept
 * on the object.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class IndexName {
  
    private static final String TAG = Log2.getTag(IndexName.class);
    
    public IndexName() {
    }

    public void setIndexId(final Integer indexId) {
		Log2.i(TAG, StringHelper.concatInteger("setIndexId() indexId:", indexId));
	}

	public void setIndexName(final String indexName) {
		Log2.i(TAG, StringHelper.concat2("setIndexName() indexName:", indexName));
	}

	/**
	 * The language ID is a String here, while the index ID is an Integer.
	 */
	public void setLanguageId(final String languageId) {
		Log2.i(TAG, StringHelper.concat2("setLanguageId() languageId:", languageId));
	}
}
