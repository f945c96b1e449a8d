/*
 * Plays short effects and one looping background track from app assets through a single SoundPool.
 * Each play call opens the asset, starts a load and records the returned sound id while it holds
 * the instance lock. Effects are recorded in soundId2SoundName and the track in bgmSoundId. The
 * load listener takes the same lock before reading those records. Once loaded, an effect plays
 * once and its stream id is stored by name for stopSound. The track loops, and its stream id
 * serves stop, pause and resume. bgmOpen lets stopBgm silence a track whose load has not finished.
 */
package com.fenretia.unityutilslib;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide audio player shared through get(). Loading is asynchronous: the playSound and playBgm
 * calls only start a load, and playback begins in the load-complete listener.
 */
public class AudioCenter {

    /**
     * Latest stream id per effect name, written by the listener; a second play of the same name
     * overwrites the earlier entry, so stopSound reaches only the newest stream.
     */
    private Map<String, Integer> soundName2StreamId;
    /**
     * Sound id from load mapped to its asset name, written in playSound and read by the listener
     * to find the name of a finished effect.
     */
    private Map<Integer, String> soundId2SoundName;


    /**
     * Cleared by stopBgm and set again by playBgm; the listener checks it so a track that finishes
     * loading after a stop stays silent.
     */
    private boolean bgmOpen;
    /**
     * Sound id of the latest background load, -1 before any; the listener compares each finished
     * load to it to tell the track from effects.
     */
    private int bgmSoundId;
    /**
     * Stream id of the playing track, -1 until one starts; stop, pause and resume act on it.
     */
    private int bgmStreamId;
    private String bgmSoundName;

    private SoundPool mSoundPool;

    public AudioCenter() {
        soundName2StreamId = new ConcurrentHashMap<>();
        soundId2SoundName = new ConcurrentHashMap<>();
        bgmOpen = true;
        bgmSoundId = -1;
        bgmStreamId = -1;
        bgmSoundName = "";

        // At most 10 streams play at once, all on the music audio stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // Waits for the play call that started this load to store the id it got.
                synchronized (AudioCenter.this) {
                }
                // A status of 0 means the load succeeded.
                if (status != 0) {
                    Log.e(TAG, "load sound pool error, status=" + status);
                    return;
                }
                if (soundId == bgmSoundId) {
                    if (bgmOpen) {
                        float volume = 0.85f;
                        // A new track replaces the one that plays.
                        soundPool.stop(bgmStreamId);
                        // Loop -1 repeats the track until it is stopped; priority 1 and rate 1
                        // play it at normal speed.
                        bgmStreamId = soundPool.play(soundId, volume, volume, 1, -1, 1);
                        Log.i(TAG, "play bgm and load finish, stream id:" + bgmStreamId);
                    } else {
                        Log.i(TAG, "play bgm and load finish, but [bgmOpen] is false");
                    }
                } else {
                    if (soundId2SoundName.containsKey(soundId)) {
                        float volume = 1f;
                        // Loop 0 plays the effect once at full volume.
                        int streamId = soundPool.play(soundId, volume, volume, 1, 0, 1);
                        String name = soundId2SoundName.get(soundId);
                        soundName2StreamId.put(name, streamId);
                    } else {
                        Log.e(TAG, "load sound pool finish, but no sound name found with id :" + soundId);
                    }
                }
            }
        });

        Log.i(TAG, "initial AudioCenter instance in aar");
    }

    /**
     * Holder is initialized on the first call, so the single instance is built lazily and only
     * once, even with concurrent callers.
     */
    static AudioCenter get() {
        return Holder.sInstance;
    }

    /**
     * soundName is a path inside the app's assets; if it cannot be opened, the method logs and
     * returns without loading.
     */
    synchronized void playSound(Activity activity, String soundName) {
        Log.i(TAG, "play sound in android: " + soundName);
        AssetFileDescriptor assetFileDescriptor;
        try {
            assetFileDescriptor = activity.getAssets().openFd(soundName);
            Log.i(TAG, "load asset file descriptor length:" + assetFileDescriptor.getLength());
        } catch (IOException e) {
            Log.e(TAG, "File does not exist!");
            return;
        }

        // load returns the id at once, and the listener plays it later.
        int soundId = mSoundPool.load(assetFileDescriptor, 1);
        soundId2SoundName.put(soundId, soundName);
        try {
            // The pool keeps its own copy of the descriptor.
            assetFileDescriptor.close();
        } catch (IOException e) {
            Log.e(TAG, "close asset file descriptor error");
        }
    }

    /**
     * Does nothing until the effect's load has completed, since the name enters the map only then;
     * the entry is removed, so a repeat call is a no-op.
     */
    void stopSound(String soundName) {
        Log.i(TAG, "stop sound name:" + soundName);
        if (soundName2StreamId.containsKey(soundName)) {
            int streamId = soundName2StreamId.remove(soundName);
            mSoundPool.stop(streamId);
            Log.i(TAG, "stop sound name:" + soundName + ", stream id:" + streamId);
        }
    }

    synchronized void playBgm(Activity activity, String soundName) {
        Log.i(TAG, "play bgm sound in android: " + soundName);
        bgmOpen = true;
        AssetFileDescriptor assetFileDescriptor;
        try {
            assetFileDescriptor = activity.getAssets().openFd(soundName);
            Log.i(TAG, "load asset file descriptor length:" + assetFileDescriptor.getLength());
        } catch (IOException e) {
            Log.e(TAG, "File does not exist!");
            return;
        }

        bgmSoundName = soundName;
        // Overwriting the id means a load from an earlier playBgm that finishes later no longer
        // matches and goes to the effect branch.
        bgmSoundId = mSoundPool.load(assetFileDescriptor, 1);
        try {
            // The pool keeps its own copy of the descriptor.
            assetFileDescriptor.close();
        } catch (IOException e) {
            Log.e(TAG, "close asset file descriptor error");
        }
    }

    /**
     * Before the new track's load finishes, bgmStreamId still holds the previous stream or -1, so
     * stop has no effect on the new track; the cleared bgmOpen keeps it silent.
     */
    void stopBgm(String soundName) {
        bgmOpen = false;
        mSoundPool.stop(bgmStreamId);
    }

    void pauseBgm(String soundName) {
        Log.i(TAG, "pause sound name:" + soundName);
        mSoundPool.pause(bgmStreamId);
    }

    void resumeBgm(String soundName) {
        Log.i(TAG, "resume sound name:" + soundName);
        mSoundPool.resume(bgmStreamId);
    }

    private static final class Holder {
        private static AudioCenter sInstance = new AudioCenter();
    }

    private final static String TAG = AudioCenter.class.getSimpleName();
}
