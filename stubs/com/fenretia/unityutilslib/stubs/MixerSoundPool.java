/*
 * Records loads and plays instead of sounding them: load completion is posted to the main looper,
 * a zero-length load fails with status 1, and each play gets a new stream.
 */
package com.fenretia.unityutilslib.stubs;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the device's sound mixer behind SoundPool, not a rebuilt one: a Robolectric shadow that
 * completes loads later on the main looper, gives each play its own stream and logs what would be heard.
 */
@Implements(SoundPool.class)
public class MixerSoundPool extends ShadowSoundPool {

    /** One played stream: its sound, volumes, loop count and state. */
    public static final class Stream {
        public final int soundId;
        public final float leftVolume;
        public final float rightVolume;
        public final int loop;
        public String state = "playing";

        Stream(int soundId, float leftVolume, float rightVolume, int loop) {
            this.soundId = soundId;
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            this.loop = loop;
        }
    }

    @RealObject
    private SoundPool soundPool;
    private SoundPool.OnLoadCompleteListener loadListener;
    private int lastSoundId;
    private final Map<Integer, Stream> streams = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        loadListener = listener;
    }

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        int soundId = ++lastSoundId;
        // An asset with no bytes fails to decode, as on a device.
        int status = length > 0 ? 0 : 1;
        Log.i(TAG, "load sound " + soundId + ": " + length + " bytes, status " + status);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener != null) {
                loadListener.onLoadComplete(soundPool, soundId, status);
            }
        });
        return soundId;
    }

    /**
     * Unlike SoundPool on a device, which returns 0 when a play fails, for instance for a sound
     * not yet loaded, this stub returns a new stream id for every call.
     */
    @Implementation
    @Override
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate,
            int playerIId) {
        // Streams are kept once played, so each new one takes the next id.
        int streamId = streams.size() + 1;
        streams.put(streamId, new Stream(soundId, leftVolume, rightVolume, loop));
        Log.i(TAG, "play sound " + soundId + " on stream " + streamId + ", volume " + leftVolume + ", loop " + loop);
        return streamId;
    }

    @Implementation
    protected void stop(int streamId) {
        setState(streamId, "stopped");
    }

    @Implementation
    protected void pause(int streamId) {
        setState(streamId, "paused");
    }

    @Implementation
    protected void resume(int streamId) {
        setState(streamId, "playing");
    }

    private void setState(int streamId, String state) {
        Stream stream = streams.get(streamId);
        // A stopped stream is gone: later calls on its id do nothing.
        if (stream == null || "stopped".equals(stream.state)) {
            Log.i(TAG, "no stream " + streamId + " to set " + state);
            return;
        }
        stream.state = state;
        Log.i(TAG, "stream " + streamId + " " + state);
    }

    public int getLastSoundId() {
        return lastSoundId;
    }

    public Map<Integer, Stream> getStreams() {
        return streams;
    }

    private static final String TAG = "MixerSoundPool";
}
