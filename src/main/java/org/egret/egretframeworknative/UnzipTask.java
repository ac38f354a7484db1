/*
 * Unzips one archive into a directory on whatever thread runs it, reporting to native code through
 * UnzipListener; exceptions are only printed.
 */
package org.egret.egretframeworknative;

final class UnzipTask implements Runnable {

	final String zipPath;
	final String destDir;

	UnzipTask(String zipPath,String destDir) {
		this.zipPath = zipPath; 
		this.destDir = destDir;
	}

	public void run() {
		EGTZipUtil zipUtil = new EGTZipUtil();
		zipUtil.setListener(new UnzipListener());
		try {
			zipUtil.unzip(zipPath, destDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
