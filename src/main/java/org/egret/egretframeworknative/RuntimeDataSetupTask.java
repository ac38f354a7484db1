package org.egret.egretframeworknative;

import java.io.File;

/**
 * Makes the runtime's egretRoot folder, where games are kept, on the UI thread.
 */
class RuntimeDataSetupTask implements Runnable {
	final EgretRuntime runtime;

	RuntimeDataSetupTask(EgretRuntime runtime) {
		this.runtime = runtime;
	}

	public void run() {
		// A null egretRoot is skipped; an existing folder is left as it is.
		if (runtime.egretRoot != null) {
			new File(runtime.egretRoot).mkdirs();
		}
	}
}
