/*
 * Callbacks Unzipper raises for entry starts, byte progress, running totals, completion and
 * errors.
 */
package org.egret.android.zip;

/**
 * 解压缩进度的回调
 *
 */

public interface ZipListener {
	void onError(String message);

	void onEntryStart(String name, int index, int count);

	void onComplete();

	void onTotalProgress(long done, long total);

	void onFileProgress(int done, int total);
}
