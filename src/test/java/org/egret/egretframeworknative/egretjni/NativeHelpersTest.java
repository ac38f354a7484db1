/*
 * Tests the native helper classes: the sound player against a Robolectric SoundPool shadow, the
 * image header reader against hand-made files, and the plugin bridge. A play of a path that is not
 * loaded yet waits for the pool's load notice. The sound tests read the pendingPlays and soundIds
 * fields to know when it is time to send that notice.
 */
package org.egret.egretframeworknative.egretjni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.EngineTestBase;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class NativeHelpersTest extends EngineTestBase {

    /** Records the stream calls that Robolectric's SoundPool leaves out. */
    @Implements(SoundPool.class)
    public static class StreamRecordingPool extends ShadowSoundPool {
        /**
         * Static and not reset by the base class, so the test clears it before each check.
         */
        static final List<String> calls = new ArrayList<>();
        /** When set, a load completes on another thread before load returns. */
        boolean loadsEarly;

        @Implementation
        protected int load(String path, int priority) {
            // Calls the shadow's own load first so its sound ids and playback records stay intact.
            int soundId = super.load(path, priority);
            if (loadsEarly) {
                // The spin below only returns once the notifying thread is blocked on a monitor or
                // has finished. By then the notice has either been delivered or is waiting on a
                // lock when load returns.
                Thread listener = new Thread(() -> notifyPathLoaded(path, true));
                listener.start();
                while (listener.getState() != Thread.State.BLOCKED && listener.getState() != Thread.State.TERMINATED) {
                    Thread.yield();
                }
            }
            return soundId;
        }

        @Implementation
        protected void stop(int streamId) {
            calls.add("stop " + streamId);
        }

        @Implementation
        protected void setVolume(int streamId, float left, float right) {
            calls.add("volume " + streamId + " " + left + " " + right);
        }
    }

    @Test
    @Config(shadows = StreamRecordingPool.class)
    public void soundPlaysOnceLoadedClampsVolumeAndUnloads() throws Exception {
        start();
        EGTSound sound = EGTAudioEngine.getEGTSound();
        // Reads the pool from a private field so the test can send load notices through its
        // shadow.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
        // A preload that no play waits on leaves no permit: the next first play waits for its own.
        sound.preload("/sounds/ding.wav");
        // Polls until the preload has registered its path, so the notice below finds it.
        for (int i = 0; i < 500 && !((Map<?, ?>) ReflectionHelpers.getField(sound, "soundIds")).containsKey("/sounds/ding.wav"); i++) {
            Thread.sleep(10);
        }
        pool.notifyPathLoaded("/sounds/ding.wav", true);
        // hit.wav is played while its load is pending, and once the notice arrives the play
        // returns stream id 1.
        assertEquals(1, playWhileLoading(sound, pool, "/sounds/hit.wav", true));
        assertTrue(playWhileLoading(sound, pool, "/sounds/boom.ogg", true) > 0);
        // boom.ogg is already loaded, so this play returns without waiting.
        assertTrue(sound.play("/sounds/boom.ogg", false, 1, 1, 1) > 0);
        assertEquals(2, pool.getPathPlaybacks("/sounds/boom.ogg").size());
        StreamRecordingPool.calls.clear();
        sound.setVolume(2f);
        // Three volume calls are expected, each with the level clamped from 2 down to 1.0.
        assertEquals(Collections.nCopies(3, "volume 1 1.0 1.0"), StreamRecordingPool.calls);
        sound.setVolume(-1f);
        // A negative volume is clamped to 0.
        assertEquals(0f, sound.getVolume(), 0f);
        StreamRecordingPool.calls.clear();
        sound.unloadSound("/sounds/boom.ogg");
        // Unloading boom.ogg stops both of its streams.
        assertEquals(List.of("stop 1", "stop 1"), StreamRecordingPool.calls);
        // A failed load notice makes the waiting play return -1.
        assertEquals(-1, playWhileLoading(sound, pool, "/sounds/bad.ogg", false));
        // A load that completes before load returns still finds the first play of its path.
        ((StreamRecordingPool) pool).loadsEarly = true;
        FutureTask<Integer> quick = new FutureTask<>(() -> sound.play("/sounds/quick.ogg", false, 1, 1, 1));
        new Thread(quick).start();
        assertTrue(quick.get(5, TimeUnit.SECONDS) > 0);
        assertTrue(pool.wasPathPlayed("/sounds/quick.ogg"));
    }

    /** Plays on another thread and reports the load once play waits for it. */
    private static int playWhileLoading(EGTSound sound, ShadowSoundPool pool, String path, boolean loads) throws Exception {
        FutureTask<Integer> play = new FutureTask<>(() -> sound.play(path, false, 1, 1, 1));
        new Thread(play).start();
        // Polls for up to five seconds, and play.get is also capped at five seconds, so a hung
        // play fails the test instead of blocking it.
        for (int i = 0; i < 500 && sound.pendingPlays.isEmpty(); i++) {
            Thread.sleep(10);
        }
        pool.notifyPathLoaded(path, loads);
        return play.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void imageHeadersTellAlphaAndSize() throws Exception {
        ImageHeaderReader rgba = new ImageHeaderReader(write("rgba.png", png(6, false)));
        assertTrue(rgba.hasAlpha());
        // Width and height come straight from the IHDR fields, written as 3 and 2.
        assertEquals(3, rgba.width);
        assertEquals(2, rgba.height);
        // Colour type 6 reports alpha. Type 3 reports alpha only when a tRNS chunk follows the
        // palette.
        assertFalse(new ImageHeaderReader(write("plain.png", png(3, false))).hasAlpha());
        assertTrue(new ImageHeaderReader(write("trns.png", png(3, true))).hasAlpha());
        // A file that is not a PNG reports no alpha.
        assertFalse(new ImageHeaderReader(write("photo.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16})).hasAlpha());
        // A missing file is not an error: exists is false and hasAlpha is false.
        ImageHeaderReader missing = new ImageHeaderReader(new File(tmp.getRoot(), "none.png").getPath());
        assertFalse(missing.exists);
        assertFalse(missing.hasAlpha());
    }

    /** A 3x2 PNG header of the colour type, with a palette and optionally a tRNS chunk. */
    private static byte[] png(int colorType, boolean trns) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // Each chunk is written length first, then its four-letter type, then its data.
        out.writeInt(13);
        out.writeBytes("IHDR");
        out.writeInt(3);
        out.writeInt(2);
        out.write(new byte[] {8, (byte) colorType, 0, 0, 0, 0, 0, 0, 0});
        out.writeInt(3);
        out.writeBytes("PLTE");
        out.write(new byte[] {0, 0, 0, 0, 0, 0, 0});
        if (trns) {
            out.writeInt(1);
            out.writeBytes("tRNS");
            out.write(new byte[] {0, 0, 0, 0, 0});
        }
        out.writeInt(0);
        out.writeBytes("IEND");
        out.writeInt(0);
        return bytes.toByteArray();
    }

    private String write(String name, byte[] data) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    @Test
    public void pluginInfoReachesTheNativeSideOnTheGlThread() throws Exception {
        start();
        PluginHelper.sendPluginInfo("{\"plugin\":1}");
        glSync();
        assertEquals(1, log().size());
        // The stub also logs the calling thread's name. A name starting with GLThread shows the
        // call ran on the GL thread.
        assertTrue(log().get(0), log().get(0).startsWith("nativeRecivePluginInfo({\"plugin\":1}, GLThread"));
    }
}
