/*
 * Loads queued sound paths on a background thread through EGTSound.loadSound, one at a time with a
 * 1 ms pause between them. enqueue starts the thread when it is new or has ended. The thread
 * drains the queue and exits when it is empty. cancel stops everything for good: later enqueues
 * are ignored, and run ends at its next check.
 */
package org.egret.egretframeworknative.egretjni;

import java.util.ArrayList;

class SoundLoader implements Runnable {
    private EGTSound player;
    private ArrayList<String> queue;
    private boolean stopped;
    private Thread thread;

    final EGTSound owner;

    public SoundLoader(EGTSound owner, EGTSound player) {
        this.owner = owner;
        this.queue = new ArrayList<>();
        this.player = player;
        this.thread = new Thread(this);
    }

    /**
     * Returns null once stopped or when the queue is empty, which ends run.
     */
    private String poll() {
        if (this.stopped) {
            return null;
        }
        String path = null;
        synchronized (this.queue) {
            if (!this.queue.isEmpty()) {
                path = this.queue.get(0);
                this.queue.remove(0);
            } else {
                // This thread is about to exit, so the next enqueue starts a fresh one.
                this.thread = new Thread(this);
            }
        }
        return path;
    }

    public void cancel() {
        this.player = null;
        this.stopped = true;
        synchronized (this.queue) {
            this.queue.clear();
        }
    }

    public void enqueue(String path) {
        if (!this.stopped) {
            synchronized (this.queue) {
                this.queue.add(path);
                Thread.State state = this.thread.getState();
                // A thread that is still running takes the new path from the queue, so only a new
                // or ended thread is started here.
                if (state == Thread.State.NEW || state == Thread.State.TERMINATED) {
                    if (state == Thread.State.TERMINATED) {
                        this.thread = new Thread(this);
                    }
                    this.thread.start();
                }
            }
        }
    }

    @Override
    public void run() {
        while (!this.stopped && this.player != null) {
            String path = poll();
            if (!(this.player == null || path == null)) {
                this.player.loadSound(path);
            }
            if (path == null) {
                break;
            }
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
