/*
 * Passes each focus change it observes straight to the owning SessionRecorder's onFocusChanged,
 * with the view and focus flag unchanged.
 */
package app.norlavo;

import android.view.View;

import observers.FocusChangeObserver;

public final class ViewEventForwarder implements FocusChangeObserver {
    public final SessionRecorder owner;

    public ViewEventForwarder(SessionRecorder norlaVo) {
        this.owner = norlaVo;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        SessionRecorder norlaVo = this.owner;
        norlaVo.onFocusChanged(view, hasFocus);
    }
}
