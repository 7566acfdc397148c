/*
 * On each load completion it plays the id given at construction, not the reported sampleId, at
 * full volume with no loop and normal rate.
 */
package app.ludo.core;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final int soundId;

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public SoundLoadListener(int soundId) {
        this.soundId = soundId;
    }
}
