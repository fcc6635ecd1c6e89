/*
 * Plays short sound resources through a shared SoundPool on the music stream and reports the
 * stream's mute state into Preferences. getInstance creates the pool and the AudioManager once, so
 * syncMuteSetting and playSound depend on it having run with a context.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundManager {

    /**
     * Pool allows at most two simultaneous streams on the music stream. It is created once and
     * shared by all calls.
     */
    static SoundPool soundPool;
    private static AudioManager audioManager;
    private static SoundManager instance = null;
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager();
            initSound(context);

        }
        return instance;
    }

    private SoundManager() { }

    private static boolean isMuted() {
        // Counts as muted only when an AudioManager exists and the music stream volume is 0. A
        // missing AudioManager means not muted.
        return !(audioManager == null || (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0));
    }

    public static void syncMuteSetting(Context context) {
        // Ensures the AudioManager is set up before isMuted reads it.
        getInstance(context);
        if (isMuted()) Preferences.getInstance(context).setMusicMuted(true);
        else Preferences.getInstance(context).setMusicMuted(false);
    }

    private static void initSound(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public final void playSound(final Context context, final int soundID) {

        // Each call loads the resource again on a new thread. Playback starts in the load-complete
        // callback, using the id of the sample that finished loading, as the callback is shared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    soundPool.load(context, soundID, 1);
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Plays the loaded sample with priority 0, no looping and normal rate
                            // 1.
                            soundPool.play(sampleId, 100, 100, 0, 0, 1);
                        }
                    });
                }
            }
        }).start();
    }
}
