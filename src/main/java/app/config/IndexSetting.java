/*
 * Stores an index ID that getIndexId reads back, and logs a panel-enabled value without keeping
 * it.
 */
package app.config;

import logging.Log2;
import app.text.StringHelper;

public class IndexSetting {
  
    private static final String TAG = Log2.getTag(IndexSetting.class);
    
    /**
     * Null until setIndexId runs. getIndexId returns it as it is, after logging it.
     */
    private Integer indexId;

    public IndexSetting() {
    }

    public Integer getIndexId() {
		Log2.i(TAG, StringHelper.newBuilder("getIndexId() mIndexId:").append(indexId).toString());

		return indexId;
	}

	public void setIndexId(final Integer indexId) {
		Log2.i(TAG, StringHelper.concatInteger("setIndexId() indexId:", indexId));
		this.indexId = indexId;
	}

	/**
	 * The panel-enabled value is logged only, so no getter can return it.
	 */
	public void setPanelEnabled(final Integer panelEnabled) {
		Log2.i(TAG, StringHelper.concatInteger("setPanelEnabled() panelEnabled:", panelEnabled));
	}
}
