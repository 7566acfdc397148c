/*
 * Holds one SoundPool and releases it when invoked, returning k_2.a; after that the pool can no
 * longer load or play sounds.
 */
package app.ludo.core;

import android.media.SoundPool;

import ge.k_2;
import pe.a_2;
import qe.h_2;

public final class ReleasePoolAction extends h_2 implements a_2 {
    public final SoundPool pool;

    public ReleasePoolAction(SoundPool pool) {
        super(0);
        this.pool = pool;
    }

    @Override
    public Object invoke() {
        pool.release();
        return k_2.a;
    }
}
