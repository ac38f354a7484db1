/*
 * Receives the bytes done so far and the total, then either the saved file's path or a failure
 * message.
 */
package org.egret.android.zip;

/**
 * 下载进度的回调
 */
public interface DownloadListener {
	void onProgress(int done, int total);

	void onSuccess(String result);

	void onFailure(String message);
}
