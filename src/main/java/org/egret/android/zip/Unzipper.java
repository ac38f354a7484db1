/*
 * Extracts the entries of a zip file into a target directory and reports to a ZipListener.
 * extractAll first sums the entry sizes for total progress, then walks the entries through
 * extractEntry and stops at the first one that fails. Cancellation is polled before each entry and
 * before each buffer write, using the registered executor's state, and a cancel is reported
 * through onError. Errors carry code 2200 for null arguments, 2201 for IO failures and 2202 for
 * directories that cannot be created.
 */
package org.egret.android.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;

public class Unzipper {
	/**
	 * "source->target" text, set at the start of extractAll and appended to cancel and error
	 * messages.
	 */
	private String pathPair;

	private void reportError(ZipListener listener, String code, String detail) {
		String message = EgretLogger.formatError(code, detail);
		EgretLogger.error("ZipClass", message);
		if (listener != null) {
			listener.onError("ZipClass:" + message);
		}

	}

	// A missing executor counts as cancelled as well
	private boolean isCancelled() {
		EgretExecutor executor = (EgretExecutor) EgretLogger.getObject(EgretRuntime.EXECUTOR);
		return executor == null || executor.isShutdown();
	}

	private boolean ensureDirectory(File directory, ZipListener listener) {
		boolean exists;
		if (!directory.exists()) {
			exists = directory.mkdirs();
		} else {
			exists = true;
		}

		if (!exists) {
			this.reportError(listener, "2202", directory.getAbsolutePath());
		}

		return exists;
	}

	/**
	 * Returns false on cancel or on a directory that cannot be made, either already reported. It
	 * throws IOException for read or write failures or for an entry resolving outside targetDir,
	 * which extractAll reports as 2201.
	 */
	private boolean extractEntry(ZipFile zipFile, ZipEntry entry, File targetDir, ZipListener listener) throws IOException {
		if (this.reportCancelled(listener, this.pathPair)) {
			return false;
		} else {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				File entryFile = new File(targetDir, entry.getName());
				// Keep entries from being written outside the target directory
				if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
					throw new IOException("entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					return this.ensureDirectory(entryFile, listener);
				} else if (!this.ensureDirectory(entryFile.getParentFile(), listener)) {
					return false;
				} else {
					// getSize gives -1 when the size is unknown, so per-file progress may then
					// show a total of -1.
					int entrySize = (int) entry.getSize();
					inputStream = zipFile.getInputStream(entry);
					outputStream = new FileOutputStream(entryFile);
					byte[] buffer = new byte[1024];
					int written = 0;

					while (true) {
						int read = inputStream.read(buffer, 0, 1024);
						if (read == -1) {
							return true;
						}

						// The check comes after a read but before its write, so a cancel discards
						// that buffer and leaves the file partly written.
						if (this.reportCancelled(listener, this.pathPair)) {
							return false;
						}

						outputStream.write(buffer, 0, read);
						written = written + read;
						if (listener != null) {
							listener.onFileProgress(written, entrySize);
						}
					}
				}
			} finally {
				IoUtils.closeQuietly(inputStream);
				IoUtils.closeQuietly(outputStream);
			}
		}
	}

	private boolean reportCancelled(ZipListener listener, String detail) {
		if (this.isCancelled()) {
			String stepInfo = "unzip: 用户取消动作" + detail;
			EgretLogger.info("ZipClass", stepInfo);
			if (listener != null) {
				listener.onError("ZipClass:" + stepInfo);
			}

			return true;
		}

		return false;
	}

	private boolean extractAll(File zipSource, File targetDir, ZipListener listener) {
		long extractedSize = 0L;
		// Set before the null check so the 2200 message still names both sides, for example
		// "null->/data/g".
		this.pathPair = zipSource + "->" + targetDir;
		if (zipSource != null && targetDir != null) {
			ZipFile zipFile = null;

			try {
				zipFile = new ZipFile(zipSource);
				int entryCount = zipFile.size();
				Enumeration<? extends ZipEntry> entries = zipFile.entries();

				long totalSize = 0L;
				while (entries.hasMoreElements()) {
					totalSize += entries.nextElement().getSize();
				}

				entries = zipFile.entries();
				int index = 0;
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (listener != null) {
						// index advances only when a listener exists; the first entry reports 1 of
						// entryCount.
						index += 1;
						listener.onEntryStart(entry.getName(), index, entryCount);
					}

					if (!this.extractEntry(zipFile, entry, targetDir, listener)) {
						return false;
					}

					if (listener != null) {
						extractedSize += entry.getSize();
						listener.onTotalProgress(extractedSize, totalSize);
					}
				}

				if (listener != null) {
					listener.onComplete();
				}

				return true;
			} catch (IOException e) {
				this.reportError(listener, "2201", this.pathPair + e.getMessage());
				return false;
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException closeError) {
						EgretLogger.error("ZipClass", closeError.getMessage());
					}
				}

			}
		} else {
			this.reportError(listener, "2200", this.pathPair);
			return false;
		}
	}

	/**
	 * A null listener is only logged; extraction still runs with every callback skipped.
	 */
	public void unzip(File zipSource, File targetDir, ZipListener listener) {
		if (listener == null) {
			EgretLogger.error("ZipClass", ": listener is null");
		}

		this.extractAll(zipSource, targetDir, listener);
	}
}
