/*
 * Plays short sounds through one SoundPool, keyed by file path. loadSound caches a sound id per
 * path, and startStream records each started stream id under its path so that volume, pause,
 * resume, stop and unload can reach it. A play of a path that is not loaded yet loads it, parks a
 * PendingPlay and blocks on loadSemaphore until SoundLoadListener starts the stream and hands its
 * id back through loadedStreamId. preload instead queues the path on a SoundLoader thread that
 * only loads it. release tears the pool down and builds a new one, so the object stays usable.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import org.egret.egretframeworknative.EgretLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class EGTSound {
    private static final String TAG = EGTSound.class.getSimpleName();
    private final Context context;
    private float leftVolume;
    private SoundLoader loader;
    /**
     * Hand-off slot: written by the load listener just before it releases loadSemaphore, and read
     * by play right after acquiring it.
     */
    int loadedStreamId;
    Semaphore loadSemaphore;
    private SoundPool soundPool;
    final ArrayList<PendingPlay> pendingPlays;
    private final HashMap<String, Integer> soundIds;
    /**
     * Maps a path to the ids of streams started for it; entries are dropped by stopStream, stopAll
     * and unloadSound.
     */
    private final HashMap<String, ArrayList<Integer>> streamsBySound;
    private float rightVolume;

    public EGTSound(Context context) {
        this.streamsBySound = new HashMap<>();
        this.soundIds = new HashMap<>();
        this.pendingPlays = new ArrayList<>();
        this.context = context;
        initPool();
    }

    final int startStream(String path, int soundId, boolean isLoop) {
        // Uses the shared volumes, priority 1 and rate 1.0; a loop count of -1 repeats until
        // stopped, and 0 plays once.
        int streamId = this.soundPool.play(soundId, this.leftVolume, this.rightVolume, 1, isLoop ? -1 : 0, 1.0f);
        // SoundPool returns 0 when no stream could start; that is no stream to track.
        if (streamId == 0) {
            return -1;
        }
        ArrayList<Integer> arrayList = this.streamsBySound.get(path);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            this.streamsBySound.put(path, arrayList);
        }
        arrayList.add(streamId);
        return streamId;
    }

    private void initPool() {
        // Up to five streams at once on the music stream. The volumes reset to half, and a fresh
        // semaphore and loader go with each new pool.
        this.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
        this.loadSemaphore = new Semaphore(0, true);
        this.loader = new SoundLoader(this, this);
    }

    public int play(String path, boolean loop, float leftVolume, float rightVolume, float rate) {
        Integer soundId = this.soundIds.get(path);
        if (soundId != null) {
            return startStream(path, soundId, loop);
        }
        // The load and the parking of the play share the listener's lock, so a load that completes
        // at once waits until the play is parked and then finds it.
        synchronized (this.pendingPlays) {
            soundId = loadSound(path);
            if (soundId == -1) {
                return -1;
            }
            this.pendingPlays.add(new PendingPlay(this, path, soundId, loop, leftVolume, rightVolume, rate));
        }
        int streamId;
        // Wait until the load listener has started the stream
        synchronized (this.soundPool) {
            try {
                // Only one waiter at a time holds the pool's lock here; an interrupted wait
                // returns -1.
                this.loadSemaphore.acquire();
                streamId = this.loadedStreamId;
            } catch (Exception e) {
                streamId = -1;
            }
        }
        return streamId;
    }

    public void pauseAll() {
        // autoPause pauses every active stream of the pool, tracked or not.
        this.soundPool.autoPause();
    }

    public void setVolume(float volume) {
        // Clamps to 0..1 before use, so 1.5 becomes 1.0 and -0.2 becomes 0. The value is then
        // applied to both channels of every tracked stream and to streams started later.
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        this.rightVolume = volume;
        this.leftVolume = volume;
        if (!this.streamsBySound.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> entry : this.streamsBySound.entrySet()) {
                final Iterator<Integer> streamIterator = entry.getValue().iterator();
                while (streamIterator.hasNext()) {
                    this.soundPool.setVolume(streamIterator.next(), this.leftVolume, this.rightVolume);
                }
            }
        }
    }

    public void stopStream(int id) {
        this.soundPool.stop(id);
        for (String s : this.streamsBySound.keySet()) {
            ArrayList<Integer> arrayList = this.streamsBySound.get(s);
            // Removes the first match only, from the first path list that holds the id; an
            // untracked id is just stopped.
            if (arrayList.contains(id)) {
                arrayList.remove(arrayList.indexOf(id));
                return;
            }
        }
    }

    public void preload(String path) {
        if (this.soundIds.get(path) == null) {
            this.loader.enqueue(path);
        }
    }

    public int loadSound(String path) {
        Integer soundId = this.soundIds.get(path);
        // Only successful loads are cached, so a path that failed is tried again on the next call.
        if (soundId == null) {
            soundId = loadFile(path);
            if (soundId != -1) {
                this.soundIds.put(path, soundId);
            }
        }
        return soundId;
    }

    public void resumeAll() {
        // Resumes each tracked stream one by one; streams stopped through stopAll were forgotten
        // and stay stopped.
        if (!this.streamsBySound.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> entry : this.streamsBySound.entrySet()) {
                final Iterator<Integer> streamIterator = entry.getValue().iterator();
                while (streamIterator.hasNext()) {
                    this.soundPool.resume(streamIterator.next());
                }
            }
        }
    }

    public void pauseStream(int streamID) {
        this.soundPool.pause(streamID);
    }

    public void stopAll() {
        EgretLogger.info("EGTSound.java", "stopAllEffects");
        if (!this.streamsBySound.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> entry : this.streamsBySound.entrySet()) {
                final Iterator<Integer> streamIterator = entry.getValue().iterator();
                while (streamIterator.hasNext()) {
                    this.soundPool.stop(streamIterator.next());
                }
            }
        }
        // Loaded sound ids stay cached, so a later play starts without reloading.
        this.streamsBySound.clear();
    }

    public void resumeStream(int streamID) {
        this.soundPool.resume(streamID);
    }

    public void unloadSound(String path) {
        ArrayList<Integer> arrayList = this.streamsBySound.get(path);
        if (arrayList != null) {
            Iterator<Integer> it = arrayList.iterator();
            while (it.hasNext()) {
                this.soundPool.stop(it.next());
            }
        }
        this.streamsBySound.remove(path);

        Integer soundId = this.soundIds.get(path);
        if (soundId != null) {
            this.soundPool.unload(soundId);
            this.soundIds.remove(path);
        }
    }

    public float getVolume() {
        // setVolume always sets left and right together, so this average equals the last clamped
        // value, or 0.5 by default.
        return (this.leftVolume + this.rightVolume) / 2.0f;
    }

    public int loadFile(String path) {
        int soundId = -1;
        try {
            // A leading slash means a filesystem path; anything else is opened from the app's
            // assets, and the descriptor is closed once load has returned.
            if (path.startsWith("/")) {
                soundId = this.soundPool.load(path, 0);
            } else {
                try (AssetFileDescriptor fd = this.context.getAssets().openFd(path)) {
                    soundId = this.soundPool.load(fd, 0);
                }
            }
        } catch (Exception e) {
            EgretLogger.error(TAG, "error: " + e.getMessage());
        }
        // Both a thrown error and a returned id of 0 come back as -1, the value callers test for.
        if (soundId == 0) {
            soundId = -1;
        }
        return soundId;
    }

    public void release() {
        this.loader.cancel();
        this.loader = null;
        this.soundPool.release();
        this.streamsBySound.clear();
        this.soundIds.clear();
        this.pendingPlays.clear();
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
        initPool();
    }
}
