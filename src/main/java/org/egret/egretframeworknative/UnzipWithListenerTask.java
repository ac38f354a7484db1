/*
 * Unzips one archive into the destination directory on whatever thread runs it, reporting to the
 * listener supplied at construction; any exception is printed, not rethrown.
 */
package org.egret.egretframeworknative;

final class UnzipWithListenerTask implements Runnable {
	final UnzipEventListener listener;
	final String zipPath;
	final String destDir;
	UnzipWithListenerTask(UnzipEventListener listener,String zipPath,String destDir) {
		this.listener = listener; 
		this.zipPath = zipPath;
		this.destDir = destDir;
	}

	public void run() {
		EGTZipUtil zipUtil = new EGTZipUtil();
		zipUtil.setListener(listener);
		try {
			zipUtil.unzip(zipPath, destDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
