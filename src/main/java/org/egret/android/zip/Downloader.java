/*
 * Opens the connection and fails on any status outside 200–299. Otherwise it streams the body into
 * the file in 8 KiB chunks, reports the running byte count after each chunk, and reports the
 * absolute path on success.
 */
package org.egret.android.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file with an HTTP GET on the calling thread.
 */
public class Downloader {

	public void download(String url, File file, DownloadListener listener) {
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				listener.onFailure("HTTP " + status + " " + url);
				return;
			}
			// Is -1 when the server sends no length; this value is passed to onProgress unchanged.
			int total = connection.getContentLength();
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null) {
				folder.mkdirs();
			}
			input = connection.getInputStream();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
				done += read;
				listener.onProgress(done, total);
			}
			// Closed and set to null before onSuccess, so the file is complete when it is reported
			// and finally does not close it a second time.
			output.close();
			output = null;
			listener.onSuccess(file.getAbsolutePath());
		} catch (IOException e) {
			listener.onFailure(e.toString());
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
