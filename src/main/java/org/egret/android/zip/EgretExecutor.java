package org.egret.android.zip;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the queued tasks in order.
 */
public class EgretExecutor {
	/**
	 * A single worker, so tasks never overlap. After shutdown, execute throws
	 * RejectedExecutionException.
	 */
	private final ExecutorService service = Executors.newSingleThreadExecutor();

	public void execute(Runnable task) {
		service.execute(task);
	}

	public boolean isShutdown() {
		return service.isShutdown();
	}

	/**
	 * Takes no new tasks; the one under way runs on and sees the cancel.
	 */
	public void shutdown() {
		service.shutdown();
	}
}
