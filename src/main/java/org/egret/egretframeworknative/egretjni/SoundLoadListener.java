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
        if (status == 0) {
            Iterator it = this.owner.pendingPlays.iterator();
            while (it.hasNext()) {
                PendingPlay pendingPlay = (PendingPlay) it.next();
                if (soundId == pendingPlay.soundId) {
                    // Only the first pending play that matches is started and removed.
                    this.owner.loadedStreamId = this.owner.startStream(pendingPlay.path, pendingPlay.soundId, pendingPlay.loop);
                    this.owner.pendingPlays.remove(pendingPlay);
                    break;
                }
            }
        } else {
            this.owner.loadedStreamId = -1;
        }
        // Released on every callback, including loads from preload that no caller waits on, which
        // can leave extra permits for later play calls.
        this.owner.loadSemaphore.release();
    }
}
