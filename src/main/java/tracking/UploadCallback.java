/*
 * Receives integer progress updates for an upload, then a completion call.
 */
package tracking;

public interface UploadCallback {

  void onProgress(int progress);

  void onFinish();
}
