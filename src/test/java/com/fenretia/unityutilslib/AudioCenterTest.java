/*
 * Tests drive AudioCenter only through the static Utils calls and read the results from the
 * SoundPool shadow. Loads finish only when the main looper is idled, so every check on streams
 * comes after idleMainLooper. Counts taken when each test object is built let a test look only at
 * what it added to the shared pool.
 */
package com.fenretia.unityutilslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.fenretia.unityutilslib.stubs.MixerSoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound and music jobs, called through Utils, heard through the mixer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCenterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The shadow is reached through AudioCenter's private mSoundPool field, so renaming that field
     * breaks every test here.
     */
    private final MixerSoundPool mixer = Shadow.extract(ReflectionHelpers.getField(AudioCenter.get(), "mSoundPool"));
    private final int streamsBefore = mixer.getStreams().size();
    private final int soundIdBefore = mixer.getLastSoundId();

    private List<MixerSoundPool.Stream> newStreams() {
        // The stub keeps streams in a LinkedHashMap, so values come in play order; with 2 streams
        // before and 4 now, this returns the third and fourth.
        List<MixerSoundPool.Stream> all = new ArrayList<>(mixer.getStreams().values());
        return all.subList(streamsBefore, all.size());
    }

    @Test
    public void effectsPlayOnceAndStopSoundStopsOnlyItsStream() {
        Utils.playSound(activity, "click.wav");
        Utils.playSound(activity, "coin.wav");
        idleMainLooper();
        List<MixerSoundPool.Stream> streams = newStreams();
        assertEquals(2, streams.size());
        for (MixerSoundPool.Stream stream : streams) {
            assertEquals(0, stream.loop);
            assertEquals(1f, stream.leftVolume, 0f);
        }
        // click.wav was played first, so its stream is index 0, and coin's stream must stay
        // playing.
        Utils.stopSound("click.wav");
        assertEquals("stopped", streams.get(0).state);
        assertEquals("playing", streams.get(1).state);
    }

    @Test
    public void bgmLoopsAndPauseResumeStopActOnIt() {
        Utils.playBgm(activity, "music.wav");
        idleMainLooper();
        MixerSoundPool.Stream bgm = newStreams().get(0);
        // A loop of -1 makes SoundPool repeat without end, unlike the 0 used for effects, and
        // music plays at 0.85 rather than 1.
        assertEquals(-1, bgm.loop);
        assertEquals(0.85f, bgm.rightVolume, 0f);
        Utils.pauseBgm("music.wav");
        assertEquals("paused", bgm.state);
        Utils.resumeBgm("music.wav");
        assertEquals("playing", bgm.state);
        Utils.stopBgm("music.wav");
        assertEquals("stopped", bgm.state);
    }

    @Test
    public void newBgmStopsTheOneThatPlays() {
        Utils.playBgm(activity, "music.wav");
        idleMainLooper();
        Utils.playBgm(activity, "music.wav");
        idleMainLooper();
        List<MixerSoundPool.Stream> streams = newStreams();
        assertEquals("stopped", streams.get(0).state);
        Utils.stopBgm("music.wav");
        assertEquals("stopped", streams.get(1).state);
    }

    @Test
    public void stopBgmBeforeLoadCompletesKeepsItFromStarting() {
        // Stopping before idling means the load has been issued and uses one sound id, but its
        // completion must not start a stream.
        Utils.playBgm(activity, "music.wav");
        Utils.stopBgm("music.wav");
        idleMainLooper();
        assertEquals(soundIdBefore + 1, mixer.getLastSoundId());
        assertEquals(0, newStreams().size());
    }

    @Test
    public void missingAssetIsNeitherLoadedNorPlayed() {
        Utils.playSound(activity, "missing.wav");
        Utils.playBgm(activity, "missing.wav");
        idleMainLooper();
        // No sound id is used, so a missing file never reaches the pool's load.
        assertEquals(soundIdBefore, mixer.getLastSoundId());
        assertEquals(0, newStreams().size());
    }

    @Test
    public void failedLoadPlaysNothing() {
        // The stub fails any zero-length load, so this test holds only while empty.wav has no
        // bytes; the id is used but no stream follows.
        Utils.playSound(activity, "empty.wav");
        idleMainLooper();
        assertEquals(soundIdBefore + 1, mixer.getLastSoundId());
        assertEquals(0, newStreams().size());
    }
}
