/*
 * A play request parked by EGTSound.play while its sound loads; SoundLoadListener matches it by
 * soundId and starts a stream from its path and loop flag.
 */
package org.egret.egretframeworknative.egretjni;

public class PendingPlay {
    public String path;
    public int soundId;
    public boolean loop;
    public float leftVolume;
    public float rightVolume;
    public float rate;

    final EGTSound owner;

    public PendingPlay(EGTSound egtSound, String path, int soundId, boolean isLoop, float leftVolume, float rightVolume, float rate) {
        this.owner = egtSound;
        this.path = path;
        this.soundId = soundId;
        this.loop = isLoop;
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        this.rate = rate;
    }
}
