package org.egret.egretframeworknative.egretjni;

import android.media.SoundPool;

import java.util.Iterator;

/**
 * Completes a blocking EGTSound.play by starting the waiting stream and waking the caller.
 */
public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final EGTSound owner;

    public SoundLoadListener(EGTSound egtSound) {
        this.owner = egtSound;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // Shares EGTSound.play's lock, so a play that is still being parked is found.
        synchronized (this.owner.pendingPlays) {
            Iterator<PendingPlay> it = this.owner.pendingPlays.iterator();
            while (it.hasNext()) {
                PendingPlay pendingPlay = it.next();
                if (soundId == pendingPlay.soundId) {
                    // Only the first pending play that matches is started (or given -1 when the load
                    // failed), removed and woken; a load that no play waits on releases nothing.
                    this.owner.loadedStreamId = status == 0 ? this.owner.startStream(pendingPlay.path, pendingPlay.soundId, pendingPlay.loop) : -1;
                    this.owner.pendingPlays.remove(pendingPlay);
                    this.owner.loadSemaphore.release();
                    break;
                }
            }
        }
    }
}
