/*
 * Runnable posted with a scan's timeout that reports the expiry of that scan to its timeout
 * listener.
 */
package app.ble;

final class ScanTimeoutTask implements Runnable {

	final BleScanObject scanObject;
	final BleScanObject.ScanTimeoutListener timeoutListener;

	@Override
	public void run() {
		if (timeoutListener != null) {
			// The scan object itself is passed on so that it can be compared with the one still
			// registered for the listener.
			timeoutListener.scanTimeout(scanObject.callback, scanObject);
		}
	}
	ScanTimeoutTask(BleScanObject scanObject, BleScanObject.ScanTimeoutListener listener) {
		this.scanObject = scanObject;
		this.timeoutListener = listener;
	}
}
