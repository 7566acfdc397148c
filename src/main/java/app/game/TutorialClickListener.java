/*
 * Handles a tutorial button click by asking the activity's presenter to proceed. Both values of
 * type lead to the same proceed call.
 */
package app.game;

import android.view.View;

import com.obvemex.ui.tutorial.TutorialActivity;

public final class TutorialClickListener implements View.OnClickListener {
    public final int type;
    public final TutorialActivity activity;

    public TutorialClickListener(TutorialActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (type == 0) {
            activity.presenter.proceed();
        } else {
            activity.presenter.proceed();
        }
    }
}
